/*
 * Builds the app's folder tree on external storage and answers paths under it. initAppCacheFolder
 * must run first: it stores the home path, and the cache, files and APK getters derive from that
 * field. Until it runs, or when no card is mounted, they return empty strings, and getAPKPath
 * yields only its fixed suffix. Folder names come from companyName and appName, so changes to them
 * must happen before initialization.
 */
package com.solnonex.mmc.util;

import android.os.Environment;

/**
 * 文件位置操作的工具类<br/>
 * 通过调用{@link #initAppCacheFolder()}初始化目录
 */
public class FileUtil extends FileUtils {
    private final static String TAG = FileUtil.class.getSimpleName();


    /**
     * 初始化程序所要用到的路径
     */
    public static void initAppCacheFolder() {
        if (isExistSD()) {
            /** 相对路径 **/
            // 企业文件夹名称
            String strCompanyFolder = companyName;
            // app文件夹名称
            String strAppFolder = appName;
            // sd卡路径
            String strSDHome = getSDPath();
            // app根目录路径
            String strAppHome = strSDHome + "/" + strCompanyFolder + "/" + strAppFolder;

            /** 绝对路径 **/
            // app缓存目录
            String strAppCache = strAppHome + "/cache";
            // app文件目录
            String strAppFiles = strAppHome + "/files";
            // app的APK缓存目录
            String strAppAPK = strAppFiles + "/apk";

            // Only the home path is stored; the getters rebuild the subfolder paths from it.
            appSDHomePath = strAppHome;

            makeFolders(strAppCache);
            makeFolders(strAppFiles);
            makeFolders(strAppAPK);
        }

    }

    /**
     * sdcard是否存在
     *
     * @return boolean
     */
    public static boolean isExistSD() {
        boolean isExist = false;
        // Only MEDIA_MOUNTED counts, so a read-only mount is reported as absent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            isExist = true;
        } else {
            LogUtil.w(TAG, "sd卡不存在");
        }
        return isExist;
    }

    /**
     * sdcard根目录
     *
     * @return 一个sd卡路径，无的话返回空字符串
     */
    public static String getSDPath() {
        String sdPath = "";
        if (isExistSD()) {// 判断sdcard是否存在
            // 根目录
            sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sdPath;
    }

    private static String appSDHomePath = "";

    /**
     * 获取本应用的在sdcard的路径 程序主目录
     *
     * @return 为空字符串，则是没有sd卡或尚未初始化
     */
    public static String getAppSDHomePath() {
        return appSDHomePath;
    }

    /**
     * app缓存目录
     *
     * @return 地址，没有则返回空字符串
     * @example /***.***.***\/cache
     */
    public static String getAppSDCache() {
        return !StringUtil.isEmpty(getAppSDHomePath()) ? getAppSDHomePath() + "/cache" : "";
    }

    /**
     * app文件目录
     *
     * @return 地址，没有则返回空字符串
     * @example /***.***.***\/files
     */
    public static String getAppSDFiles() {
        return !StringUtil.isEmpty(getAppSDHomePath()) ? getAppSDHomePath() + "/files" : "";
    }

    /**
     * app的APK缓存目录
     *
     * @return 地址
     * @example /***.***.***\/files\/apk\/***.apk
     */
    public static String getAPKPath() {
        return getAppSDFiles() + "/apk/mmc.apk";
    }

    /**
     * 判断文件是否有是头像的可选大小之内
     *
     * @param filePath 文件路径
     * @return true 通过
     */
    public static boolean isAvatarImageSize(String filePath) {
        // 1024 × 1024 = 1048576 bytes; a file of exactly that size passes.
        long fileSize = 1024 * 1024 * 1;//1M内
        return isValidImageSize(filePath, fileSize);
    }

    /**
     * 判断文件是否在可选大小之内
     *
     * @param filePath  文件路径
     * @param validSize 有效大小，单位字节（b）
     * @return true 通过
     */
    public static boolean isValidImageSize(String filePath, long validSize) {
        long fileSize = getFileSize(filePath);
        // The logged sizes use integer division, so a 1.5 MB file prints as 1M.
        LogUtil.w(TAG, "fileSize:" + fileSize + "b " + fileSize / 1024 + " K" + fileSize / 1024 / 1024 + "M");
        return fileSize <= validSize;
    }

    /**
     * 存放文件的公司名称
     */
    public static String companyName = "examplecorp";
    /**
     * 存放文件的app名称
     */
    public static String appName = "mmc";

}
