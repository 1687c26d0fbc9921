/*
 * Converts between dp and px using the screen density.
 */
package com.solnonex.mmc.util;

import android.content.Context;

/**
 * dp 与 px 互转
 */
public class UnitConversionUtil {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive results: at density 3, 10.2dp gives 30.6 +
        // 0.5 = 31.1, so 31.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
