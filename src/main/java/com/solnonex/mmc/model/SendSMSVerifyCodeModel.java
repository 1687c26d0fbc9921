/*
 * Reply to a verification-code send; data reads 0 if never set.
 */
package com.solnonex.mmc.model;

/**
 * 发送注册验证码返回的model，data 为1表示已发送
 */
public class SendSMSVerifyCodeModel extends MDModel {

    private int data;

    public int getData() {
        return data;
    }
}
