/*
 * Builds and sends the requests for products: details, likes, comments, menus and labels, search,
 * recommendations, and user-saved category filters. Each request method fills a TreeMap with the
 * server method name under "i" and its own fields, turns it into RequestParams with the inherited
 * mapToRequestParams, and posts it with the response model class and the callback. Many string
 * arguments are replaced by "" or "0" when empty before being put. The four paged list calls share
 * one rule: an empty offset, or one equal to OFFSET_REFRESH, asks for a refresh with
 * FORWARD_TYPE_REFRESH; any other offset asks for more with FORWARD_TYPE_MORE.
 */
package com.solnonex.mmc.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.solnonex.mmc.impl.IHttpResponseCallback;
import com.solnonex.mmc.model.MDModel;
import com.solnonex.mmc.util.StringUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * The class holds only private selector constants; every request is built anew per call.
 */
public class HotProductAPI extends MDAPI {

    public HotProductAPI(Context context) {
        super(context);
    }

    /**
     * 获取商品详情
     *
     * @param productId
     * @param classType
     * @param handler
     */
    public void getProductDetail(String productId, final Class<? extends MDModel> classType, final IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        // An empty or null productId is sent as "" under the key id, so the key is always present.
        productId = !StringUtil.isEmpty(productId) ? productId : "";
        paramMaps.put("i", API_GET_PRODUCT_DETAIL);
        paramMaps.put("id", productId);
        params = mapToRequestParams(paramMaps);
        post("", params, classType, handler);
    }

    /**
     * 添加喜欢的商品
     */
    public void addLikeProduct(String productId, String reId, final Class<? extends MDModel> classType, final IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        // Both ids default to ""; productId travels as item_id and reId as re_id.
        productId = !StringUtil.isEmpty(productId) ? productId : "";
        reId = !StringUtil.isEmpty(reId) ? reId : "";
        paramMaps.put("i", API_ADD_LIKE_PRODUCT);
        paramMaps.put("item_id", productId);
        paramMaps.put("re_id", reId);

        params = mapToRequestParams(paramMaps);
        post("", params, classType, handler);
    }

    /**
     * 取消喜欢的商品
     */
    public void cancelLikeProduct(String productId, final Class<? extends MDModel> classType, final IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        productId = !StringUtil.isEmpty(productId) ? productId : "";
        paramMaps.put("i", API_CANCEL_LIKE_PRODUCT);
        paramMaps.put("item_id", productId);
        // re_id is always sent empty when a like is cancelled, whatever was used when it was
        // added.
        paramMaps.put("re_id", "");
        params = mapToRequestParams(paramMaps);
        post("", params, classType, handler);
    }

    /**
     * 点评
     */
    public void publishCommentHotProduct(String productId, String userID, String commnet,
                                         final Class<? extends MDModel> classType, final IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        // All three fields default to empty strings; productId is sent as item_id and commnet as
        // comment.
        productId = StringUtil.isEmpty(productId) ? "" : productId;
        userID = StringUtil.isEmpty(userID) ? "" : userID;
        commnet = StringUtil.isEmpty(commnet) ? "" : commnet;

        // The selector is added after the defaults so that all four keys go out in one map.
        paramMaps.put("i", API_PUBLISH_COMMENT_HOT_PRODUCT);
        paramMaps.put("item_id", productId);
        paramMaps.put("user_id", userID);
        paramMaps.put("comment", commnet);
        params = mapToRequestParams(paramMaps);
        post("", params, classType, handler);
    }

    /**
     * 获取评论数据
     */
    public void getHotProductComment(String id, int page, Class<? extends MDModel> classType,
                                     IHttpResponseCallback handler) {

        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        id = !StringUtil.isEmpty(id) ? id : "";

        paramMaps.put("i", API_GET_HOT_PRODUCT_COMMENT);
        paramMaps.put("item_id", id);
        // The int page is sent as decimal text, e.g. 3 becomes "3"; no default or range check is
        // applied.
        paramMaps.put("page", page + "");
        params = mapToRequestParams(paramMaps);
        post("", params, classType, handler);
    }

    /**
     * 获取评论的数量
     */
    public void getHotProductCommentCount(String id, Class<? extends MDModel> classType,
                                          IHttpResponseCallback handler) {

        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        // Only the product id is sent, defaulted to "" when empty.
        id = !StringUtil.isEmpty(id) ? id : "";
        paramMaps.put("i", API_GET_HOT_PRODUCT_COMMENT_COUNT);
        paramMaps.put("item_id", id);
        params = mapToRequestParams(paramMaps);
        post("", params, classType, handler);
    }

