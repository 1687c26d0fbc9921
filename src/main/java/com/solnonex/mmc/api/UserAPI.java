/*
 * Account requests built on MDAPI: registration, login, SMS codes, password reset and change, and
 * profile reads and edits. Each method replaces empty string inputs with "" and puts the endpoint
 * name under "i", with its own fields, into a sorted map. It then posts what mapToRequestParams
 * returns to the server root. Every request therefore also carries the device, version, time and
 * login fields and the "s" signature.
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

public class UserAPI extends MDAPI {

    /**
     * Endpoint names are sent as "i". All requests go to the same server root and are told apart
     * only by this value.
     */
    private static final String API_REGISTER = "user.regist";
    private static final String API_GET_VALID_VERIFY_CODE_TIME = "user.pwd.getCodeRemaintime";
    private static final String API_GET_USER_INFO = "user.center.getInfo";
    private static final String API_SEND_SMS_VERIFY_CODE = "user.getConfirmCode";
    private static final String API_LOGIN = "user.login";
    private static final String API_RESET_PWD = "user.pwd.save";
    private static final String API_CHECK_VERIFY_CODE = "user.pwd.vercode";
    private static final String API_SEND_FIND_PWD_VERIFY_CODE = "user.pwd.smscode";
    private static final String API_UPDATE_AVATAR = "user.center.setHeadPic";
    private static final String API_SET_NICK="user.center.setNick";
    private static final String API_SET_PWD="user.center.setPwd";
    private static final String API_SET_MOBILE="user.center.setPhone";
    private static final String API_SEND_ALTER_MOBILE_VERIFY_CODE="user.center.setPhoneSmscode";

    public UserAPI(Context context) {
        super(context);
    }

    public void registerUser(String mobile, String password, String verifyCode,
                             Class<? extends MDModel>  cls, IHttpResponseCallback callback) {
        // Empty inputs are not rejected here; they are sent as empty strings.
        if (StringUtil.isEmpty(mobile)) {
            mobile = "";
        }

        if (StringUtil.isEmpty(password)) {
            password = "";
        }

        if (StringUtil.isEmpty(verifyCode)) {
            verifyCode = "";
        }

        Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_REGISTER);
        params.put("phone", mobile);
        params.put("pwd", password);
        // The verify code goes under "confirm", while checkFindPwdVerifyCode sends its code under
        // "code".
        params.put("confirm", verifyCode);
        post("", mapToRequestParams(params), cls, callback);
    }

    public void login(String mobile, String password,
                      Class<? extends MDModel>  cls, IHttpResponseCallback callback) {
        if (StringUtil.isEmpty(mobile)) {
            mobile = "";
        }

        if (StringUtil.isEmpty(password)) {
            password = "";
        }
        // login sends the same "phone" and "pwd" keys as registerUser, just without "confirm".
        Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_LOGIN);
        params.put("phone", mobile);
        params.put("pwd", password);
        post("", mapToRequestParams(params), cls, callback);
    }

    public void sendSmsVerifyCode(String mobile,
                                  Class<? extends MDModel>  cls, IHttpResponseCallback callback) {
        if (StringUtil.isEmpty(mobile)) {
            mobile = "";
        }

        Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_SEND_SMS_VERIFY_CODE);
        params.put("phone", mobile);
        post("", mapToRequestParams(params), cls, callback);
    }

    public void setResetPwd(String newPwd, String rand,
                            Class<? extends MDModel>  cls, IHttpResponseCallback callback) {
        if (StringUtil.isEmpty(rand)) {
            rand = "";
        }

        if (StringUtil.isEmpty(newPwd)) {
            newPwd = "";
        }

        Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_RESET_PWD);
        // The new password goes as "pwd" with the rand value beside it, both as given.
        params.put("rand", rand);
        params.put("pwd", newPwd);
        post("", mapToRequestParams(params), cls, callback);
    }

    public void checkFindPwdVerifyCode(String mobile, String verifyCode,
                                       Class<? extends MDModel>  cls, IHttpResponseCallback callback) {

        if (StringUtil.isEmpty(verifyCode)) {
            verifyCode = "";
        }

        if (StringUtil.isEmpty(mobile)) {
            mobile = "";
        }

        Map<String, String> params = new TreeMap<String, String>();
        // The phone goes under "phone" and the code under "code", unlike the "confirm" key used at
        // registration.
        params.put("i", API_CHECK_VERIFY_CODE);
        params.put("phone", mobile);
        params.put("code", verifyCode);
        post("", mapToRequestParams(params), cls, callback);
    }

    public void sendFindPwdVerifyCode(String mobile,
                                      Class<? extends MDModel> cls,
                                      IHttpResponseCallback callback) {
        if (StringUtil.isEmpty(mobile)) {
            mobile = "";
        }

        // sendFindPwdVerifyCode and sendSmsVerifyCode send the same "phone" field and differ only
        // in the "i" endpoint name.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_SEND_FIND_PWD_VERIFY_CODE);
        params.put("phone", mobile);
        post("", mapToRequestParams(params), cls, callback);
    }

    public void getFindPwdValidVerifyCodeTime(Class<? extends MDModel>  cls, IHttpResponseCallback callback) {
        // There are no caller fields at all; the request holds only "i" and the common fields from
        // mapToRequestParams.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_GET_VALID_VERIFY_CODE_TIME);
        post("", mapToRequestParams(params), cls, callback);
    }

    public void updateAvatar(String userId, String fileName,
                             Class<? extends MDModel> cls, IHttpResponseCallback callback) {
        if (StringUtil.isEmpty(userId)) {
            userId = "";
        }
        if (StringUtil.isEmpty(fileName)) {
            // An empty fileName becomes "", and new File("") names no existing file, so the attach
            // below fails.
            fileName = "";
        }

        Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_UPDATE_AVATAR);
        params.put("user_id", userId);

        // Signing happens before head_pic is attached, so the file is not part of the signature.
        RequestParams requestParams = mapToRequestParams(params);
        try {
            requestParams.put("head_pic", new File (fileName));
        } catch (FileNotFoundException e) {
            // The failure is only printed. The request is still posted without a head_pic part,
            // and the callback gets the server's answer.
            e.printStackTrace();
        }

        post("", requestParams, cls, callback);
    }

    public void getUserInfo(String userId, Class<? extends MDModel> cls, IHttpResponseCallback callback) {
        // user_id is neither flagged nor checked; an empty id is sent as "".
        if (StringUtil.isEmpty(userId)) {
            userId = "";
        }

        Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_GET_USER_INFO);
        params.put("user_id", userId);
        post("", mapToRequestParams(params), cls, callback);
    }
    /**
     * Sends user_id and the new nick. An empty nick is sent as "" rather than refused.
     */
    public void setNick(String userId,String nick,Class<? extends MDModel> cls, IHttpResponseCallback callback){
    	if (StringUtil.isEmpty(userId)) {
            userId = "";
        }

    	if (StringUtil.isEmpty(nick)) {
            nick = "";
        }
        Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_SET_NICK);
        params.put("user_id",userId);
        params.put("nick", nick);
        post("", mapToRequestParams(params), cls, callback);
    }
    
    /**
     * Both passwords are sent as given, under old_pwd and new_pwd. Nothing here compares them or
     * checks their length.
     */
    public void setPwd(String userId,String oldPwd,String newPwd,Class<? extends MDModel> cls, IHttpResponseCallback callback){
    	if (StringUtil.isEmpty(userId)) {
            userId = "";
        }

    	if (StringUtil.isEmpty(oldPwd)) {
    		oldPwd = "";
        }
    	
    	if (StringUtil.isEmpty(newPwd)) {
    		newPwd = "";
        }
    	Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_SET_PWD);
        params.put("user_id",userId);
        params.put("old_pwd",oldPwd);
        params.put("new_pwd",newPwd);
        post("", mapToRequestParams(params), cls, callback);
    }
    
    /**
     * Sends the new number as new_phone and the code as sms_code. These keys differ from the phone
     * and confirm keys used at registration.
     */
    public void setMobile(String userId,String newMobile,String verifyCode,Class<? extends MDModel> cls, IHttpResponseCallback callback){
    	if (StringUtil.isEmpty(userId)) {
            userId = "";
        }

    	if (StringUtil.isEmpty(newMobile)) {
    		newMobile = "";
        }
    	
    	if (StringUtil.isEmpty(verifyCode)) {
    		verifyCode = "";
        }
    	
    	Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_SET_MOBILE);
        params.put("user_id",userId);
        params.put("new_phone",newMobile);
        params.put("sms_code",verifyCode);
        post("", mapToRequestParams(params), cls, callback);
    }
    
    /**
     * Asks for a code for a phone change. Like the other code senders, it posts only phone, under
     * its own endpoint name.
     */
    public void sendAlterMobileVerifyCode(String mobile,Class<? extends MDModel> cls, IHttpResponseCallback callback){
    	if (StringUtil.isEmpty(mobile)) {
    		mobile = "";
        }
    	Map<String, String> params = new TreeMap<String, String>();
        params.put("i", API_SEND_ALTER_MOBILE_VERIFY_CODE);
        params.put("phone", mobile);
        post("", mapToRequestParams(params), cls, callback);
    }
}
