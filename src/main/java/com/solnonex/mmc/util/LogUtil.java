/*
 * Forwards to android.util.Log at info, warning or error level, dropping every message when
 * ConfigUtil.IS_DEBUG is false.
 */
package com.solnonex.mmc.util;

import android.util.Log;

/**
 * 日志工具，仅在 {@link ConfigUtil#IS_DEBUG} 时输出
 */
public class LogUtil {

    /**
     * Used only by the single-argument e overload.
     */
    private static final String TAG = "mmc";

    public static void i(String tag, String msg) {
        if (ConfigUtil.IS_DEBUG) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (ConfigUtil.IS_DEBUG) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (ConfigUtil.IS_DEBUG) Log.e(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
