package com.solnonex.mmc.impl;

import cz.msebera.android.httpclient.Header;

/**
 * 请求结果回调接口适配器模式
 */
public abstract class MDHttpResponseCallback implements IHttpResponseCallback {


    /**
     * Both failure overloads forward to onFailureResult, which does nothing by default, so a
     * failure has no effect unless a subclass overrides it.
     */
    @Override
    public void onFailure(int statusCode, Header[] errors, Object responseJson) {
        onFailureResult(statusCode, errors, responseJson);
    }

    @Override
    public void onSuccess(int statusCode, Header[] errors, Object responseJson) {
        onSuccessResult(statusCode, errors, responseJson);
    }

    /**
     * A String success goes to the String onSuccessResult, which does nothing by default, not to
     * the abstract Object one.
     */
    @Override
    public void onSuccess(int statusCode, Header[] errors, String responseStr) {
        onSuccessResult(statusCode, errors, responseStr);
    }

    @Override
    public void onFailure(int statusCode, Header[] errors, String responseStr) {
        onFailureResult(statusCode, errors, responseStr);
    }

    public abstract void onSuccessResult(int statusCode, Header[] errors, Object responseJson);
    public void onFailureResult(int statusCode, Header[] errors, Object responseJson){};

    public void onSuccessResult(int statusCode, Header[] errors, String responseStr){};


    @Override
    public void onFinish() {
        onFinishResult();
    }

    @Override
    public void onProgress(long bytesWritten,long totalSize) {

    }

    /**
     * Subclasses must implement this, because onFinish always forwards here.
     */
    public abstract void onFinishResult();
}
