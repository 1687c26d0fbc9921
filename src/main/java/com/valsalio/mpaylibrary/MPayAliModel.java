/*
 * Carries the one order string that MPayAli hands to PayTask unchanged.
 */
package com.valsalio.mpaylibrary;

/**
 * 支付宝支付参数: the order info string, already signed by the server (MPayConfig.A_LI_PAY_SIGN_FROM_SERVICE).
 */
public class MPayAliModel extends MPayModel {

    private String payInfo;

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }
}
