/*
 * Reads display width and height in pixels from the resources' DisplayMetrics, and the status bar
 * height from the platform dimen resource.
 */
package com.solnonex.mmc.util;

import android.content.Context;

/**
 * 屏幕尺寸（px）
 */
public class ScreenSizeUtil {

    public static int getMobileWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getMobileHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 状态栏高度，取不到时为 0 */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such resource, and the next line turns
        // that into 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
