/*
 * Holds a single compile-time switch that marks builds as non-debug.
 */
package com.solnonex.mmc.util;

public class ConfigUtil {

    /**
     * 软件是否为调试模式
     */
    public static final boolean IS_DEBUG = false;
}
