/*
 * Adapts the callback interface so a subclass needs only onSuccessResult(Object) and
 * onFinishResult. Each interface method forwards to a matching *Result hook, the other hooks
 * default to doing nothing, and progress is ignored.
 */
package com.solnonex.mmc.impl;

import cz.msebera.android.httpclient.Header;

/**
 * 请求结果回调接口适配器模式
 */
public abstract class MDHttpResponseCallback implements IHttpResponseCallback {


    @Override
    public void onFailure(int statusCode, Header[] headers, Object responseJson) {
        onFailureResult(statusCode, headers, responseJson);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object responseJson) {
        onSuccessResult(statusCode, headers, responseJson);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseStr) {
        // The String argument selects the String overload of onSuccessResult, which is empty here,
        // so String successes are dropped unless a subclass overrides it.
        onSuccessResult(statusCode, headers, responseStr);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseStr) {
        // No String overload of onFailureResult exists, so this call binds to the Object version
        // and both failure paths end in one hook.
        onFailureResult(statusCode, headers, responseStr);
    }

    public abstract void onSuccessResult(int statusCode, Header[] headers, Object responseJson);
    public void onFailureResult(int statusCode, Header[] headers, Object responseJson){};

    public void onSuccessResult(int statusCode, Header[] headers, String responseStr){};


    @Override
    public void onFinish() {
        onFinishResult();
    }

    @Override
    public void onProgress(long bytesWritten,long totalSize) {

    }

    public abstract void onFinishResult();
}
