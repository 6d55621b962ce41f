/*
 * Closes any Closeable, doing nothing for null and printing, rather than rethrowing, an
 * IOException thrown by close.
 */
package com.elladex.ezviewer.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流工具类
 */
public class IOStreamUtil {

	/**
	 * 关闭流，忽略异常，流可以为空
	 */
	public static void closeStreamSilently(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
