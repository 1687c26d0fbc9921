/*
 * Wraps one AsyncHttpClient per instance with a 60-second timeout, a cookie store persisted on the
 * device, and fixed Accept and Connection headers. Callers issue get or post with either a generic
 * Type or an MDModel subclass, and both paths build a HttpResponseHandler that turns the text
 * reply into calls on IHttpResponseCallback. A reply counts as successful only when its status
 * field equals 1, and then it is parsed into the requested model. Other statuses, HTTP failures
 * and parse errors reach onFailure, usually with a toast. Static helpers add, clear or load
 * cookies in the persisted store.
 */
package com.solnonex.mmc.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.solnonex.mmc.impl.IHttpResponseCallback;
import com.solnonex.mmc.model.MDModel;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.model.NickModel;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie2;

import java.lang.reflect.Type;
import java.net.URI;
import java.util.Calendar;
import java.util.List;

public class AsyncHttpUtil {
    private static final String TAG = AsyncHttpUtil.class.getSimpleName();

    private Context context;

    private AsyncHttpClient asyncHttpClient;

    public AsyncHttpUtil(Context context) {
        this.context = context;
        asyncHttpClient = new AsyncHttpClient();
        //链接超时
        asyncHttpClient.setTimeout(60000);

        //设置cookie
        setCookieStore(new PersistentCookieStore(context));

        // Headers added here go on every request made through this client.
        addHeader("Accept", "application/json; version=v2");
        addHeader("Connection", "keep-alive");
    }

    public void setCookieStore(PersistentCookieStore persistentCookieStore) {
        asyncHttpClient.setCookieStore(persistentCookieStore);

    }

    /**
     * 保存cookie
     */
    public static void savePersistentCookieStore(Context context, String cookieName, String cookieVaules) {
        // The cookie is written to the same persisted storage the clients use, and path "/" makes
        // it apply to every path on its domain.
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        BasicClientCookie2 cookie = new BasicClientCookie2(cookieName, cookieVaules);
        cookie.setDomain(".cookiehost.example");
        cookie.setPath("/");
        cookieStore.addCookie(cookie);

        // This drops stored cookies that have already expired. A cookie with no expiry date, like
        // the one just added, is kept.
        Calendar myCalendar = Calendar.getInstance();
        cookieStore.clearExpired(myCalendar.getTime());

    }

