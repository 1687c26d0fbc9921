/*
 * Formats the current time or a seconds timestamp as yyyy-MM-dd HH:mm:ss in the default time zone.
 */
package com.solnonex.mmc.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static String format(Date date) {
        // A new formatter per call keeps no state shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getTime() {
        return format(new Date());
    }

    /** 秒级时间戳转 yyyy-MM-dd HH:mm:ss */
    public static String parseTimeFromSecond(String second) {
        // Seconds are scaled to milliseconds; non-numeric input throws NumberFormatException.
        return format(new Date(Long.parseLong(second) * 1000));
    }
}
