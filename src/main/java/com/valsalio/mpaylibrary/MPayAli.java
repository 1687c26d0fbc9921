/*
 * Runs the Alipay PayTask on a new thread, then posts to a main-thread handler, which reads the
 * resultStatus value from the returned string and picks one of the three listener methods. context
 * must be an Activity, and the model and listener must be set before pay is called.
 */
package com.valsalio.mpaylibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付. PayTask.pay blocks, so it runs on its own thread; the result goes to the listener on the main thread:
 * resultStatus 9000 is success, 8000 (结果确认中) is onConfirm, anything else is failure.
 */
public class MPayAli implements MPayAble {

    private Context context;
    private MPayListener mPayListener;
    private MPayAliModel mPayAliModel;

    public MPayAli(Context context) {
        this.context = context;
    }

    @Override
    public void setOnPayListener(MPayListener mPayListener) {
        this.mPayListener = mPayListener;
    }

    @Override
    public void setPayParam(MPayModel mPayModel) {
        // The model must be an MPayAliModel, or the cast throws ClassCastException.
        this.mPayAliModel = (MPayAliModel) mPayModel;
    }

    @Override
    public void pay() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask((Activity) context).pay(mPayAliModel.getPayInfo(), true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps only the digits inside resultStatus={...}, so
                        // "resultStatus={9000};memo={}" becomes "9000". A string without that part
                        // is left whole and therefore falls through to onFailure.
                        String status = result.replaceFirst(".*resultStatus=\\{(\\d*)\\}.*", "$1");
                        if ("9000".equals(status)) {
                            mPayListener.onSuccess(result);
                        } else if ("8000".equals(status)) {
                            mPayListener.onConfirm(result);
                        } else {
                            mPayListener.onFailure(result);
                        }
                    }
                });
            }
        }).start();
    }
}
