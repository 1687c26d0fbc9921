/*
 * String cache on disk: get makes the folder and wraps it, put writes a key's whole value to one
 * file, getAsString reads it back, both in UTF-8.
 */
package com.solnonex.mmc.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 以文件保存的字符串缓存，每个 key 一个文件，位于应用缓存目录的 ACache 下
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    private File file(String key) {
        // Files are named by key.hashCode(), so keys with equal hashes such as "Aa" and "BB" (both
        // 2112) share a file and the later put wins.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        // Overwrites any earlier value; write errors are printed and dropped.
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 没有缓存时返回 null */
    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Read errors also give null, the same as a missing key.
            return null;
        }
    }
}
