/*
 * Message and notice requests built on MDAPI. Each method normalises its string inputs and fills a
 * sorted map with the endpoint name under "i" and its own fields. It then posts the signed
 * parameters from mapToRequestParams to the server root, and results go to the given callback.
 * User ids are tagged with a one-letter flag, and the page-based methods rely on MDAPI to add
 * forward, limit and rows.
 */
package com.solnonex.mmc.api;

import android.content.Context;

import com.solnonex.mmc.impl.IHttpResponseCallback;
import com.solnonex.mmc.model.MDModel;
import com.solnonex.mmc.util.StringUtil;

import java.util.Map;
import java.util.TreeMap;

public class MessageAPI extends MDAPI {

    /**
     * These endpoint names travel as the "i" parameter. Because every request goes to the same
     * URL, this value is what tells them apart.
     */
    private final String API_GET_LEAVE_MSG_RECORDS = "user.message.getNewsList";
    private final String API_GET_MSG_LIST = "user.message.getList";
    private final String API_SEND_MSG = "user.message.send";
    private final String API_GET_UNREAD_MSG_COUNT = "user.act.countNoreadMsg";
    private final String API_DEL_GROUP = "user.message.delete";
    private final String API_DEL_GROUP_MSG = "user.message.deleteNews";
    private final String API_PUBLIC_NOFICATION_CHANNEL = "user.item.publicChannel";
    private final String API_GET_NOTICE_LIST = "user.message.getNoticeList";

    /**
     * Prepended to ids: the caller's own id gets USER_ID_FLAG_APP and the contact's id gets
     * USER_ID_FLAG_BUYER. So user "42" is sent as "a42" and contact "7" as "b7".
     */
    private static final String USER_ID_FLAG_APP = "a";
    private static final String USER_ID_FLAG_BUYER = "b";

    public MessageAPI(Context context) {
        super(context);
    }

    public void getMsgList(String userId, int page, Class<? extends MDModel>  cls,
                           IHttpResponseCallback callback) {
        // Input that StringUtil.isEmpty reports as empty becomes "", so the id sent is just the
        // flag "a".
        if (StringUtil.isEmpty(userId)) {
            userId = "";
        }

        Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_GET_MSG_LIST);
        params.put("user_id", USER_ID_FLAG_APP + userId);
        // Page 1 or below makes mapToRequestParams send forward "1"; higher pages send forward
        // "-1". Each also carries limit "10".
        params.put("page", page + "");
        post("", mapToRequestParams(params), cls, callback);
    }

    public void getLeaveMsgRecords(String userId, String contactUserId,
                                   int currentPage, Class<? extends MDModel>  cls,
                                   IHttpResponseCallback callback) {
        if (StringUtil.isEmpty(userId)) {
            userId = "";
        }

        if (StringUtil.isEmpty(contactUserId)) {
            contactUserId = "";
        }

        Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_GET_LEAVE_MSG_RECORDS);
        // The same caller id fills both user_id and sender_id.
        params.put("user_id", USER_ID_FLAG_APP + userId);
        params.put("sender_id", USER_ID_FLAG_APP + userId);
        params.put("receiver_id", USER_ID_FLAG_BUYER + contactUserId);
        params.put("page", currentPage + "");
        post("", mapToRequestParams(params), cls, callback);
    }

    public void sendLeaveMsg(String senderId, String receiverId, String msgContent,
                             Class<? extends MDModel>  cls, IHttpResponseCallback callback) {
        if (StringUtil.isEmpty(senderId)) {
            senderId = "";
        }

        if (StringUtil.isEmpty(receiverId)) {
            receiverId = "";
        }

        // An empty message is still sent, as an empty "news" value.
        if (StringUtil.isEmpty(msgContent)) {
            msgContent = "";
        }

        Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_SEND_MSG);
        params.put("sender_id", USER_ID_FLAG_APP + senderId);
        params.put("receiver_id", USER_ID_FLAG_BUYER + receiverId);
        params.put("news", msgContent + "");
        post("", mapToRequestParams(params), cls, callback);
    }

    public void getUnreadMsgCount(Class<? extends MDModel>  cls, IHttpResponseCallback callback) {
        // The request carries only "i" and the common fields from mapToRequestParams, such as the
        // device code and login flag.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_GET_UNREAD_MSG_COUNT);
        post("", mapToRequestParams(params), cls, callback);
    }

    public void delMsgGroup(String userId, String dialogueIds,
                            Class<? extends MDModel>  cls, IHttpResponseCallback callback) {
        if (StringUtil.isEmpty(userId)) {
            userId = "";
        }
        if (StringUtil.isEmpty(dialogueIds)) {
            dialogueIds = "";
        }

        Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_DEL_GROUP);
        params.put("user_id", USER_ID_FLAG_APP + userId);
        // The ids string is sent exactly as given, with no flag prefix or splitting.
        params.put("dialogue_ids", dialogueIds);
        post("", mapToRequestParams(params), cls, callback);
    }

    public void delGroupMsg(String userId, String messageIds,
                            Class<? extends MDModel>  cls, IHttpResponseCallback callback) {
        if (StringUtil.isEmpty(userId)) {
            userId = "";
        }
        if (StringUtil.isEmpty(messageIds)) {
            messageIds = "";
        }

        Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_DEL_GROUP_MSG);
        params.put("user_id", USER_ID_FLAG_APP + userId);
        params.put("message_ids", messageIds + "");
        post("", mapToRequestParams(params), cls, callback);
    }

    public void getPublicNotificationChannel(Class<? extends MDModel>  cls, IHttpResponseCallback callback) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_PUBLIC_NOFICATION_CHANNEL);
        // The only extra field is a fixed group value of "2".
        params.put("group", "2");
        post("", mapToRequestParams(params), cls, callback);
    }

    public void getNoticeList(String userId, int page,
                              Class<? extends MDModel>  cls,
                              IHttpResponseCallback callback) {
        if (StringUtil.isEmpty(userId)) {
            userId = "";
        }

        Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_GET_NOTICE_LIST);
        // Here user_id is sent as given, with no flag prefix.
        params.put("user_id", userId);
        params.put("page", page + "");
        post("", mapToRequestParams(params), cls, callback);
    }
}
