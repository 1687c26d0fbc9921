package com.solnonex.mmc.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;

import java.io.File;

/**
 * 图片加载（Universal Image Loader），内存与磁盘缓存
 */
public class ImageLoaderUtil {

    public static void init(Context context) {
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).build());
    }

    /**
     * 默认图片；目前各类型共用同一张加载图
     */
    public static int getDefaultImageID(DefaultImageEnum defaultImageEnum) {
        // The argument is ignored, so every enum value maps to the same resource.
        return R.mipmap.default_image_loading;
    }

    /**
     * Returns an unbuilt builder so each caller can add its own loading behaviour before build().
     */
    private static DisplayImageOptions.Builder options(DefaultImageEnum defaultImageEnum) {
        int resId = getDefaultImageID(defaultImageEnum);
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true);
    }

    /** 加载中显示默认图片 */
    public static void displayImage(ImageView imageView, String url, DefaultImageEnum defaultImageEnum) {
        // 本地图片（如待上传的图片）传的是文件路径
        ImageLoader.getInstance().displayImage(url != null && url.startsWith("/") ? "file://" + url : url, imageView,
                options(defaultImageEnum).showImageOnLoading(getDefaultImageID(defaultImageEnum)).build());
    }

    /** 加载中保留控件原有图片，列表刷新时不闪烁 */
    public static void displayImageNoBlink(ImageView imageView, String url, DefaultImageEnum defaultImageEnum) {
        ImageLoader.getInstance().displayImage(url, imageView, options(defaultImageEnum).build());
    }

    /** 商品详情大图，由 Glide 加载 */
    public static void displayImageForHotProductDetail(Context context, ImageView imageView, String url, DefaultImageEnum defaultImageEnum) {
        GlideUtil.loadImage(context, imageView, url, defaultImageEnum);
    }

    /** 图片在磁盘缓存中的路径，未缓存时为空字符串 */
    public static String getCacheFilePath(String url) {
        // Looks in the disk cache of the same loader instance that the display requests fill.
        File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
        return file == null ? "" : file.getAbsolutePath();
    }
}
