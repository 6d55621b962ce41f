package com.elladex.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把若干文件压缩成一个 zip 文件，每个文件以文件名作为条目名
 */
public class ZipUtils {

    private static final boolean debug = true;
    private static final int BUFFER_SIZE = 8192;

    private String[] srcFilePaths;
    private String zipFilePath;

    public ZipUtils(String[] srcFilePaths, String zipFilePath) {
        this.srcFilePaths = srcFilePaths;
        this.zipFilePath = zipFilePath;
    }

    /**
     * 压缩，不存在的文件跳过
     *
     * @return 成功返回 true
     */
    public boolean zip() {
        ZipOutputStream zos = null;
        try {
            File zipFile = new File(zipFilePath);
            File parent = zipFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            byte[] buffer = new byte[BUFFER_SIZE];
            for (String path : srcFilePaths) {
                File file = new File(path);
                if (!file.isFile()) {
                    KLog.i(debug, KLog.wrapKeyValue("skip", path));
                    continue;
                }
                zos.putNextEntry(new ZipEntry(file.getName()));
                FileInputStream in = new FileInputStream(file);
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        zos.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                zos.closeEntry();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
