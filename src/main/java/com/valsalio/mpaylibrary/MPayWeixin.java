/*
 * Builds a WeChat PayReq from an MPayWeixinModel and sends it through an IWXAPI created for the
 * model's app id. The parameter passed to setPayParam must be an MPayWeixinModel, and it must be
 * set before pay.
 */
package com.valsalio.mpaylibrary;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付. Sends the order to WeChat; the result comes back through the app's MWeixinPayResultActivity, not through
 * the listener.
 */
public class MPayWeixin implements MPayAble {

    private Context context;
    private MPayWeixinModel mPayWeixinModel;

    public MPayWeixin(Context context) {
        this.context = context;
    }

    @Override
    public void setOnPayListener(MPayListener mPayListener) {
    }

    @Override
    public void setPayParam(MPayModel mPayModel) {
        this.mPayWeixinModel = (MPayWeixinModel) mPayModel;
    }

    @Override
    public void pay() {
        // The result activity reads the app id from MPayConfig.
        MPayConfig.WEI_XIN_PAY_APP_ID = mPayWeixinModel.getAppId();
        // The API object is created on each call, using the same app id just stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, MPayConfig.WEI_XIN_PAY_APP_ID);
        // Every request field is copied unchanged from the model, so the values supplied,
        // including sign, must already match one another.
        PayReq req = new PayReq();
        req.appId = mPayWeixinModel.getAppId();
        req.partnerId = mPayWeixinModel.getPartnerId();
        req.prepayId = mPayWeixinModel.getPrepayId();
        req.nonceStr = mPayWeixinModel.getNonceStr();
        req.timeStamp = mPayWeixinModel.getTimeStamp();
        req.packageValue = mPayWeixinModel.getPackageValue();
        req.sign = mPayWeixinModel.getSign();
        api.sendReq(req);
    }
}
