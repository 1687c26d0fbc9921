/*
 * Uploads one image file. It builds the signed fields first, then attaches the file as "pic" so it
 * stays out of the signature, and posts the request.
 */
package com.solnonex.mmc.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.solnonex.mmc.impl.IHttpResponseCallback;
import com.solnonex.mmc.model.MDModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.TreeMap;

public class UploadAPI extends MDAPI {
    private static final String API_UPLOAD_IMAGE = "user.demand.uploadPic";

    public UploadAPI(Context context) {
        super(context);
    }

    public void uploadImage(File image, Class<? extends MDModel> cls,
                            IHttpResponseCallback callback) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_UPLOAD_IMAGE);
        RequestParams requestParams = mapToRequestParams(params);
        try {
            requestParams.put("pic", image);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file reports status 0 with a fixed failure message, then calls onFinish.
            // It returns before any request is sent.
            callback.onFailure(0, null, "上传失败");
            callback.onFinish();
            return;
        }
        post("", requestParams, cls, callback);
    }
}
