/*
 * Reply to placing a WeChat order: order_no names the order and data holds the values a caller
 * passes to WeChat to open payment. All fields are private with getters only, so nothing in this
 * class sets them.
 */
package com.solnonex.mmc.model;

import com.google.gson.annotations.SerializedName;

/**
 * 微信下单返回的model，data 为调起微信支付的参数
 */
public class OrderInfoWeixinModel extends MDModel {

    private DataEntity data;
    private String order_no;

    public DataEntity getData() {
        return data;
    }

    public String getOrder_no() {
        return order_no;
    }

    public static class DataEntity {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * The JSON key is package, a Java keyword, so Gson maps it onto packageX.
         */
        @SerializedName("package")
        private String packageX;
        private int timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getPackageX() {
            return packageX;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
