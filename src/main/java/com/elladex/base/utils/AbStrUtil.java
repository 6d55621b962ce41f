package com.elladex.base.utils;

/**
 * 字符串工具类
 */
public class AbStrUtil {

    /**
     * 为 null 或去掉首尾空格后长度为 0
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * EZDDNS 域名：字母或数字开头，由字母、数字和 "-" 组成，最长 63 位
     */
    public static boolean isEzddnsName(String name) {
        return name != null && name.matches("^[A-Za-z0-9][A-Za-z0-9-]{0,62}$");
    }
}
