/*
 * Null checks for strings and objects; isEmpty treats a whitespace-only string as non-empty.
 */
package com.solnonex.mmc.util;

/**
 * 字符串/对象判空工具
 */
public class StringUtil {

    /** null 或长度为 0 的字符串 */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }
}
