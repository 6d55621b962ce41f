/*
 * Lists the names of the entries in a directory.
 */
package com.elladex.base.utils;

import java.io.File;

public class LibUtil {
    /**
     * 获取path路径下的文件名
     */
    public static String[] getLibList(String readPath) {
        File readFile = new File(readPath);
        // File.list returns null when the path is not a directory or cannot be read, and callers
        // get that null as it is.
        String[] libList = readFile.list();
        return libList;
    }

    public static void main(String[] args) {
    }
}
