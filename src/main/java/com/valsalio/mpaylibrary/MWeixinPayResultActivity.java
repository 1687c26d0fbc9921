/*
 * Base activity that receives WeChat payment responses. onCreate creates an IWXAPI with the
 * configured app id, and both onCreate and onNewIntent pass the incoming intent through
 * handleIntent to that API. The API then calls onResp, which acts only on pay-type responses. It
 * shows a toast and calls one of three abstract hooks that subclasses implement. Because
 * onNewIntent uses the same path, a reused instance still handles a newly delivered result.
 */
package com.valsalio.mpaylibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class MWeixinPayResultActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_m_weixin_pay_result);

        // Must run before handleIntent, which dereferences api.
        api = WXAPIFactory.createWXAPI(this, MPayConfig.WEI_XIN_PAY_APP_ID);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Updates the stored intent so that getIntent() returns the newest one after onNewIntent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("", "onPayFinish, errCode = " + baseResp.errCode);

        // Responses of any other type are ignored, with no toast and no hook call.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT)
                        .show();
                onPaySuccess(baseResp.errStr);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
                Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT)
                        .show();
                onPayFailure(baseResp.errStr);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Toast.makeText(getApplicationContext(), "已取消支付", Toast.LENGTH_SHORT)
                        .show();
                onPayCancel(baseResp.errStr);
            } else {
                Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT)
                        .show();
                onPayFailure(baseResp.errStr);
            }
        }
    }

    //支付成功
    protected abstract void onPaySuccess(String errStr);

    //支付失败
    protected abstract void onPayFailure(String errStr);

    //已取消支付
    protected abstract void onPayCancel(String errStr);
}
