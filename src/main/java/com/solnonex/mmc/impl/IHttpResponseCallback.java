/*
 * Declares the callbacks for one asynchronous HTTP request: success and failure, each overloaded
 * for an Object body or a String body, plus completion and progress notifications.
 */
package com.solnonex.mmc.impl;

import cz.msebera.android.httpclient.Header;

/**
 * 封装一个异步请求的回调函数 虚拟类
 */
public interface IHttpResponseCallback {
    public void onSuccess(int statusCode, Header[] headers, Object responseJson);
    public void onFailure(int statusCode, Header[] headers, Object responseJson);

    public void onSuccess(int statusCode, Header[] headers, String responseJson);
    public void onFailure(int statusCode, Header[] headers, String responseStr);

    public void onFinish();

    public void onProgress(long bytesWritten, long totalSize);

}
