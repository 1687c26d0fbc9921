/*
 * Thin wrappers over java.io.File for creating a folder tree and reading a file's size.
 */
package com.solnonex.mmc.util;

import java.io.File;

/**
 * 通用文件操作，{@link FileUtil} 的父类
 */
public class FileUtils {

    /** 创建目录（含上级目录），已存在则不做事 */
    public static void makeFolders(String folderPath) {
        new File(folderPath).mkdirs();
    }

    /** 文件大小（字节），文件不存在为 0 */
    public static long getFileSize(String filePath) {
        return new File(filePath).length();
    }
}
