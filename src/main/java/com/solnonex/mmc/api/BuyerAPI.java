/*
 * Builds the buyer requests: profile, follow and unfollow, followed and discovered buyer lists,
 * the discovery category menu, recommendations, demand-linked lists and keyword search. Each call
 * puts the server method name under "i" and its parameters in a TreeMap and posts them through
 * MDAPI with the caller's model class and callback. Lists page in one of two ways: by a start id
 * with a refresh-or-more direction, or by a page number that starts at 1.
 */
package com.solnonex.mmc.api;

import android.content.Context;

import com.solnonex.mmc.impl.IHttpResponseCallback;
import com.solnonex.mmc.model.MDModel;
import com.solnonex.mmc.util.StringUtil;

import java.util.Map;
import java.util.TreeMap;

public class BuyerAPI extends MDAPI {

    public BuyerAPI(Context context){
        super(context);
    }

    /**
     * 获取购买者的详情
     * @param buyerId
     * @param clazz
     * @param callback
     */
    public void getBuyerMsg(String buyerId, Class<? extends MDModel> clazz, IHttpResponseCallback callback ){
        // A null or empty buyerId is sent as an empty string, as in the follow and unfollow calls
        // below.
        if ( StringUtil.isEmpty(buyerId)) { buyerId = ""; }

        Map maps = new TreeMap();
        maps.put("i", API_GET_BUYER_MSG);
        maps.put("buyerId", buyerId);

        post("", mapToRequestParams(maps), clazz, callback);
    }

    /**
     * 关注买手
     * @param buyerId
     * @param clazz
     * @param callback
     */
    public void attentionBuyer(String buyerId, Class<? extends MDModel> clazz, IHttpResponseCallback callback){
        if ( StringUtil.isEmpty(buyerId)) { buyerId = ""; }
        Map maps = new TreeMap();
        maps.put("i", API_ATTENTION_BUYER);
        maps.put("buyerId", buyerId);

        post(null, mapToRequestParams(maps), clazz, callback);
    }

    /**
     * 取消关注买手
     * @param buyerId
     * @param clazz
     * @param callback
     */
    public void attentionBuyerCancel(String buyerId, Class<? extends MDModel> clazz, IHttpResponseCallback callback){
        if ( StringUtil.isEmpty(buyerId)) { buyerId = ""; }
        Map maps = new TreeMap();
        maps.put("i", API_ATTENTION_BUYER_CANCEL);
        maps.put("buyerId", buyerId);

        post(null, mapToRequestParams(maps), clazz, callback);
    }
    /**
     * 获取我关注的买手列表
     * @param startId 起始id
     * @param clazz
     * @param callback
     */
    public void getMyAttentionBuyerList(String startId, Class<? extends MDModel> clazz, IHttpResponseCallback callback)
    {
        Map maps = new TreeMap();
        maps.put("i", API_GET_MY_ATTENTION_BUYER_LIST);

        // id is first set from startId, where a null startId becomes the text "null", and is
        // overwritten below when the call turns out to be a refresh.
        maps.put("id", startId + "");
        String offset = startId;
        // A null or empty startId, or one equal to OFFSET_REFRESH, means a refresh: id is replaced
        // with OFFSET_REFRESH and forward is FORWARD_TYPE_REFRESH. Any other value keeps id as
        // startId and sends FORWARD_TYPE_MORE, so startId "57" sends id "57".
        if ( StringUtil.isEmpty(offset)) { offset = OFFSET_REFRESH; }

        if ( offset.equals(OFFSET_REFRESH)){
            maps.put("id",  OFFSET_REFRESH);
            maps.put("forward",  FORWARD_TYPE_REFRESH);
        }else{
            maps.put("forward",  FORWARD_TYPE_MORE);
        }

        post(null, mapToRequestParams(maps), clazz, callback);
    }

    /**
     * 发现（找买手）买手列表接口
     * @param startId 起始id
     * @param clazz
     * @param callback
     */
    public void getFindBuyerList(String categoryId,String areaId,String district_id, String startId, Class<? extends MDModel> clazz, IHttpResponseCallback callback) {
        Map maps = new TreeMap();
        maps.put("i", API_GET_FIND_BUYER_LIST);

        // Uses the same refresh-or-more rule as getMyAttentionBuyerList, applied to the buyerId
        // key.
        maps.put("buyerId", startId + "");
        String offset = startId;
        if ( StringUtil.isEmpty(offset)) { offset = OFFSET_REFRESH; }
        // Category, area and district are sent as given, with no defaulting.
        maps.put("category",categoryId);
        maps.put("area",areaId);
        maps.put("district",district_id);

        if ( offset.equals(OFFSET_REFRESH)){
            maps.put("buyerId",  OFFSET_REFRESH);
            maps.put("forward",  FORWARD_TYPE_REFRESH);
        }else{
            maps.put("forward",  FORWARD_TYPE_MORE);
        }

        post(null, mapToRequestParams(maps), clazz, callback);
    }

