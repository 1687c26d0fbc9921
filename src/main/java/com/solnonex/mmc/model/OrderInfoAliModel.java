/*
 * Holds the payment parameter text and order number; each is null if the response omits it.
 */
package com.solnonex.mmc.model;

/**
 * 支付宝下单返回的model，data 为支付参数串
 */
public class OrderInfoAliModel extends MDModel {

    private String data;
    private String order_no;

    public String getData() {
        return data;
    }

    public String getOrder_no() {
        return order_no;
    }
}
