/*
 * Facade that keeps one MPayBridge built from its context and forwards the listener, the
 * parameters and pay() to it. setPayType is what chooses the payment implementation.
 */
package com.valsalio.mpaylibrary;

import android.content.Context;

public class MPay implements MPayAble {

    private MPayBridge mPayBridge;
    private Context context;

    public MPay(Context context) {
        this.context = context;
        mPayBridge = new MPayBridge(context);
    }

    /**
     * Each call gives the bridge a newly created MPayAli or MPayWeixin, which replaces any earlier
     * one.
     */
    public void setPayType(MPayType mPayType) {
        // Switching on a null enum throws NullPointerException, so the type must not be null.
        switch (mPayType) {
            case A_LI_PAY:
                mPayBridge.setmPayAble(new MPayAli(context));
                break;
            case WEI_XIN_PAY:
                mPayBridge.setmPayAble(new MPayWeixin(context));
                break;
        }
    }

    @Override
    public void setOnPayListener(MPayListener mPayListener) {
        mPayBridge.setOnPayListener(mPayListener);
    }

    @Override
    public void setPayParam(MPayModel mPayModel) {
        mPayBridge.setPayParam(mPayModel);
    }

    @Override
    public void pay() {
        mPayBridge.pay();
    }
}
