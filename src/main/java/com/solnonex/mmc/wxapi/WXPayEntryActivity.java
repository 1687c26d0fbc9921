/*
 * Receives WeChat payment outcomes from the base activity and posts each one on the shared Otto
 * bus as an OttoEventModel. Success, failure and cancel each post their own command constant.
 * Every hook then finishes this activity, so it closes right after reporting.
 */
package com.solnonex.mmc.wxapi;

import android.os.Bundle;

import com.solnonex.mmc.model.otto.OttoEventModel;
import com.solnonex.mmc.util.BusProviderUtil;
import com.valsalio.mpaylibrary.MWeixinPayResultActivity;
import com.squareup.otto.Produce;

public class WXPayEntryActivity extends MWeixinPayResultActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //支付成功
    @Override
    protected void onPaySuccess(String errStr) {
        BusProviderUtil.getInstance().post(produceOttoEvent(OttoEventModel.COMMAND_PAY_STATUS_WEIXIN_SUCCESS));
        finishActivity();
    }

    //支付失败
    @Override
    protected void onPayFailure(String errStr) {
        BusProviderUtil.getInstance().post(produceOttoEvent(OttoEventModel.COMMAND_PAY_STATUS_WEIXIN_FAILURE));
        finishActivity();
    }

    //已取消支付
    @Override
    protected void onPayCancel(String errStr) {
        BusProviderUtil.getInstance().post(produceOttoEvent(OttoEventModel.COMMAND_PAY_STATUS_WEIXIN_CANCEL));
        finishActivity();
    }

    /**
     * Builds a new event carrying only the given command. The hooks also call it directly to
     * create the event they post.
     */
    @Produce
    public OttoEventModel produceOttoEvent(int command) {
        OttoEventModel ottoEventModel = new OttoEventModel();
        ottoEventModel.setCommand(command);
        return ottoEventModel;
    }

    private void finishActivity() {
        finish();
        // Called right after finish() so that it sets the exit transition of this closing
        // activity.
        overridePendingTransition(-1, -1);
    }
}
