/*
 * Holds sizing arithmetic for decoding images. compress uses findBestSampleSize for a cheap
 * subsampled decode, scales to the exact requested size, and rewrites the file in place as JPEG.
 */
package com.solnonex.mmc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放计算（与 Volley ImageRequest 的算法相同）及按尺寸压缩图片文件
 */
public class VolleyImageUtils {

    /**
     * 保持宽高比时主边的目标尺寸，max 为 0 表示不限制
     */
    public static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
        if (maxPrimary == 0 && maxSecondary == 0) {
            return actualPrimary;
        }
        // Only the secondary side is bounded, so primary scales by the same factor: 2000x1000 with
        // maxSecondary 500 gives 1000.
        if (maxPrimary == 0) {
            return (int) (actualPrimary * ((double) maxSecondary / actualSecondary));
        }
        if (maxSecondary == 0) {
            // Returns maxPrimary unchanged, even when it is larger than the actual size.
            return maxPrimary;
        }
        double ratio = (double) actualSecondary / actualPrimary;
        int resized = maxPrimary;
        // Shrinks primary when the other side would exceed its bound: maxPrimary 800, maxSecondary
        // 600 and actual 1000x1000 give ratio 1, and 800 > 600, so the result is 600.
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }

    /** 不小于目标尺寸的最大 2 的幂采样率 */
    public static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        // The smaller ratio governs so both sides stay at least the desired size; 4000x3000 to
        // 1000x1000 gives ratio 3 and sample size 2, decoding 2000x1500.
        double ratio = Math.min((double) actualWidth / desiredWidth, (double) actualHeight / desiredHeight);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }
        return (int) n;
    }

    /**
     * 把图片文件缩放到 width x height，以 quality 重新编码为 JPEG 并覆盖原文件
     */
    public static void compress(String filePath, int width, int height, int quality) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        // The bounds-only decode above filled outWidth and outHeight without allocating pixels.
        opts.inSampleSize = findBestSampleSize(opts.outWidth, opts.outHeight, width, height);
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
        // The final size is exactly width x height, so the aspect ratio changes if the arguments
        // do not match it.
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap.recycle();
            bitmap = scaled;
        }
        // Opening the stream truncates the source file; this works here because the bitmap is
        // already fully in memory.
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs after a write or a failed write alike, so the final bitmap is recycled on every
            // path.
            bitmap.recycle();
        }
    }
}
