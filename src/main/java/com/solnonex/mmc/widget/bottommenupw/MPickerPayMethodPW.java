/*
 * A bottom sheet with two payment choices whose click handlers the caller supplies. Its pay method
 * hands a payment type and an order model to the MPay library. pay stops with a toast when the
 * network is down or StringUtil.isNull reports the model as missing; otherwise it configures MPay
 * and starts the payment. Results reach the caller through the listener set with setOnPayListener.
 */
package com.solnonex.mmc.widget.bottommenupw;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.util.NetworkUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.valsalio.mpaylibrary.MPay;
import com.valsalio.mpaylibrary.MPayListener;
import com.valsalio.mpaylibrary.MPayModel;
import com.valsalio.mpaylibrary.MPayType;

public class MPickerPayMethodPW extends MBottomPW {
    private TextView tvPayZhifubao;
    private TextView tvPayWeixin;
    private Context context;
    private MPay mPay;
    private MPayModel mPayModel;
    /**
     * Holds any object the caller attaches; the sheet itself never reads it.
     */
    private Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setPayParam(MPayModel mPayModel) {
        this.mPayModel = mPayModel;
    }

    public void setOnPayListener(MPayListener mPayListener) {
        // MPay is created in the constructor, so this can be called at any time after
        // construction.
        mPay.setOnPayListener(mPayListener);
    }

    public MPickerPayMethodPW(Activity context) {
        super(context);
        this.context = context;
        init(context);
    }

    private void init(Activity context) {
        mPay = new MPay(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_m_picker_pay_method_pw, getMContentView(), false);
        setMContentView(view);
        tvPayZhifubao = (TextView) view.findViewById(R.id.tvPayZhifubao);
        tvPayWeixin = (TextView) view.findViewById(R.id.tvPayWeixin);
    }

    public void pay(MPayType mPayType, MPayModel mPayModel) {
        // The network is checked first, so a disconnected device gets the network toast even when
        // the model is also missing.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtil.show(context, "网络已断开");
            return;
        }
        if (StringUtil.isNull(mPayModel)) {
            ToastUtil.show(context, "订单信息异常");
            return;
        }
        // The type and model passed to this call are set on MPay just before the payment starts.
        mPay.setPayType(mPayType);
        mPay.setPayParam(mPayModel);
        mPay.pay();
    }

    public void setOnClickWeixinListener(View.OnClickListener onClickListener) {
        tvPayWeixin.setOnClickListener(onClickListener);
    }

    public void setOnClickZhiFuBaoListener(View.OnClickListener onClickListener) {
        tvPayZhifubao.setOnClickListener(onClickListener);
    }
}
