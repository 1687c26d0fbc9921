/*
 * Shared base for the API clients. Subclasses put an endpoint name and its fields into a map.
 * mapToRequestParams then adds common device, version, time, login and paging fields plus an "s"
 * signature. get or post prefix the server address and pass the request to the AsyncHttpUtil built
 * for this instance. Replies reach the caller only through the IHttpResponseCallback.
 */
package com.solnonex.mmc.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.solnonex.mmc.impl.IHttpResponseCallback;
import com.solnonex.mmc.model.MDModel;
import com.solnonex.mmc.util.AppUtil;
import com.solnonex.mmc.util.AsyncHttpUtil;
import com.solnonex.mmc.util.LogUtil;
import com.solnonex.mmc.util.PackageUtil;
import com.solnonex.mmc.util.PublicMd5;
import com.solnonex.mmc.util.Sort;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.UserMsgUtil;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

public abstract class MDAPI {

    protected static String API_SERVER_PREFIX = "http://app.shop.example/";
    protected static String API_SERVER_PREFIX_DEBUG = "http://app.shop-debug.example/";
    /**
     * Fixed once when the class loads, so a later change to API_SERVER_PREFIX does not change this
     * value.
     */
    protected static final String API_SERVER = API_SERVER_PREFIX;
    public static final int PAGE_COUNT = 10;
    public static final String OFFSET_REFRESH = "-1";
    public static final String FORWARD_TYPE_REFRESH = "1";
    public static final String FORWARD_TYPE_MORE = "-1";

    public static String getAPIServer() {
        // The system property "mmc.api.server" overrides the address chosen at class load. It is
        // read on every call, so setting it later still takes effect.
        return System.getProperty("mmc.api.server", API_SERVER);
    }

    private AsyncHttpUtil asyncHttpUtil;
    protected Context context;



    public MDAPI(Context context) {
        super();
        this.context = context;
        asyncHttpUtil = new AsyncHttpUtil(context);
    }

    protected void get(String url, RequestParams params, Type type,
                       IHttpResponseCallback callback) {
        // An empty url means the server root. The subclasses always pass "" and choose the
        // endpoint with the "i" parameter instead.
        if (StringUtil.isEmpty(url)) {
            url = "";
        }
        url = getAPIServer() + url;

        asyncHttpUtil.get(url, params, type, callback);
    }
    protected  void get(String url, RequestParams params,Class<? extends MDModel>  responseClazz,
			IHttpResponseCallback callback) {
        if (StringUtil.isEmpty(url)) {
            url = "";
        }
        url = getAPIServer() + url;

        asyncHttpUtil.get(url, params, responseClazz, callback);
    }


    protected void post(String url, RequestParams params, Type type,
                        IHttpResponseCallback callback) {
        if (StringUtil.isEmpty(url)) {
            url = "";
        }
        url = getAPIServer() + url;

        asyncHttpUtil.post(url, params, type, callback);
    }
    protected  void post(String url, RequestParams params,Class<? extends MDModel>  responseClazz,
			IHttpResponseCallback callback) {
        if (StringUtil.isEmpty(url)) {
            url = "";
        }
        url = getAPIServer() + url;

        asyncHttpUtil.post(url, params, responseClazz, callback);
    }

    private void put(String url, RequestParams params, Type type,
                     IHttpResponseCallback callback) {
        if (StringUtil.isEmpty(url)) {
            url = "";
        }
        url = getAPIServer() + url;
    }

    private void delete(String url, RequestParams params, Type type,
                        IHttpResponseCallback callback) {
        if (StringUtil.isEmpty(url)) {
            url = "";
        }
        url = getAPIServer() + url;

    }

    /**
     * The common fields are put straight into the caller's map, so the map passed in is changed
     * and must accept puts. The returned RequestParams holds every map entry unencoded, plus "s",
     * which is added last and so is not part of the signed text.
     */
    public RequestParams mapToRequestParams(Map params) {
        RequestParams requestParams = new RequestParams();
        params.put("u", "android");
        params.put("a", "api");
        params.put("x", "refresh");
        params.put("t", PackageUtil.getAppVersionName(context) + "");
        params.put("d", System.currentTimeMillis() + "");
        params.put("b", AppUtil.getDeviceUniqueCode(context) + "");
        params.put("c", UserMsgUtil.getLoginFlag(context));

        LogUtil.i("", "device id:" + AppUtil.getDeviceUniqueCode(context));

        try {
            // A non-String or non-numeric "page" throws here. The exception is caught and printed,
            // and forward and limit are then left unset.
            String page = (String) params.get("page");
            if (!StringUtil.isEmpty(page)) {
                // For example, page "1" (or "0") gives forward "1" and page "3" gives forward
                // "-1". In both cases limit is "10", and rows below is always "10".
                if (Integer.parseInt(page) <= 1) {
                    params.put("forward", FORWARD_TYPE_REFRESH);
                } else {
                    params.put("forward", FORWARD_TYPE_MORE);
                }
                params.put("limit", PAGE_COUNT + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("rows", PAGE_COUNT + "");

        // signature: MD5 of the salt plus the key-sorted, URL-encoded query string
        Map<String, String> sortedParams = Sort.sortMapByKey(params);
        String unsignStr = "";
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            requestParams.put(entry.getKey(), entry.getValue());

            String encodeValue;
            try {
                // Only the signed text is URL-encoded, so a value "a b" is signed as "a+b" while
                // requestParams keeps the raw value.
                encodeValue = URLEncoder.encode(entry.getValue() + "", "UTF-8");
                unsignStr += entry.getKey() + "=" + encodeValue + "&";

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The common fields guarantee entries, so the string is never empty here. Cutting the last
        // character drops the trailing "&", turning "k1=v1&k2=v2&" into "k1=v1&k2=v2".
        unsignStr = unsignStr.substring(0, unsignStr.length() - 1);
        requestParams.put("s", PublicMd5.stringToMD5("SIGN_SALT_PLACEHOLDER" + unsignStr));

        return requestParams;
    }
}