    /**
     * 发现买手菜单分类
     * @param clazz
     * @param callback
     */
    public void getFindBuyerMenuCategory(Class<? extends MDModel> clazz, IHttpResponseCallback callback) {
        Map maps = new TreeMap();
        maps.put("i", API_GET_BUYER_MENU_CATEGORY_QUERY_PROFILE);

        post(null, mapToRequestParams(maps), clazz, callback);
    }

    /**
     * 发现分类菜单接口唯一key
     * @return
     */
    public String getFindBuyerMenuCateGoryAPI() {
        // Returns the category-menu method name, the same value that getFindBuyerMenuCategory
        // sends under "i".
        return API_GET_BUYER_MENU_CATEGORY_QUERY_PROFILE;
    }

    /**
     * @param categoryId 分类id
     * @param districtId 地区id
     * @param page 当前的页码数 第一页：1
     * @param clazz
     * @param callback
     */
    public void getBuyerRecommendList(String categoryId, String districtId, int page, Class<? extends MDModel> clazz, IHttpResponseCallback callback) {
        int index = page ;
        // Pages start at 1, so a zero or negative page is sent as 1: page -2 sends "1" and page 3
        // sends "3".
        if ( page <= 0 ){
            index = 1;
        }


        Map maps = new TreeMap();
        // Uses the same method name as getFindBuyerList, but pages by number rather than by
        // buyerId and forward.
        maps.put("i", API_GET_FIND_BUYER_LIST);

        maps.put("category", categoryId);
        maps.put("district", districtId);

        maps.put("page",index+"");

        post(null, mapToRequestParams(maps), clazz, callback);
    }

    /**
     * 获取买手的个性化的推荐商品列表
     * @param buyerId 买手ID
     * @param page 当前的页码数 第一页：1
     * @param clazz
     * @param callback
     */
    public void getBuyerRecommendProductList(String buyerId, int page, Class<? extends MDModel> clazz, IHttpResponseCallback callback){
        int index = page ;
        // Same page rule as getBuyerRecommendList; a null or empty buyerId is also sent as "".
        if ( page <= 0 ){
            index = 1;
        }
        if ( StringUtil.isEmpty(buyerId)) { buyerId = ""; }
        Map maps = new TreeMap();
        maps.put("i", API_GET_BUYER_RECOMMED_PORDUCT);
        maps.put("buyerId", buyerId );
        maps.put("page",index+"");

        post(null, mapToRequestParams(maps), clazz, callback);
    }


    /**
     * 获取需求对应的买手列表
     * @param buyer_id
     * @param start_id
     * @param forward
     * @param clazz
     * @param callback
     */
    public void getEvaluateList(String buyer_id, String start_id,String forward,Class<? extends MDModel> clazz, IHttpResponseCallback callback){
        Map maps = new TreeMap();
        maps.put("i", API_GET_BUYER_DEMAND_LIST);
        // buyer_id is sent as given, while an empty start_id or forward defaults to an empty
        // string.
        maps.put("buyer_id", buyer_id);
        if ( StringUtil.isEmpty(start_id)) { start_id = ""; }
        if ( StringUtil.isEmpty(forward)) { forward = ""; }
        maps.put("start_id", start_id);
        maps.put("forward", forward);

        post(null, mapToRequestParams(maps), clazz, callback);
    }

    /**
     * 搜索买手
     *
     * @param keyWord
     * @param clazz
     * @param callback
     */
    public void searchBuyer( String keyWord, Class<? extends MDModel> clazz, IHttpResponseCallback callback)
    {
        Map maps = new TreeMap();
        maps.put("i", API_SEARCH_BUYER);
        // The keyword is sent as given, with no empty check.
        maps.put("keyword", keyWord);

        post(null, mapToRequestParams(maps), clazz, callback);
    }

    ////////////////////////////////////////////////////////////////////////
    //API常量
    ////////////////////////////////////////////////////////////////////////
    private final String API_GET_BUYER_MSG = "user.buyer.get";
    private final String API_ATTENTION_BUYER = "user.act.attention";
    private static final String API_ATTENTION_BUYER_CANCEL = "user.act.cancelAttention";
    private static final String API_GET_MY_ATTENTION_BUYER_LIST = "user.act.getMyBuyerList";//我的买手列表
    private static final String API_GET_FIND_BUYER_LIST = "user.buyer.getList";//发现买手列表
    private static final String API_GET_BUYER_MENU_CATEGORY_QUERY_PROFILE = "user.buyer.getQueryProfile";//发现买手分类
    private static final String API_GET_BUYER_RECOMMED_PORDUCT = "user.buyer.getRecommendedList";
    private static final String API_GET_BUYER_DEMAND_LIST = "user.buyer.getDemandAccessList";//需求对应的买手推荐
    private static final String API_SEARCH_BUYER="user.buyer.searchBuyerList";//搜索买手



}
