/*
 * Reads and writes the signed-in user's details through PreferencesUtil, one key per field, and
 * builds the access flag sent to the server. A user counts as logged in when both the stored
 * mobile and the user id are non-empty, so setUserId and setUserMobile together decide isLogin,
 * and clearLoginStatus undoes it. setAlias also registers the alias with the push service before
 * storing it.
 */
package com.solnonex.mmc.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solnonex.mmc.model.LoginModel;

/**
 * 用户信息工具
 */
public class UserMsgUtil {

    private UserMsgUtil(){}

    /**
     * 服务器接口安全access验证方法:API Flag构造说明
     * 登录状态(1位) +"-" + 用户手机号+"-"+md5(盐值+用户手机号)  "-" + 用户id+"-"+md5(盐值+用户id)
     * 说明:
     * 1.登录状态(1位):0为匿名登录,2为登录成功登录
     * 2.未登录: 0-手机号-md5(盐值+手机号)
     */
    public static String getLoginFlag(Context context){
        String flag;
        String phoneId = PreferencesUtil.getInstance(context).getValue("key_user_mobile", "");
        String userId = PreferencesUtil.getInstance(context).getValue("key_user_id", "");
        // Logged-in format: 2-mobile-md5(salt+mobile)-id-md5(salt+id); the anonymous branch below
        // builds only three parts and starts with 0.
        if(isLogin(context)) {
            flag = "2-"+phoneId+"-"+PublicMd5.stringToMD5("<API_FLAG_SALT>"+phoneId)+"-"+userId+"-"+PublicMd5.stringToMD5("<API_FLAG_SALT>"+userId);
        }else {
            // Anonymous callers use the device line number when the telephony service returns a
            // non-empty one, and the fixed default number otherwise. Any exception from the
            // lookup, such as a missing permission, is caught and the default is kept.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneId = "13800138000";
            try {
                if(tm.getLine1Number() != null && !tm.getLine1Number().equals("")){
                    phoneId = tm.getLine1Number();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            flag = "0-"+phoneId+"-"+PublicMd5.stringToMD5("<API_FLAG_SALT>"+phoneId);
        }
        return flag;
    }

    /**
     * 是否已经登录
     * @param context
     * @return
     */
    public static boolean isLogin(Context context){
        String phoneId = PreferencesUtil.getInstance(context).getValue("key_user_mobile", "");
        String userId = PreferencesUtil.getInstance(context).getValue("key_user_id", "");
        // Both values must be present; a stored id with an empty mobile still counts as logged
        // out.
        return !TextUtils.isEmpty(phoneId) && !TextUtils.isEmpty(userId);
    }

    /**
     * 清除用户的登录状态
     * @param context
     */
    public static void clearLoginStatus(Context context){
        // Only id, mobile and avatar are reset, which is enough to make isLogin false; name, alias
        // and the stored login model keep their values.
        UserMsgUtil.setUserId(context, "");
        UserMsgUtil.setUserMobile(context, "");
        UserMsgUtil.setUserAvatar(context, "");
    }

    /**
     * 获取用户id
     * @param context
     * @return
     */
    public static String getUserId(Context context){
        return PreferencesUtil.getInstance(context).getValue("key_user_id", "");
    }

    /**
     * 设置用户id
     * @param userId
     * @param context
     */
    public static void setUserId(Context context, String userId){
        PreferencesUtil.getInstance(context).setValue("key_user_id", userId);
    }

    /**
     * 获取int类型id，如果id为空默认为-1
     * @param context
     * @return 
     */
    public static int getUserIdInt(Context context){
        int userId;
        String id = getUserId(context);
        try {
            // An empty id maps straight to -1; a non-numeric id such as "abc" makes parseInt
            // throw, and the catch also yields -1.
            if (StringUtil.isEmpty(id)) {
                id = "-1";
            }
            userId = Integer.parseInt(id);
        } catch (Exception e) {
            e.printStackTrace();
            userId = -1;
        }
        return userId;
    }
    /**
     * 获取用户手机号
     * @param context
     * @return
     */
    public static String getUserMobile(Context context){
        return PreferencesUtil.getInstance(context).getValue("key_user_mobile", "");
    }

    /**
     * 设置用户手机号
     * @param context
     */
    public static void setUserMobile(Context context, String mobile){
        PreferencesUtil.getInstance(context).setValue("key_user_mobile", mobile);
    }

    /**
     * 获取用户名字
     * @param context
     * @return
     */
    public static String getUserName(Context context){
        String name = PreferencesUtil.getInstance(context).getValue("key_user_name", "");
        // Falls back to the stored mobile, so a user without a name shows the phone number, or an
        // empty string when logged out.
        if(StringUtil.isEmpty(name)){
            name = getUserMobile(context);
        }
        return name;
    }

    /**
     * 设置用户名字
     * @param context
     */
    public static void setUserName(Context context, String userName){
        PreferencesUtil.getInstance(context).setValue("key_user_name", userName);
    }
    /**
     * 获取用户头像的Url
     * @param context
     * @return
     */
    public static String getUserAvatar(Context context){
        return PreferencesUtil.getInstance(context).getValue("key_user_avatar", "");
    }

    /**
     * 设置用户头像的Url
     * @param context
     */
    public static void setUserAvatar(Context context, String avatarUrl){
        PreferencesUtil.getInstance(context).setValue("key_user_avatar", avatarUrl);
    }

    /**
     * 设置云巴别名
     * @param alias
     */
    public static void setAlias(Context context, String alias){
        // Whatever StringUtil.isEmpty rejects is replaced by an empty string before it reaches the
        // push service and preferences.
        if(StringUtil.isEmpty(alias)){
            alias = "";
        }
        // Push registration is asynchronous and its result is only logged, so the alias is stored
        // locally even if registration fails.
        YunBaPushUtil.setAlias(context, alias);
        PreferencesUtil.getInstance(context).setValue("key_user_alias", alias);
    }

    /**
     * 获取云巴别名
     * @param context
     * @return
     */
    public static String getAlias(Context context){
        return PreferencesUtil.getInstance(context).getValue("key_user_alias", "");
    }

    /**
     * Stores the given string as is; getLoginModel expects it to be JSON for LoginModel.
     */
    public static void setLoginModel(Context context, String userModel){
        PreferencesUtil.getInstance(context).setValue("key_user_model", userModel);
    }

    /**
     * 获取保存的登录信息
     * @param context
     * @return
     */
    public static LoginModel getLoginModel(Context context){
        LoginModel loginModel = null;
        try {
            String login = PreferencesUtil.getInstance(context).getValue("key_user_model", "");
            Gson gson = new Gson();
            // Malformed JSON throws and is caught, so the method returns null; callers must handle
            // null when nothing usable is stored.
            loginModel = gson.fromJson(login, LoginModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginModel;
    }
}
