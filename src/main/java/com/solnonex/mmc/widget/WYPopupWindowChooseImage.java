/*
 * Reuses the contact menu with album and camera labels on its two entries; the inherited dial and
 * chat click listeners stay until callers replace them.
 */
package com.solnonex.mmc.widget;

import android.content.Context;
import android.view.View;

public class WYPopupWindowChooseImage extends WYPopupWindowContact {

    public WYPopupWindowChooseImage(Context context, View rootView) {
        super(context, rootView);
        setMenuOneTitle("从相册中选取");
        setMenuTwoTitle("拍照");
    }
}
