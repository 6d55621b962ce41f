/*
 * File helpers on java.io and Android storage: recursive delete, a buffered stream copy, suffix
 * handling, and exporting a picture into the public DCIM/Camera folder, which reuses getSuffix and
 * copyFile and then asks the media scanner to index the copy. It also writes a crash report to a
 * file; getSdcardLogAbsolutePath builds a path to errlog.txt in the app's external files
 * directory.
 */
package com.elladex.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件操作工具类
 */
public class FileUtil {

    private static final boolean debug = true;
    /**
     * Each read takes at most 8192 bytes, so a 20000-byte file needs at least three reads.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * 删除文件；是目录时连同其中的文件一起删除
     */
    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    /**
     * 删除文件；是目录时连同其中的文件一起删除
     */
    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error, so the null check is needed.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // Runs after the children are removed, because File.delete fails on a non-empty directory;
        // the result covers only this file or directory, not every child.
        return file.delete();
    }

    /**
     * 复制文件，目标文件已存在时覆盖
     *
     * @return 复制成功返回 true
     */
    public static boolean copyFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // FileOutputStream truncates an existing target, which gives the overwrite; a missing
            // parent folder throws FileNotFoundException and the copy returns false.
            out = new FileOutputStream(destPath);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 去掉最后一个 "." 及其后的后缀，如 "20240101120000.123.txt" 得到 "20240101120000.123"
     */
    public static String cutSuffixName(String fileName) {
        // Only the last dot counts, and a name without a dot comes back unchanged; ".nomedia"
        // gives "".
        int index = fileName.lastIndexOf('.');
        return index == -1 ? fileName : fileName.substring(0, index);
    }

    /**
     * 后缀，包括 "."，如 ".jpg"；没有后缀时为 ""
     */
    public static String getSuffix(String fileName) {
        int index = fileName.lastIndexOf('.');
        // "a.b.png" gives ".png"; the dot search spans the whole string, so a path like
        // "dir.v1/file" gives ".v1/file".
        return index == -1 ? "" : fileName.substring(index);
    }

    /**
     * 把图片复制到相册（DCIM/Camera），文件名为 name 加原后缀，并通知媒体库扫描
     */
    public static boolean exportPicToAlbum(Context context, String picPath, String name) {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File camera = new File(dcim, "Camera");
        // mkdirs runs only when the folder is missing, and if it fails nothing is copied.
        if (!camera.exists() && !camera.mkdirs()) {
            return false;
        }
        String destPath = camera.getPath() + File.separator + name + getSuffix(picPath);
        boolean result = copyFile(picPath, destPath);
        if (result) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destPath))));
        }
        KLog.i(debug, KLog.wrapKeyValue("destPath", destPath) + KLog.wrapKeyValue("result", result));
        return result;
    }

    /**
     * 打开 assets 中的文件
     */
    public static InputStream getInputStreamByAssetFileName(Context context, String fileName) throws IOException {
        return context.getAssets().open(fileName);
    }

    /**
     * 把异常信息（时间、应用版本、机型、系统版本和堆栈）写入文件
     *
     * @return 写入成功返回 true
     */
    public static boolean writeSdcard(String path, Context context, Throwable ex) {
        File file = new File(path);
        File parent = file.getParentFile();
        // A null parent means a bare relative name, which is written without creating any folder.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileOutputStream(file));
            writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date()));
            writer.println("app version: " + SysInfoUtil.getVersionName(context) + " (" + SysInfoUtil.getVersionCode(context) + ")");
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL);
            writer.println("android: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
            writer.println();
            writer.println(Log.getStackTraceString(ex));
            // PrintWriter does not throw on write errors, so checkError, which also flushes, is
            // how a failed write shows up.
            return !writer.checkError();
        } catch (IOException e) {
            // Reached when the file cannot be opened, since FileOutputStream throws
            // FileNotFoundException; later write errors only show up through checkError.
            e.printStackTrace();
            return false;
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * sdcard 上错误日志的路径（应用外部存储目录下的 errlog.txt）
     */
    public static String getSdcardLogAbsolutePath(Context context) {
        return new File(context.getExternalFilesDir(null), "errlog.txt").getAbsolutePath();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
