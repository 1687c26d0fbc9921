/*
 * Builds the wallet requests: balance, bill list and detail, Alipay and WeChat order creation, and
 * service confirmation. Each method fills a TreeMap with the server method name under "i" plus its
 * parameters, converts it with mapToRequestParams and posts it through MDAPI with the caller's
 * response model class and callback. Both order methods handle the fee the same way: parse it,
 * fall back to zero, and round to two decimals before sending.
 */
package com.solnonex.mmc.api;

import android.content.Context;

import com.solnonex.mmc.impl.IHttpResponseCallback;
import com.solnonex.mmc.model.MDModel;
import com.solnonex.mmc.util.LogUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.UserMsgUtil;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

/**
 * 我的业务，包括充值，提现，我的钱包等
 */
public class BusinessAPI extends MDAPI {

    public BusinessAPI(Context context) {
        super(context);
    }

    /**
     * 获取我的余额
     *
     * @param clazz
     * @param callback
     */
    public void getBalance(Class<? extends MDModel> clazz, IHttpResponseCallback callback) {
        Map maps = new TreeMap();
        maps.put("i", API_MY_WALLET);

        post("", mapToRequestParams(maps), clazz, callback);
    }

    /**
     * 获取账单列表
     * @param start_id
     * @param forward
     * @param type
     * @param clazz
     * @param callback
     */
    public void getBillList( String start_id, String forward, int type,Class<? extends MDModel> clazz, IHttpResponseCallback callback ){
        // A null or empty start_id or forward is sent as an empty string.
        if ( StringUtil.isEmpty(start_id)) { start_id = ""; }
        if ( StringUtil.isEmpty(forward)) { forward = ""; }
        // Writes the login flag and the paging values to the error log on every call.
        LogUtil.e(UserMsgUtil.getLoginFlag(context));
        LogUtil.e("start_id："+start_id+"    status:"+type+"    ");
        Map maps = new TreeMap();
        maps.put("i", API_BILL_LIST);
        maps.put("start_id", start_id);
        maps.put("forward", forward);
        // type is sent as decimal text, so 2 becomes "2".
        maps.put("type", type+"");
        post(null, mapToRequestParams(maps), clazz, callback);
    }

    /**
     * 生成支付宝订单
     *
     * @param buyer_id 卖家ID
     * @param fee  金额
     * @param orderNo 订单编号
     * @param clazz
     * @param callback
     */
    public void createOrderAli(String buyer_id,String fee,String orderNo,String remark, String img_list, Class<? extends MDModel> clazz, IHttpResponseCallback callback) {
        if ( StringUtil.isEmpty(buyer_id)) { buyer_id = ""; }
        // An empty fee becomes "0". Fee text that fails to parse is logged and leaves fee_count at
        // 0, so "abc" is sent as "0.0".
        if ( StringUtil.isEmpty(fee)) { fee = "0"; }
        double fee_count=0;
        try{
            fee_count=Double.parseDouble(fee);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Rounds half up to two decimals from the number's decimal text. "3.456" gives 3.46 and
        // "1.005" gives 1.01. It is sent in double text form, such as "3.46" or "10.0".
        fee_count = BigDecimal.valueOf(fee_count).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
        Map maps = new TreeMap();
        maps.put("i", API_CREATE_ORDER_A_LI);
        maps.put("buyer_id", buyer_id);
        maps.put("fee", fee_count + "");
        // Appending "" makes a null orderNo go out as the text "null".
        maps.put("orderNo", orderNo + "");
        // remark and img_list are put as given, with no defaulting.
        maps.put("remark",remark);
        maps.put("img_list",img_list);

        post("", mapToRequestParams(maps), clazz, callback);
    }

    /**
     * 生成微信订单
     * @param buyer_id
     * @param fee
     * @param orderNo
     * @param clazz
     * @param callback
     */
    public void createOrderWeixin(String buyer_id,String fee,String orderNo,String remark, String img_list, Class<? extends MDModel> clazz, IHttpResponseCallback callback) {
        if ( StringUtil.isEmpty(buyer_id)) { buyer_id = ""; }
        // Same input handling as createOrderAli: an empty fee becomes "0", and unparsable text
        // leaves the fee at 0.
        if ( StringUtil.isEmpty(fee)) { fee = "0"; }
        double fee_count=0;
        try{
            fee_count=Double.parseDouble(fee);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Same half-up two-decimal rounding as createOrderAli; for example "9.995" becomes 10.0
        // and is sent as "10.0".
        fee_count = BigDecimal.valueOf(fee_count).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
        Map maps = new TreeMap();
        maps.put("i", API_CREATE_ORDER_WEI_XIN);
        maps.put("buyer_id", buyer_id);
        maps.put("fee", fee_count + "");
        maps.put("orderNo", orderNo + "");
        maps.put("remark", remark);
        maps.put("img_list", img_list );


        post("", mapToRequestParams(maps), clazz, callback);
    }


    /**
     * 获取账单详情
     * @param bill_no
     * @param clazz
     * @param callback
     */
    public void getOrderDetailInfo(String bill_no,Class<? extends MDModel> clazz, IHttpResponseCallback callback){
        Map maps = new TreeMap();
        maps.put("i", API_ORDER_DETAIL_INFO);
        // bill_no is passed through unchanged, with no empty check.
        maps.put("bill_no", bill_no);

        post("", mapToRequestParams(maps), clazz, callback);
    }

    /**
     * 购买者确认收货
     * @param order_id
     * @param clazz
     * @param callback
     */
    public void confirmService(String order_id, Class<? extends MDModel> clazz, IHttpResponseCallback callback){
        Map maps = new TreeMap();
        maps.put("i", API_ORDER_CONFIRM_SERVICE);
        // order_id is passed through unchanged, with no empty check.
        maps.put("order_id", order_id );

        post("", mapToRequestParams(maps), clazz, callback);
    }

    ////////////////////////////////////////////////////////////////////////
    //API常量
    ////////////////////////////////////////////////////////////////////////

    private static final String API_MY_WALLET="user.mywallet.home";//接口名称，我的钱包
    private static final String API_BILL_LIST = "user.mywallet.billList";//账单列表
    private static final String API_CREATE_ORDER_A_LI="user.act.order";//支付宝创建充值订单
    private static final String API_CREATE_ORDER_WEI_XIN="user.act.wxorder";//微信支付
    private static final String API_ORDER_DETAIL_INFO="user.mywallet.billDetail";//订单详情
    private static final String API_ORDER_CONFIRM_SERVICE ="user.mywallet.confirmService";//订单确认服务完成
}
