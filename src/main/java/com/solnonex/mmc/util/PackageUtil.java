/*
 * Reads the running app's version code and name from the package manager, and starts the system
 * installer for an apk file path.
 */
package com.solnonex.mmc.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 应用版本与安装
 */
public class PackageUtil {

    /**
     * Looks up the app's own package; the checked NameNotFoundException is rethrown unchecked so
     * the version getters need no throws clause.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getAppVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getAppVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * 打开系统安装界面安装 apk
     *
     * @return false 无法打开安装界面
     */
    public static boolean install(Context context, String apkPath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The MIME type tells the system to route the file to a package installer.
            intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            // Needed for startActivity when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