    /**
     * 喜欢的商品列表
     */
    public void getLikeHotProductList(String boffset, Class<? extends MDModel> classType,
                                      IHttpResponseCallback handler) {
        RequestParams params = null;
        // b_id first receives boffset, or "" when boffset is empty.
        String offset = !StringUtil.isEmpty(boffset) ? boffset : "";
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_GET_LIKE_HOT_PRODUCT_LIST);
        paramMaps.put("b_id", offset);
        // The empty-to-OFFSET_REFRESH swap only feeds the branch test. For example, with boffset
        // null, b_id starts as "" and is then replaced by OFFSET_REFRESH with forward
        // FORWARD_TYPE_REFRESH. With boffset "88", b_id stays "88" and forward is
        // FORWARD_TYPE_MORE.
        offset = !StringUtil.isEmpty(offset) ? offset : OFFSET_REFRESH;
        if (offset.equals(OFFSET_REFRESH)) {
            paramMaps.put("b_id", OFFSET_REFRESH);
            paramMaps.put("forward", FORWARD_TYPE_REFRESH);
        } else {
            paramMaps.put("forward", FORWARD_TYPE_MORE);
        }
        params = mapToRequestParams(paramMaps);
        post("", params, classType, handler);
    }

    /**
     * 发起find热品菜单栏查询项目
     */
    public void getFindHotProductMenuCategory(Class<? extends MDModel> classType,
                                              IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_GET_HOT_PRODUCT_MENU_CATEGORY_QUERY_PROFILE);
        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * Returns the same selector value that getFindHotProductMenuCategory sends, so code outside
     * this class can compare against it without reaching the private constant.
     */
    public String getFindHotProductMenuCateGoryAPI() {
        return API_GET_HOT_PRODUCT_MENU_CATEGORY_QUERY_PROFILE;
    }

    /**
     * 发起find热品服务端按条件显示商品的列表
     */
    public void getFindHotProductList(String categoryId, String districtId, String labelId, String soffset, Class<? extends MDModel> classType,
                                      IHttpResponseCallback handler) {
        RequestParams params = null;
        // Empty category, district and label filters are sent as "" rather than omitted.
        categoryId = StringUtil.isEmpty(categoryId) ? "" : categoryId;
        districtId = StringUtil.isEmpty(districtId) ? "" : districtId;
        labelId = StringUtil.isEmpty(labelId) ? "" : labelId;
        String offset = !StringUtil.isEmpty(soffset) ? soffset : OFFSET_REFRESH;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_GET_FIND_HOT_PRODUCT_LIST);
        // item_id first gets soffset + "", which is the text "null" when soffset is null. The
        // refresh branch below then overwrites it with OFFSET_REFRESH, so that text is not what
        // gets sent.
        paramMaps.put("item_id", soffset + "");
        paramMaps.put("category_id", categoryId);
        paramMaps.put("district", districtId);
        paramMaps.put("label_id", labelId);

        // For example, soffset "" gives item_id OFFSET_REFRESH and forward FORWARD_TYPE_REFRESH.
        // soffset "120" keeps item_id "120" and sends forward FORWARD_TYPE_MORE.
        if (offset.equals(OFFSET_REFRESH)) {
            paramMaps.put("item_id", OFFSET_REFRESH);
            paramMaps.put("forward", FORWARD_TYPE_REFRESH);
        } else {
            paramMaps.put("forward", FORWARD_TYPE_MORE);
        }
        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * 获取关注商家的分享
     */
    public void getAttentionBuyerHotProductList(String offset, Class<? extends MDModel> classType,
                                                IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_GET_ATTENTION_BUYER_HOT_PRODUCT_LIST);
        // buyerId is fixed at "0" in this request.
        paramMaps.put("buyerId", "0");
        paramMaps.put("item_id", offset + "");
        // This is the same branch rule as getFindHotProductList, with the empty-to-OFFSET_REFRESH
        // substitution done inline. A null offset first writes "null" into item_id, which the
        // refresh branch then replaces.
        if ((StringUtil.isEmpty(offset) ? OFFSET_REFRESH : offset).equals(OFFSET_REFRESH)) {
            paramMaps.put("item_id", OFFSET_REFRESH);
            paramMaps.put("forward", FORWARD_TYPE_REFRESH);
        } else {
            paramMaps.put("forward", FORWARD_TYPE_MORE);
        }
        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * 获取首页推荐
     */
    public void getIndexRecommendProductList(String offset, Class<? extends MDModel> classType,
                                             IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_GET_INDEX_RECOMMEND_PRODUCT);
        paramMaps.put("item_id", offset + "");

        // The same inline refresh/more rule as getAttentionBuyerHotProductList, without the
        // buyerId field.
        if ((StringUtil.isEmpty(offset) ? OFFSET_REFRESH : offset).equals(OFFSET_REFRESH)) {
            paramMaps.put("item_id", OFFSET_REFRESH);
            paramMaps.put("forward", FORWARD_TYPE_REFRESH);
        } else {
            paramMaps.put("forward", FORWARD_TYPE_MORE);
        }
        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * 获取商品标签类型
     */
    public void getProductLabelTypeListFirst(Class<? extends MDModel> classType,
                                             IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        // The two label-list calls send only their selector and differ in nothing else.
        paramMaps.put("i", API_GET_PRODUCT_LABEL_TYPE_LIST_FIRST);
        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * 获取商品标签类型
     */
    public void getProductLabelTypeListSecond(Class<? extends MDModel> classType,
                                              IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_GET_PRODUCT_LABEL_TYPE_LIST_SECOND);
        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * 保存商品标签类型
     */
    public void addProductLabelType(String first, String second,
                                    Class<? extends MDModel> classType, IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_ADD_PRODUCT_LABEL_TYPE);

        // An empty first or second is sent as "0"; any other value passes unchanged, e.g. first
        // "7" goes out as cate_id_list=7.
        first = StringUtil.isEmpty(first) ? "0" : first;
        second = StringUtil.isEmpty(second) ? "0" : second;
        paramMaps.put("cate_id_list", first + "");
        paramMaps.put("label_id_list", second + "");

        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * 获取商品标签类型
     */
    public void getProductLabelType(Class<? extends MDModel> classType,
                                    IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_GET_LABEL_TYPE);
        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * API 请求 获取商品搜索结果
     */
    public void getSearch(String CategoryID, String dis, String labelId,
                          String keyword, Class<? extends MDModel> classType, IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_GET_SEARCH);
        // All four search filters default to "", so every key is always present in the request.
        CategoryID = StringUtil.isEmpty(CategoryID) ? "" : CategoryID;
        dis = StringUtil.isEmpty(dis) ? "" : dis;
        labelId = StringUtil.isEmpty(labelId) ? "" : labelId;
        keyword = StringUtil.isEmpty(keyword) ? "" : keyword;

        paramMaps.put("category_id", CategoryID + "");
        paramMaps.put("district", dis + "");
        paramMaps.put("label_id", labelId + "");
        paramMaps.put("keyword", keyword + "");

        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * API 获取用户爱分享 - 菜单搜索结果
     */
    public void getCustomProductCategoryList(String id,
                                             Class<? extends MDModel> classType, IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_GET_CUSTOM_PRODUCT_CATEGORY_LIST);
        // An empty id is sent as list_id "0".
        id = StringUtil.isEmpty(id) ? "0" : id;
        paramMaps.put("list_id", id + "");
        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * API 获取商品类型和标签
     */
    public void getUserCustomProductCategoryRuleList(Class<? extends MDModel> classType,
                                                     IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_GET_USER_CUSTOM_CATEGORY_LIST);
        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * API 同步用户自定义类型爱分享
     */
    public void saveCustomProductCategory(String categoryId, String keyword,
                                          Class<? extends MDModel> classType, IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_SAVE_CUSTOM_PRODUCT_CATEGORY);
        // saveCustomProductCategory and getCustomProductCategoryCount send the same keys with the
        // same defaults ("0" for categories, "" for keyword); only the selector differs.
        categoryId = StringUtil.isEmpty(categoryId) ? "0" : categoryId;
        keyword = StringUtil.isEmpty(keyword) ? "" : keyword;
        paramMaps.put("cate_id_list", categoryId + "");
        paramMaps.put("keyword", keyword + "");
        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * API 获取用户自定义类型爱分享数量
     */
    public void getCustomProductCategoryCount(String categoryId, String keyword,
                                              Class<? extends MDModel> classType, IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_GET_CUSTOM_PRODUCT_CATEGORY_COUNT);
        // The defaults match saveCustomProductCategory, so a count can be taken with the same
        // inputs before saving.
        categoryId = StringUtil.isEmpty(categoryId) ? "0" : categoryId;
        keyword = StringUtil.isEmpty(keyword) ? "" : keyword;
        paramMaps.put("cate_id_list", categoryId + "");
        paramMaps.put("keyword", keyword + "");
        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * API 删除用户自定义爱分享
     */
    public void delCustomProductUserCategory(String id,
                                             Class<? extends MDModel> classType, IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_DEL_CUSTOM_PRODUCT_USER_CATEGORY);
        // The id is put as given, with no empty default, unlike getCustomProductCategoryList.
        paramMaps.put("list_id", id);
        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * API 修改用户自定义爱分享
     */
    public void updateCustomProductCategory(String listId, String categoryId, String keyword,
                                            Class<? extends MDModel> classType, IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_UPDATE_CUSTOM_PRODUCT_USER_CATEGORY);
        categoryId = StringUtil.isEmpty(categoryId) ? "0" : categoryId;
        keyword = StringUtil.isEmpty(keyword) ? "" : keyword;
        paramMaps.put("cate_id_list", categoryId + "");
        paramMaps.put("keyword", keyword + "");
        // listId goes out as list_id without a default, while categoryId and keyword are defaulted
        // as in saveCustomProductCategory.
        paramMaps.put("list_id", listId);
        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * API 添加喜欢的商品
     */
    private static final String API_ADD_LIKE_PRODUCT = "user.item.like";

    /**
     * API 取消喜欢的商品
     */
    private static final String API_CANCEL_LIKE_PRODUCT = "user.item.cancelLike";

    /**
     * API 获取商品详情
     */
    private static final String API_GET_PRODUCT_DETAIL = "user.item.getItemDetail";

    /**
     * API 获取爱喜欢的推荐列表
     */
    private static final String API_GET_LIKE_HOT_PRODUCT_LIST = "user.item.getMyLikeList";

    /**
     * API 发布热品点评
     */
    private static final String API_PUBLISH_COMMENT_HOT_PRODUCT = "user.comment.publish";

    /**
     * API 热品点评详情
     */
    private static final String API_GET_HOT_PRODUCT_COMMENT = "user.comment.list";

    /**
     * API 热品点评数量
     */
    private static final String API_GET_HOT_PRODUCT_COMMENT_COUNT = "user.comment.count";

    /**
     * API 获取find热品服务订单提交项目列表
     */
    private static final String API_GET_HOT_PRODUCT_MENU_CATEGORY_QUERY_PROFILE = "user.item.getQueryProfile";

    /**
     * API 发起find热品服务端按条件显示商品的列表
     */
    private static final String API_GET_FIND_HOT_PRODUCT_LIST = "user.item.getList";

    /**
     * API 获取我关注的商家的推荐商品列表
     */
    private static final String API_GET_ATTENTION_BUYER_HOT_PRODUCT_LIST = "user.act.getMyBuyerRecommendList";

    /**
     * API 获取推荐商品列表
     */
    private static final String API_GET_INDEX_RECOMMEND_PRODUCT = "user.index";

    /**
     * API 获取商品标签类型
     */
    private static final String API_GET_PRODUCT_LABEL_TYPE_LIST_FIRST = "user.item.getCateList";

    /**
     * API 获取商品标签类型
     */
    private static final String API_GET_PRODUCT_LABEL_TYPE_LIST_SECOND = "user.item.getUpdateLabelList";

    /**
     * API 保存商品标签类型
     */
    private static final String API_ADD_PRODUCT_LABEL_TYPE = "user.item.saveUserLabel";

    /**
     * API 获取商品标签
     */
    private static final String API_GET_LABEL_TYPE = "user.item.getNewLabelList";

    /**
     * API 获取商品搜索结果
     */
    private static final String API_GET_SEARCH = "user.item.searchList";

    /**
     * API 获取用户爱分享 - 菜单搜索结果
     */
    private static final String API_GET_CUSTOM_PRODUCT_CATEGORY_LIST = "user.item.addUserCateList";

    /**
     * API 获取商品类型和标签
     */
    private static final String API_GET_USER_CUSTOM_CATEGORY_LIST = "user.item.getUserCateList";

    /**
     * API 同步用户自定义类型爱分享
     */
    private static final String API_SAVE_CUSTOM_PRODUCT_CATEGORY = "user.item.saveUserCategory";

    /**
     * API 获取用户自定义类型爱分享数量
     */
    private static final String API_GET_CUSTOM_PRODUCT_CATEGORY_COUNT = "user.item.searchCountItem";

    /**
     * API 删除用户自定义爱分享
     */
    private static final String API_DEL_CUSTOM_PRODUCT_USER_CATEGORY = "user.item.deleteUserCategory";

    /**
     * API 修改用户自定义爱分享
     */
    private static final String API_UPDATE_CUSTOM_PRODUCT_USER_CATEGORY = "user.item.modifyUserCategory";
}
