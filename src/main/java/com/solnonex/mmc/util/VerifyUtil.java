/*
 * Regex checks for phone numbers, passwords and web addresses; Pattern.matches requires the whole
 * string to match, and null always yields false.
 */
package com.solnonex.mmc.util;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class VerifyUtil {

    /** 手机号：1 开头的 11 位数字 */
    public static boolean isMobile(String str) {
        return str != null && Pattern.matches("1\\d{10}", str);
    }

    /** 密码只含字母或数字（长度由调用处检查） */
    public static boolean isPwd(String str) {
        return str != null && Pattern.matches("[A-Za-z0-9]+", str);
    }

    /** http/https 网址 */
    public static boolean isWebsite(String str) {
        return str != null && Pattern.matches("(?i)https?://\\S+", str);
    }
}
