package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask. No Alipay service is reachable: pay() answers "user cancelled"
 * (resultStatus 6001), or the status a test set with setNextResultStatus ("9000" = paid) for that one call.
 */
public class PayTask {
    private static String nextResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus of the next pay. */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus;
            nextResultStatus = "6001";
        }
        // Returns at once, whereas Alipay's pay blocks until the user leaves its payment screen.
        return "resultStatus={" + status + "};memo={};result={" + ("9000".equals(status) ? orderInfo : "") + "}";
    }
}