    /**
     * 删除所有cookie
     */
    public static void cleanPersistentCookieStore(Context context) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        // Empties the persisted cookie storage that the clients and these helpers share.
        cookieStore.clear();
    }

    /**
     * 查询cookie
     */
    public static PersistentCookieStore getPersistentCookieStore(Context context) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        List<Cookie> cookies = cookieStore.getCookies();
        if (!cookies.isEmpty()) {
            int count = cookies.size();
            for (int i = 0; i < count; i++) {
                Cookie cookie = cookies.get(i);
            }
        }

        return cookieStore;
    }


    public void addHeader(String header, String value) {
        asyncHttpClient.addHeader(header, value);
    }

    /**
     * This overload is for result types a Class cannot express, such as generic ones. The handler
     * keeps the Type and leaves modelType null.
     */
    public void get(String url, RequestParams params, Type type, IHttpResponseCallback iHttpResponeCallback) {
        asyncHttpClient.get(context, url, params, new HttpResponseHandler(params, type, iHttpResponeCallback));
    }

    public void get(String url, RequestParams params, Class<? extends MDModel> modelType, IHttpResponseCallback iHttpResponeCallback) {
        asyncHttpClient.get(context, url, params, new HttpResponseHandler(params, modelType, iHttpResponeCallback));
    }

    public void post(String url, RequestParams params, Type type, IHttpResponseCallback iHttpResponseCallback) {
        asyncHttpClient.post(context, url, params, new HttpResponseHandler(params, type, iHttpResponseCallback));
    }

    public void post(String url, RequestParams params, Class<? extends MDModel> modelType, IHttpResponseCallback iHttpResponseCallback) {
        asyncHttpClient.post(context, url, params, new HttpResponseHandler(params, modelType, iHttpResponseCallback));
    }

    /**
     * Handles the reply to one request. Each constructor sets only one of type and modelType, and
     * onSuccess parses with type when it is non-null, else with modelType.
     */
    private class HttpResponseHandler extends TextHttpResponseHandler {

        private IHttpResponseCallback iHttpResponseCallback;
        private Class<? extends MDModel> modelType;
        private RequestParams params;
        private Type type;

        public HttpResponseHandler(RequestParams params, Type type, IHttpResponseCallback iHttpResponeCallback) {
            this.iHttpResponseCallback = iHttpResponeCallback;
            this.params = params;
            this.type = type;
        }


        public HttpResponseHandler(RequestParams params, Class<? extends MDModel> modelType, IHttpResponseCallback iHttpResponseCallback) {
            this.iHttpResponseCallback = iHttpResponseCallback;
            this.modelType = modelType;
            this.params = params;
        }

        @Override
        public URI getRequestURI() {
            return super.getRequestURI();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The library calls this after either onSuccess or onFailure, so forwarding it gives
            // the caller one hook that runs on every outcome.
            iHttpResponseCallback.onFinish();
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            super.onProgress(bytesWritten, totalSize);
            iHttpResponseCallback.onProgress(bytesWritten, totalSize);
        }

        @Override
        public void onFailure(int statusCode, Header[] header, String response, Throwable throwable) {
            // An HTTP-level failure. The caller gets the raw response text before the toast and
            // logs run.
            iHttpResponseCallback.onFailure(statusCode, header, response);

            ToastUtil.show(context, "网络不给力");
            LogUtil.i(TAG, "url : " + getRequestURI()+"?"+params);
            LogUtil.e(TAG, "HttpResponseHandler on failure:");
            LogUtil.e(TAG, "message:" + response);
            LogUtil.e(TAG, "statusCode:" + statusCode + " message:" + response + " throwable:" + throwable.getMessage());
        }

        @Override
        public void onSuccess(int statusCode, Header[] header, String response) {
            LogUtil.i(TAG, "url : " + getRequestURI()+"?"+params);
            LogUtil.i(TAG, "HttpResponseHandler on onSuccess:");

            if(type==null){
                LogUtil.i(TAG, modelType.getSimpleName() + " message:");
            }else {
                LogUtil.i(TAG, type.getClass().getSimpleName() + " message:");
            }

            // A 2xx reply reaches the caller twice: this call passes the raw text, and a later
            // call passes either the parsed model to onSuccess or a message to onFailure.
            iHttpResponseCallback.onSuccess(statusCode, header, response);
            try {
                Gson gson = new Gson();
                JsonElement el = new JsonParser().parse(response);
                // Parsing and serializing again only formats the body for the log. A body that is
                // not JSON throws here and is handled as a parse error.
                LogUtil.w(TAG, "response:" + gson.toJson(el));
                // This first pass reads only the status and message fields, to decide on success
                // before the full parse into the requested model.
                MDMsgStatusModel mdMsgStatusModel = gson.fromJson(response, MDMsgStatusModel.class);
                // Only status 1 is success. Any other value, including 0, takes the failure branch
                // even though HTTP succeeded.
                if (mdMsgStatusModel.getStatus() == 1) {
                    MDModel baseModel=null;
                    if(type==null){
                        baseModel= gson.fromJson(response, modelType);
                    }else {
                        baseModel=gson.fromJson(response,type);
                    }

                    iHttpResponseCallback.onSuccess(statusCode, header, baseModel);
                } else {
                    String message = mdMsgStatusModel.getMsg();
                    if(StringUtil.isEmpty(message)){
                        message="网络不给力";
                    }

                    //不提示的特殊处理
                    if (modelType != null && modelType.getName().equals(NickModel.class.getName())) {
                        statusCode = -1215;
                    } else {
                        ToastUtil.show(context, message);
                    }
                    iHttpResponseCallback.onFailure(statusCode, header, message);
                }
            } catch (Exception e) {
                // Any exception in the try block lands here, whether from JSON parsing or from the
                // callback's onSuccess. It is reported as "解析数据异常" with the original HTTP status.
                iHttpResponseCallback.onFailure(statusCode, header, "解析数据异常");
                ToastUtil.show(context, "解析数据异常");

                LogUtil.e(TAG, "HttpResponseHandler onSuccess is exception:" + response);
                e.printStackTrace();
            }
        }

    }


}
