/*
 * Delegates pay to the MPayAble chosen through setmPayAble, pushing the stored listener and model
 * into it on every call.
 */
package com.valsalio.mpaylibrary;

import android.content.Context;

/**
 * Keeps the listener and parameters for MPay, since they may be set before or after the handler is chosen, and
 * hands both to the current handler when paying.
 */
public class MPayBridge implements MPayAble {

    private MPayAble mPayAble;
    private MPayListener mPayListener;
    private MPayModel mPayModel;

    public MPayBridge(Context context) {
    }

    public void setmPayAble(MPayAble mPayAble) {
        this.mPayAble = mPayAble;
    }

    @Override
    public void setOnPayListener(MPayListener mPayListener) {
        this.mPayListener = mPayListener;
    }

    @Override
    public void setPayParam(MPayModel mPayModel) {
        this.mPayModel = mPayModel;
    }

    /**
     * setmPayAble must have been called first. The listener and model are re-sent on each call, so
     * switching handlers between payments carries them over.
     */
    @Override
    public void pay() {
        mPayAble.setOnPayListener(mPayListener);
        mPayAble.setPayParam(mPayModel);
        mPayAble.pay();
    }
}
