package com.elladex.base.utils;

import android.content.Context;

/**
 * 字符串工具类，以及从 SharedXmlUtil 读取当前账号信息
 */
public class StringUtils {

    /**
     * 字符串为 null 或长度为 0
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 当前登录用户的 uid，未登录时为 null
     */
    public static String getUserId(Context context) {
        return SharedXmlUtil.getInstance(context).read("uid", null);
    }

    public static String getUserName(Context context) {
        return SharedXmlUtil.getInstance(context).read("name", null);
    }

    public static String getPassWord(Context context) {
        return SharedXmlUtil.getInstance(context).read("password", null);
    }

    public static String getPassWordAfterMD5(Context context) {
        return SharedXmlUtil.getInstance(context).read("passwordAfterMD5", null);
    }

    /**
     * 权限值转成二进制字符串的字节，每一位是 '0' 或 '1'，最后一个字节是最低位
     */
    public static byte[] getBytes(int value) {
        return Integer.toBinaryString(value).getBytes();
    }

    /**
     * 是否包含非 ASCII 字符
     */
    public static boolean containUnASCII(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) > 127) {
                return true;
            }
        }
        return false;
    }
}
