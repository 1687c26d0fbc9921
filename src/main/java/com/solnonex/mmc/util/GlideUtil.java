/*
 * Loads an image URI into an ImageView through Glide, showing the same default drawable, picked
 * from the enum by ImageLoaderUtil, while loading and after a failure.
 */
package com.solnonex.mmc.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solnonex.mmc.enums.DefaultImageEnum;

public class GlideUtil {

    public static void loadImage(Context context, ImageView imageView, String uri, DefaultImageEnum defaultImageEnum) {
        Glide.with(context)
                .load(uri)
                .placeholder(ImageLoaderUtil.getDefaultImageID(defaultImageEnum))
                .error(ImageLoaderUtil.getDefaultImageID(defaultImageEnum))
                .into(imageView);
    }

}
