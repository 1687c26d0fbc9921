package org.hybridsquad.android.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the photo cropper library's CropHelper. The gallery and camera are the device's part; no cropping is
 * done: the picked image (or the photo the camera wrote to params.uri) is handed back as is, in params.uri, through
 * onPhotoCropped. Request codes: 127 gallery, 128 camera.
 */
public class CropHelper {
    private static final int REQUEST_CAMERA = 128;
    static final File CACHE_DIR = new File(Environment.getExternalStorageDirectory(), "cropped");

    public static Intent buildGalleryIntent(CropParams params) {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    public static Intent buildCameraIntent(CropParams params) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            handler.onCancel();
            return;
        }
        CropParams params = handler.getCropParams();
        if (requestCode != REQUEST_CAMERA) {
            if (data == null || data.getData() == null) {
                handler.onFailed("no image picked");
                return;
            }
            try (InputStream in = params.context.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(params.uri.getPath())) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                handler.onFailed(e.getMessage());
                return;
            }
        }
        // Only onPhotoCropped is reached, never onCompressed, which the library calls after
        // compressing when the params ask for it.
        handler.onPhotoCropped(params.uri);
    }

    /** Removes the picked images kept in the cache folder. */
    public static void clearCacheDir() {
        File[] files = CACHE_DIR.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
