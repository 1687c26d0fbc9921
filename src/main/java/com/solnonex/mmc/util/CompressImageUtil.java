/*
 * Shrinks images so that neither side exceeds a limit, and re-encodes them as JPEG. The Bitmap
 * path encodes the bitmap to PNG bytes to read its bounds, decodes it with a power-of-two sample
 * size, scales the rest of the way with VolleyImageUtils helpers, then round-trips it through JPEG
 * at the given quality. The file path computes aspect-preserving target sizes and passes the file
 * to VolleyImageUtils.compress. The public overloads default quality to 95.
 */
package com.solnonex.mmc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class CompressImageUtil {

    /**
     * 压缩图片
     *
     * @param filePath           图片路径
     * @param maxWidthOrHeight   最大宽高
     */
    public static void compressImage(String filePath, int maxWidthOrHeight) {
        compressImage(filePath, maxWidthOrHeight, 95);
    }

    /**
     * 压缩图片
     *
     * @param srcImageBitmap     图片
     * @param maxWidthOrHeight   最大宽高
     */
    public static Bitmap compressImage(Bitmap srcImageBitmap, int maxWidthOrHeight) {
        return compressImage(srcImageBitmap, maxWidthOrHeight, 95);
    }

    /**
     * 压缩图片
     *
     * @param srcImageBitmap     图片
     * @param maxWidthOrHeight   最大宽高
     * @param quality   压缩质量 0-100
     */
    public static Bitmap compressImage(Bitmap srcImageBitmap, int maxWidthOrHeight, int quality) {
        Bitmap bitmap = getScaledBitmap(srcImageBitmap, maxWidthOrHeight,
                maxWidthOrHeight);
        // A mutable ARGB_8888 copy of the scaled bitmap is what gets JPEG-encoded.
        Bitmap bm2 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm2.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        byte[] byteArray = baos.toByteArray();

        // An empty encoding returns null instead of decoding.
        if (byteArray.length != 0) {
            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        } else {
            return null;
        }
    }

    /**
     * 压缩图片
     *
     * @param srcPath           路径
     * @param maxWidthOrHeight  最大宽高
     * @param quality   压缩质量 0-100
     */
    private static void compressImage(String srcPath, int maxWidthOrHeight, int quality) {
        BitmapFactory.Options opts = new BitmapFactory.Options(); //获取缩放
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        int desWidth = maxWidthOrHeight;
        int srcWidth = opts.outWidth;//获取图片的原始宽度
        int srcHeight = opts.outHeight;//获取图片原始高度
        int destWidth = srcWidth;
        int destHeight = srcHeight;
        // The longer side is clamped to maxWidthOrHeight and the other side scaled by the same
        // ratio with integer division. Example: 4000x3000 with a limit of 1280 gives 1280x960, and
        // 800x2000 gives 512x1280; images within the limit on both sides keep their size.
        if (srcWidth > desWidth && srcHeight > desWidth) { //原始图片的宽高都大于设置的宽高
            if (srcWidth > srcHeight) {
                //原始图片的宽和高都大于设置的宽高，并且原始图片的宽大于原始图片的高，那么只需要考虑原始图片的宽度
                //要保证图片的宽度和高度都要小于/等于设置的最大宽高，否则按照宽度进行等比缩放的话，高度会大于设置的最大高度
                destHeight = srcHeight * desWidth / srcWidth;
                destWidth = desWidth;
            } else {
                destWidth = srcWidth * desWidth / srcHeight;
                destHeight = desWidth;
            }
        } else if (srcWidth > desWidth && srcHeight <= desWidth) { //原始图片宽度大于设置的宽度,高度小于等于设置的宽度
            destHeight = srcHeight * desWidth / srcWidth;
            destWidth = desWidth;
        } else if (srcWidth <= desWidth && srcHeight > desWidth) { //原始图片高度大于设置的宽度,宽度小于等于设置的宽度
            destWidth = srcWidth * desWidth / srcHeight;
            destHeight = desWidth;
        }
        VolleyImageUtils.compress(srcPath, destWidth, destHeight, quality);
    }

    /**
     * Scales down the bitmap if it's too large.
     */
    public static Bitmap getScaledBitmap(Bitmap srcImageBitmap, int maxWidth, int maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Bounds are read from a PNG re-encoding of the source because decodeByteArray needs
        // encoded bytes; this costs one full lossless encode.
        byte[] bitmapData = bitmap2Bytes(srcImageBitmap);

        BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, opts);
        int actualWidth = opts.outWidth;
        int actualHeight = opts.outHeight;

        // Then compute the dimensions we would ideally like to decode to.
        int desiredWidth = VolleyImageUtils.getResizedDimension(maxWidth, maxHeight,
                actualWidth, actualHeight);
        int desiredHeight = VolleyImageUtils.getResizedDimension(maxHeight, maxWidth,
                actualHeight, actualWidth);

        // Decode to the nearest power of two scaling factor.
        opts.inJustDecodeBounds = false;
        // Decodes at the power-of-two reduction chosen by findBestSampleSize, then scales exactly
        // below only if the result is still too large.
        opts.inSampleSize = VolleyImageUtils.findBestSampleSize(
                actualWidth, actualHeight, desiredWidth, desiredHeight);
        Bitmap tempBitmap =
                BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, opts);

        // If necessary, scale down to the maximal acceptable size.
        if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth ||
                tempBitmap.getHeight() > desiredHeight)) {
            Bitmap bitmap = Bitmap.createScaledBitmap(tempBitmap,
                    desiredWidth, desiredHeight, true);
            // The intermediate decode is recycled once it is replaced; the caller's source bitmap
            // is left untouched.
            tempBitmap.recycle();
            tempBitmap = bitmap;
        }
        return tempBitmap;
    }


    public static byte[] bitmap2Bytes(Bitmap bm) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);

        return baos.toByteArray();

    }


    public static Bitmap bytes2Bimap(byte[] b) {

        // An empty array returns null; a null array throws.
        if (b.length != 0) {

            return BitmapFactory.decodeByteArray(b, 0, b.length);

        } else {

            return null;

        }

    }

}
