package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory. No WeChat app or payment service is reachable: sendReq starts the
 * app's own <package>.wxapi.WXPayEntryActivity as WeChat does, carrying a cancelled answer (errCode -2), or the
 * errCode a test set with setNextErrCode (0 = paid) for that one request; handleIntent hands it to onResp.
 */
public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static int nextErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    /** For tests only: the answer to the next sendReq. */
    public static synchronized void setNextErrCode(int errCode) {
        nextErrCode = errCode;
    }

    private static synchronized int takeErrCode() {
        int errCode = nextErrCode;
        nextErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        return errCode;
    }

    /**
     * appId is ignored, whereas WeChat's API identifies the app to WeChat by it.
     */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_ERR_CODE, takeErrCode()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        // Every answer reports the pay command, whereas WeChat's reports the type
                        // of the request it answers.
                        return ConstantsAPI.COMMAND_PAY_BY_WX;
                    }
                };
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
