/*
 * Reports whether external storage is mounted, its root path, its free space and whether it can be
 * read and written. Every query returns null or false when storage is not mounted.
 */
package com.elladex.base.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * SDCard相关类
 */
public class SDCard {

    /**
     * @Description: 判断SDCard是否存在
     */
    public static boolean isMount() {
        // Only MEDIA_MOUNTED counts, so a read-only mount reports false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * @Description: 获得SDCard 的存储空间路径
     */
    public static File getFile() {
        if (isMount()) {
            return Environment.getExternalStorageDirectory();
        } else {
            return null;
        }
    }

    /**
     * @Description: 获得SDCard 的存储空间绝对路径
     */
    public static String getAbsPath() {
        File file = getFile();
        if (null == file) {
            return null;
        } else {
            return file.getAbsolutePath();
        }
    }

    /**
     * @Description: SDCard是否有指定文件空间
     */
    public static boolean isRemainingMemory(int sizeMB) {
        long blockSize, blocks, size;
        if (isMount()) {
            String sdcard = getAbsPath();
            StatFs statFs = new StatFs(sdcard);
            blockSize = statFs.getBlockSize();
            blocks = statFs.getAvailableBlocks();
            // Multiplying as longs avoids overflow. 1,000,000 free blocks of 4096 bytes is
            // 4,096,000,000 bytes, and integer division by 1,048,576 gives 3906 MB.
            size = blocks * blockSize / (1024 * 1024);
            if (size >= sizeMB)
                return true;
        }

        return false;
    }

    /**
     * @Description: SDCard读写权限
     */
    public static boolean isCanRW() {
        if (isMount()) {
            File file = getFile();
            if (null != file) {
                // True only when the root is both readable and writable.
                if (file.canRead() && file.canWrite()) {
                    return true;
                }
            }
        }

        return false;
    }
}
