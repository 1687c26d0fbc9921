/*
 * Construction creates CropHelper.CACHE_DIR and points uri at a timestamped jpg there.
 */
package org.hybridsquad.android.library;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Stand-in for the photo cropper library's CropParams: the options of one pick and the file it ends up in. */
public class CropParams {
    public boolean enable;
    public boolean compress;
    public Uri uri;
    final Context context;

    public CropParams(Context context) {
        this.context = context;
        CropHelper.CACHE_DIR.mkdirs();
        uri = Uri.fromFile(new File(CropHelper.CACHE_DIR, "crop_" + System.currentTimeMillis() + ".jpg"));
    }
}
