/*
 * Builds the app-wide requests, feedback and update checks. Each puts the server method name under
 * "i" and its parameters into a sorted map, which is turned into request parameters and posted
 * through MDAPI with the caller's response model class and callback. getServerProtocolUrl only
 * returns the agreement page address and sends no request.
 */
package com.solnonex.mmc.api;

import android.content.Context;

import com.solnonex.mmc.impl.IHttpResponseCallback;
import com.solnonex.mmc.model.MDModel;
import com.solnonex.mmc.util.StringUtil;

import java.util.Map;
import java.util.TreeMap;

public class AppAPI extends MDAPI {

    /**
     * 服务器协议地址
     */
    private static final String API_SERVER_PROTOCOL_DEBUG = "http://buyer.shop-test.example/?a=mywallet.agreement";
    private static final String API_SERVER_PROTOCOL = "http://buyer.shop.example/?a=mywallet.agreement";

    public AppAPI(Context context) {
        super(context);
    }

    /**
     * 提交意见反馈
     *
     * @param advice
     * @param contact
     * @param clazz
     * @param callback
     */
    public void sendAdvice(String advice, String contact, Class<? extends MDModel> clazz, IHttpResponseCallback callback) {
        // A null or empty advice is sent as an empty memo.
        if (StringUtil.isEmpty(advice)) {
            advice = "";
        }

        // TreeMap keeps the parameters in key order, so the same inputs always yield the same
        // parameter order.
        Map maps = new TreeMap();
        maps.put("i", API_ADVICE);
        maps.put("memo", advice);
        if (!StringUtil.isEmpty(advice)) {
            maps.put("contact", contact);
        }

        post("", mapToRequestParams(maps), clazz, callback);
    }

    /**
     * 应用检查更新
     */
    public void checkUpdate(Class<? extends MDModel> clazz, IHttpResponseCallback callback) {
        // The request carries only the method name under "i".
        Map maps = new TreeMap();
        maps.put("i", API_CHECK_VERSION);

        post("", mapToRequestParams(maps), clazz, callback);
    }


    /**
     * 获取返回的活动服务条款协议地址
     *
     * @return
     */
    public static String getServerProtocolUrl() {
        // The mmc.agreement.url setting, else always the non-debug address.
        return System.getProperty("mmc.agreement.url", API_SERVER_PROTOCOL);
    }

    ////////////////////////////////////////////////////////////////////////
    //API常量
    ////////////////////////////////////////////////////////////////////////
    private static final String API_ADVICE = "user.buyer.suggest";//意见反馈
    /**
     * Like API_ADVICE above, this value is sent under the "i" key to select the server method.
     */
    private static final String API_CHECK_VERSION = "copyright";//检查更新
}
