/*
 * Mutable global payment settings; MWeixinPayResultActivity reads the app id when it creates its
 * API.
 */
package com.valsalio.mpaylibrary;

public class MPayConfig {
    /**支付宝签名统一再服务器端加密*/
    public static boolean A_LI_PAY_SIGN_FROM_SERVICE = true;

    /**微信支付所需APP_ID*/
    public static String WEI_XIN_PAY_APP_ID = "YOUR_WEIXIN_APP_ID";
}
