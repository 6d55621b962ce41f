/*
 * Treats a null list and a list with no elements alike as empty.
 */
package com.elladex.ezviewer.utils;

import java.util.List;

/**
 * 列表工具类
 */
public class ListUtils {

	/**
	 * 列表为空（null 或没有元素）
	 */
	public static boolean isListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
