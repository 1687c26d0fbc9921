/*
 * Makes a blurred copy of a bitmap and sets it as a view background, either directly or after
 * Universal Image Loader fetches the image from a URL. The blur shrinks the image, then runs a
 * horizontal box blur that writes its result transposed, then runs the same pass again so it blurs
 * the former columns and transposes back.
 */
package com.solnonex.mmc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 模糊图片并设为控件背景
 */
public class BlurUtil {

    /**
     * Downscale divisor; an 800x600 image is blurred at 100x75.
     */
    private static final int SCALE = 8;
    /**
     * Window half-width, so each output pixel averages up to 5 neighbours.
     */
    private static final int RADIUS = 2;

    public static void blur(Context context, View view, Bitmap bitmap) {
        view.setBackground(new BitmapDrawable(context.getResources(), blur(bitmap)));
    }

    /** 按 width x height 加载网络图片，模糊后设为背景 */
    public static void blur(final Context context, String url, final View view, int width, int height) {
        // Only a successful load is handled; on failure or cancel the background stays as it was.
        ImageLoader.getInstance().loadImage(url, new ImageSize(width, height), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                blur(context, view, loadedImage);
            }
        });
    }

    /** 缩小后横竖两次均值模糊；背景拉伸显示时再次平滑 */
    private static Bitmap blur(Bitmap bitmap) {
        // Math.max keeps each side at least 1 for images smaller than SCALE pixels.
        int w = Math.max(1, bitmap.getWidth() / SCALE);
        int h = Math.max(1, bitmap.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] pixels = new int[w * h];
        int[] transposed = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        blurRows(pixels, transposed, w, h);
        // Swapping w and h makes this pass read the transposed buffer row by row, so it blurs the
        // original columns and leaves pixels back in w x h row order.
        blurRows(transposed, pixels, h, w);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** 对 in（w x h）逐行均值模糊，转置写入 out（h x w） */
    private static void blurRows(int[] in, int[] out, int w, int h) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Near an edge the window is cut short and n counts only the pixels actually
                // summed, e.g. 3 at x = 0.
                for (int k = Math.max(0, x - RADIUS); k <= Math.min(w - 1, x + RADIUS); k++, n++) {
                    int c = in[y * w + k];
                    // Unsigned shift keeps alpha in 0..255 even when the top bit is set.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                out[x * h + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
