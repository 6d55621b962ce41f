/*
 * Static checks on user input: the regex checks use String.matches with an anchored pattern and
 * return false for null, while the port and length checks return true when the value is out of
 * range.
 */
package com.elladex.base.utils;

/**
 * 输入校验规则
 */
public class AbInputRules {

    /**
     * 邮箱
     */
    public static boolean isEmail(String str) {
        return str != null && str.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isMobileNumber(String str) {
        return str != null && str.matches("^1\\d{10}$");
    }

    /**
     * 密码：6 到 32 位，由字母、数字和英文符号组成，不含空格
     */
    public static boolean isCorectPassWord(String str) {
        // The range \x21-\x7E is printable ASCII without the space, so "abc 123" fails and
        // "abc!123" passes.
        return str != null && str.matches("^[\\x21-\\x7E]{6,32}$");
    }

    /**
     * 设备序列号：1 到 32 位字母或数字
     */
    public static boolean isSN(String str) {
        return str != null && str.matches("^[A-Za-z0-9]{1,32}$");
    }

    /**
     * 用户名：1 到 32 位，不含空白字符
     */
    public static boolean isUsername(String str) {
        return str != null && str.matches("^\\S{1,32}$");
    }

    /**
     * 设备注册码（激活码）：25 位字母或数字
     */
    public static boolean isRegistratioCode(String str) {
        return str != null && str.matches("^[A-Za-z0-9]{25}$");
    }

    /**
     * 端口不在 0 到 65535 之间时返回 true（EZDDNS 设备的端口为 0）
     */
    public static boolean isMatchhportSize(int port) {
        // Inverted result: 8080 gives false, while 70000 or -1 gives true.
        return port < 0 || port > 65535;
    }

    /**
     * 长度不在 [min, max] 之间时返回 true
     */
    public static boolean judgeInputLength(String str, int min, int max) {
        // Null counts as length 0, so with min 1 a null string is reported as out of range.
        int length = str == null ? 0 : str.length();
        return length < min || length > max;
    }
}
