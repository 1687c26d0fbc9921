package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for the WeChat SDK's IWXAPI (see WXAPIFactory for how it answers). */
public interface IWXAPI {

    /**
     * Lacks WeChat's registerApp and isWXAppInstalled.
     */
    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
