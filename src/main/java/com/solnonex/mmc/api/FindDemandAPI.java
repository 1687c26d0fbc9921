/*
 * Builds and sends the requests for the demand ("iFind") flow: listing services and end dates,
 * uploading a picture, adding, listing, viewing, revoking and reviewing demands. Each public
 * method fills a TreeMap with the server method name under "i" and that call's own fields. It
 * converts the map with the inherited mapToRequestParams and passes it to the inherited post,
 * along with the response model class and the caller's callback. The upload call can stop early,
 * before post, when its file is missing. The class keeps no state; its constructor only forwards
 * the context to MDAPI. Results reach the caller only through the IHttpResponseCallback given to
 * each call.
 */
package com.solnonex.mmc.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.solnonex.mmc.impl.IHttpResponseCallback;
import com.solnonex.mmc.model.MDModel;
import com.solnonex.mmc.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each method is one request whose server method is picked by a private selector constant from the
 * end of the class.
 */
public class FindDemandAPI extends MDAPI{

	public FindDemandAPI(Context context) {
		super(context);
	}

    /**
     * 发起Ifind第一步 查询商家提供的服务列表
     *
     * @param classType
     * @param handler
     */
    public void getDemandServerList(final Class<? extends MDModel> classType, final IHttpResponseCallback handler) {
        // The TreeMap iterates its keys in sorted order when converted; this first step sends
        // nothing but the selector.
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_FIND_DEMAND_SERVER_LIST);
        params = mapToRequestParams(paramMaps);
        post("", params, classType, handler);
    }

    /**
     * 发起iFind第二步　新增一个需求订单信息
     *
     * @param classType
     * @param handler
     */
    public void addDemand(String server_id, String explain, String img, String endDate, final Class<? extends MDModel> classType,
                          final IHttpResponseCallback handler) {
        RequestParams params = null;
        // The values go in as given, with no empty-string defaults; server_id is sent under the
        // key service_id and endDate under end_date.
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_ADD_DEMAND_SERVER);
        paramMaps.put("service_id", server_id);
        paramMaps.put("explain", explain);
        paramMaps.put("img", img);
        paramMaps.put("end_date", endDate);
        params = mapToRequestParams(paramMaps);
        post("", params, classType, handler);
    }

    /**
     * iFind 上传图片
     *
     * @param file
     * @param classType
     * @param handler
     */
    public void uploadDemandImage(File file, final Class<? extends MDModel> classType, final IHttpResponseCallback handler) {
        // The selector is put into params before the file, so the method name and the picture
        // travel in the same RequestParams.
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_UPLOAD_DEMAND_IMAGE);
        params = mapToRequestParams(paramMaps);
        // If the file cannot be found, the caller is told of the failure and nothing is posted.
        try {
            params.put("pic", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // onFailure is followed by onFinish, so a caller's finishing logic still runs although
            // no request is made.
            handler.onFailure(0, null, "上传失败");
            handler.onFinish();
            return;
        }
        post("", params, classType, handler);
    }

    /**
     * 获取iFind详情
     *
     * @param demandID
     * @param classType
     * @param handler
     */
    public void getDemandDetail(String demandID, final Class<? extends MDModel> classType,
                                final IHttpResponseCallback handler) {
        // This uses the same selector and demand_id key as getIfindDetail; the two differ only in
        // the first argument given to post ("" here, null there).
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_GET_DEMAND_DETAIL);
        paramMaps.put("demand_id", demandID);
        params = mapToRequestParams(paramMaps);
        post("", params, classType, handler);
    }

    /**
     * 获取Demand可选的结束时间列表
     *
     * @param classType
     * @param handler
     */
    public void getDemandEndDate(final Class<? extends MDModel> classType, final IHttpResponseCallback handler) {
        // Only the selector is sent; the list of end dates comes back through the handler as
        // classType.
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_GET_DEMAND_END_DATE);
        params = mapToRequestParams(paramMaps);
        post("", params, classType, handler);
    }

    /**
     * 获取商家回复列表
     *
     * @param iFindId
     * @param soffset
     * @param classType
     * @param handler
     * @return void
     */
    public void getBuyerReplyList(String iFindId, String soffset, Class<? extends MDModel> classType,
                                     IHttpResponseCallback handler) {
        RequestParams params = null;
        // offset is soffset, or OFFSET_REFRESH when soffset is empty. It only decides the branch
        // below, while start_id receives soffset exactly as passed.
        String offset = !StringUtil.isEmpty(soffset) ? soffset : OFFSET_REFRESH;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_GET_BUYER_REPLY_LIST);
        paramMaps.put("demand_id", iFindId);
        paramMaps.put("start_id", soffset);
        // For example, if soffset is null, offset becomes OFFSET_REFRESH, so an extra id entry is
        // added and forward is FORWARD_TYPE_REFRESH. If soffset is "40", there is no id entry and
        // forward is FORWARD_TYPE_MORE. A soffset equal to OFFSET_REFRESH's own value also takes
        // the refresh branch.
        if (offset.equals(OFFSET_REFRESH)) {
            paramMaps.put("id", OFFSET_REFRESH);
            paramMaps.put("forward", FORWARD_TYPE_REFRESH);
        } else {
            paramMaps.put("forward", FORWARD_TYPE_MORE);
        }

        params = mapToRequestParams(paramMaps);
        post("", params, classType, handler);
    }

    /**
     * 获取Ifind列表
     *
     * @param soffset
     * @param isforward
     * @param status
     * @param classType
     * @param handler
     * @return void
     */
    public void getIfindList(String soffset, String isforward, int status, Class<? extends MDModel> classType,
                             IHttpResponseCallback handler) {
        RequestParams params = null;
        // Empty offset and forward values are sent as empty strings rather than left out; unlike
        // the reply list, this call does no refresh/more branching and uses the caller's forward
        // directly.
        String offset = !StringUtil.isEmpty(soffset) ? soffset : "";
        String forward = !StringUtil.isEmpty(isforward) ? isforward : "";
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_GET_IFIND_LIST);
        paramMaps.put("start_id", offset);
        paramMaps.put("forward", forward);
        // The int status is turned into text by concatenation, e.g. 2 becomes "2".
        paramMaps.put("status", "" + status);
        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * 获取Ifind Detail
     *
     * @param demandID
     * @param classType
     * @param handler
     */
    public void getIfindDetail(String demandID, final Class<? extends MDModel> classType,
                               final IHttpResponseCallback handler) {
        // This is the same request as getDemandDetail apart from the null first argument to post.
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_GET_DEMAND_DETAIL);
        paramMaps.put("demand_id", demandID);
        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * 获取可以点评的商家列表
     *
     * @param iFindId
     * @param classType
     * @param handler
     */
    public void getCommentServerBuyer(String iFindId, Class<? extends MDModel> classType,
                                      IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        // Only the demand id is sent; the answer is the list of merchants that can be reviewed for
        // it.
        paramMaps.put("i", API_GET_COMMENT_SERVER_BUYER);
        paramMaps.put("demand_id", iFindId);

        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * 点评iFind
     *
     * @param ids
     * @param bill_no
     * @param buyer_id
     * @param score
     * @param content
     * @param classType
     * @param handler
     * @return void
     */
    public void addDemandComment(String ids, String bill_no, String buyer_id, String score, String content,
                                 Class<? extends MDModel> classType, IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_ADD_DEMAND_COMMENT);

        // bill_no takes precedence. When it is non-empty, demand_id is left out and ids is
        // ignored; with bill_no "" and ids "12", demand_id=12 is sent instead.
        if (StringUtil.isEmpty(bill_no)) {
            paramMaps.put("demand_id", ids);
        } else {
            paramMaps.put("bill_no", bill_no);
        }

        // buyer_id, content and score are sent as given, with no defaulting, whichever id key was
        // chosen above.
        paramMaps.put("buyer_id", buyer_id);
        paramMaps.put("content", content);
        paramMaps.put("score", score);

        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * 获取iFind点评详情
     *
     * @param demand_id
     * @param bill_no
     * @param classType
     * @param handler
     */
    public void getDemandCommentDetail(String demand_id, String bill_no, Class<? extends MDModel> classType,
                                       IHttpResponseCallback handler) {
        RequestParams params = null;
        Map<String, String> paramMaps = new TreeMap<String, String>();
        paramMaps.put("i", API_GET_DEMAND_COMMENT_DETAIL);
        // The same either-or as addDemandComment: a non-empty bill_no replaces demand_id.
        if (StringUtil.isEmpty(bill_no)) {
            paramMaps.put("demand_id", demand_id);
        } else {
            paramMaps.put("bill_no", bill_no);
        }

        params = mapToRequestParams(paramMaps);
        post(null, params, classType, handler);
    }

    /**
     * 撤回Ifind
     *
     * @param demandID
     * @param classType
     * @param handler
     */
    public void revokeIfind(String demandID, final Class<? extends MDModel> classType, final IHttpResponseCallback handler) {
        RequestParams params;
        // This builds the map as a TreeMap variable directly, but it is converted and posted the
        // same way as the other calls.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("i", API_ROVOKE_IFIND);
        treeMap.put("demand_id", demandID);
        params = mapToRequestParams(treeMap);
        post(null, params, classType, handler);
    }

    /**
     * API API_ADD_DEMAND_COMMENT = "user.demand.access";
     */
    private static final String API_ADD_DEMAND_COMMENT = "user.demand.access";

    /**
     * API API_FIND_DEMAND_SERVER_LIST = "user.buyer.getServiceList";
     */
    private static final String API_FIND_DEMAND_SERVER_LIST = "user.buyer.getServiceList";

    /**
     * API API_ADD_DEMAND_SERVER = "user.demand.add";
     */
    private static final String API_ADD_DEMAND_SERVER = "user.demand.add";

    /**
     * API API_ROVOKE_IFIND = "user.demand.revoke";
     */
    private static final String API_ROVOKE_IFIND = "user.demand.revoke";

    /**
     * API
     * API_GET_COMMENT_SERVER_BUYER = "user.demand.getAnsweredBuyerList";
     */
    private static final String API_GET_COMMENT_SERVER_BUYER = "user.demand.getAnsweredBuyerList";

    /**
     * API API_UPLOAD_DEMAND_IMAGE = "user.demand.uploadPic";
     */
    private static final String API_UPLOAD_DEMAND_IMAGE = "user.demand.uploadPic";

    /**
     * API API_GET_DEMAND_DETAIL = "user.demand.detail";
     */
    private static final String API_GET_DEMAND_DETAIL = "user.demand.detail";

    /**
     * API
     * API_GET_DEMAND_END_DATE = "user.demand.getAddEndDateList";
     */
    private static final String API_GET_DEMAND_END_DATE = "user.demand.getAddEndDateList";

    /**
     * API API_GET_BUYER_REPLY_LIST = "user.buyer.getDemandAnswerList";
     */
    private static final String API_GET_BUYER_REPLY_LIST = "user.buyer.getDemandAnswerList";

    /**
     * API API_GET_DEMAND_COMMENT_DETAIL = "user.demand.showAccess";
     */
    private static final String API_GET_DEMAND_COMMENT_DETAIL = "user.demand.showAccess";

    /**
     * API
     * API_GET_IFIND_LIST = "user.demand.getList";
     */
    private static final String API_GET_IFIND_LIST = "user.demand.getList";
}
