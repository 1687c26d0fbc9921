/*
 * Wraps the YunBa push client: starting it, setting the alias, subscribing and unsubscribing
 * channels, and posting local notifications for received messages. The calls are asynchronous and
 * their callbacks chain. unsubscribeUserChannel fetches the alias's topics and unsubscribes them.
 * A successful unsubscribe with the public flag posts a message to the shared handler, which runs
 * subscribePublicChannel. That method fetches channel names over HTTP and subscribes to them, and
 * a successful subscribe then logs the alias's topic list. init should run first so the static
 * handler is created on a thread with a Looper.
 */
package com.solnonex.mmc.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnonex.mmc.R;
import com.solnonex.mmc.api.MessageAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.PublicChannelModel;
import com.solnonex.mmc.model.PushMessageModel;
import com.solnonex.mmc.ui.MainActivity;
import com.solnonex.mmc.ui.NotificationOpenActivity;

import cz.msebera.android.httpclient.Header;

import io.yunba.android.manager.YunBaManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送相关的工具
 */
public class YunBaPushUtil {

    private static final String TAG = YunBaPushUtil.class.getSimpleName();

    /**
     * 启动云巴推送并初始化Handler
     * @param context
     */
    public static void init(Context context){
        // Creating the handler here binds it to the calling thread's Looper, normally the main
        // thread, before any push callback needs it.
        YunBaManager.start(context);
        getInstanceHandler();
    }

    /**
     * Shared by every caller; created lazily once and never replaced.
     */
    private static Handler handler;
    public synchronized static Handler getInstanceHandler(){
        if(StringUtil.isNull(handler)){
            // The no-argument Handler constructor uses the current thread's Looper, so a first
            // call from a thread without one throws.
            handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what){
                        // Message what 1 carries a Context in obj and starts the public channel
                        // subscription on the handler's thread instead of inside the push
                        // callback.
                        case 1:
                            Context context = (Context) msg.obj;
                            YunBaPushUtil.subscribePublicChannel(context);
                            break;
                    }
                }
            };
        }
        return handler;
    }

    /**
     * 通过Handler拉取全局频道并订阅
     * @param context
     */
    private static void subscribePublicChannelMsg(Context context){
        // Posts rather than calls directly, so subscribePublicChannel runs later on the handler's
        // thread.
        Message message = new Message();
        message.obj = context;
        message.what = 1;
        getInstanceHandler().sendMessage(message);
    }

    /**
     * 显示通知
     * @param context
     * @param pushMessageModel
     * @return
     */
    public static boolean showNotifation(Context context, PushMessageModel pushMessageModel){
        boolean isSuccess;
        try {
            String title = "您有新消息";
            String sumarry = "您有新消息";
            // A missing model, title or body falls back to the default text, so a notification is
            // still shown for a null message.
            if(!StringUtil.isNull(pushMessageModel)){
                if(!StringUtil.isEmpty(pushMessageModel.getTitle())){
                    title = pushMessageModel.getTitle();
                }
                if(!StringUtil.isEmpty(pushMessageModel.getBody())){
                    sumarry = pushMessageModel.getBody();
                }
            }

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(sumarry);


            mBuilder.setSound(alarmSound);
            // The Android vibration pattern alternates wait and vibrate durations in milliseconds:
            // wait 500, vibrate 500, wait 500.
            mBuilder.setVibrate(new long[]{500, 500, 500});
            // Auto-cancel removes the notification once it is tapped.
            mBuilder.setAutoCancel(true);

            Intent resultIntent = new Intent(context, NotificationOpenActivity.class);
            resultIntent.putExtra("param_push_message_model", pushMessageModel);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Builds a back stack from MainActivity's declared parents, followed by the activity
            // that opens the message.
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(resultIntent);

            // A random id serves as both the notification id and the PendingIntent request code.
            // Each message therefore gets its own notification and its own extras instead of
            // replacing an earlier one. Two equal random values would share both.
            int notificationId = new Random().nextInt();
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(notificationId, mBuilder.build());

            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 订阅用户频道。不关心操作结果
     * @param context
     * @param subscribeName 需要订阅的频道
     */
    public static void subscribe(Context context, String subscribeName){
        // Wraps the single name in a one-element array for the array overload.
        String[] channel = new String[]{subscribeName};
        subscribe(context, channel);
    }

    /**
     * 订阅用户频道。不关心操作结果
     * @param context
     * @param subscribeName 需要订阅的频道
     */
    public static void subscribe(Context context, List subscribeName){
        try {
            if (!ListUtil.isEmpty(subscribeName)) {
                int size = subscribeName.size();
                // The raw list is copied into a String array; a non-String element makes the copy
                // fail, the exception is caught below, and nothing is subscribed.
                String[] channel  = (String[]) subscribeName.toArray(new String[size]);
                subscribe(context, channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 订阅用户频道。不关心操作结果
     * @param context
     * @param subscribeName 需要订阅的频道
     */
    public static void subscribe(final Context context, String[] subscribeName){
        try {
            // A null array is ignored without logging.
            if (!StringUtil.isNull(subscribeName)) {
                YunBaManager.subscribe(context, subscribeName, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        LogUtil.i(TAG, "注册频道成功");
                        // On success the alias's topic list is fetched, which only logs it.
                        getUserChannelList(context);
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        LogUtil.e(TAG, "注册频道失败");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订阅的频道
     * @param context
     * @param subscribeName 需要取消订阅的频道
     */
    public static void unsubscribe(final Context context, String subscribeName){
        // Empty names are logged and skipped; this overload never resubscribes the public channel.
        if(StringUtil.isEmpty(subscribeName)){
            LogUtil.e(TAG, "频道名为空");
        }else {
            unsubscribe(context, new String[]{subscribeName}, false);
        }
    }

    /**
     * 取消订阅用户频道。不关心操作结果
     * @param context
     * @param subscribeName 需要取消订阅的频道
     * @param isSubscribePublicChannel 是否订阅全局频道
     */
    public static void unsubscribe(Context context, List subscribeName, boolean isSubscribePublicChannel){
        try {
            if (!ListUtil.isEmpty(subscribeName)) {
                int size = subscribeName.size();
                String[] channel  = (String[]) subscribeName.toArray(new String[size]);
                unsubscribe(context, channel, isSubscribePublicChannel);
            } else if (isSubscribePublicChannel) {
                subscribePublicChannelMsg(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订阅参数中的频道
     * @param context
     * @param unsubscribeChannels 需要取消订阅的频道
     * @param isSubscribePublicChannel 是否订阅全局频道
     */
    public static void unsubscribe(final Context context, String[] unsubscribeChannels, final boolean isSubscribePublicChannel){
        try {
            if (!StringUtil.isNull(unsubscribeChannels)) {
                // The listener captures context and the flag, which is why both parameters are
                // final.
                YunBaManager.unsubscribe(context, unsubscribeChannels, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        LogUtil.i(TAG, "解绑频道成功");
                        // The public channel is subscribed only after the unsubscribe succeeds; on
                        // failure nothing further happens.
                        if (isSubscribePublicChannel) {
                            subscribePublicChannelMsg(context);
                        } else {
                            getUserChannelList(context);
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        LogUtil.e(TAG, "解绑频道失败");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 给用户设置别名
     * @param alias 别名
     */
    public static void setAlias(Context context, String alias){
        // The outcome is only logged; callers get no sign of failure.
        YunBaManager.setAlias(context, alias, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken iMqttToken) {
                LogUtil.i(TAG, "注册别名成功");
            }

            @Override
            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                LogUtil.i(TAG, "注册别名失败");
            }
        });
    }

    /**
     * 解绑用户订阅的频道，之后订阅全局频道
     */
    public static void unsubscribeUserChannel(final Context context){
        try {
            String alias = UserMsgUtil.getAlias(context);  //下述方法获取用户订阅的频道列表
            YunBaManager.getTopicList(context, alias, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken mqttToken) {
                    JSONObject result = mqttToken.getResult();
                    try {
                        // A missing "topics" key throws JSONException and ends the chain, so
                        // nothing is unsubscribed and the public channel is not subscribed.
                        JSONArray topics = result.getJSONArray("topics");
                        LogUtil.i(TAG, "用户订阅的频道列表:" + topics.toString());

                        Type listType = new TypeToken<ArrayList<String>>(){}.getType();
                        // Gson turns the JSON array text into a list of channel names for the List
                        // overload of unsubscribe.
                        ArrayList<String> channel = new Gson().fromJson(topics.toString(), listType);
                        // Passing true means a successful unsubscribe, or an empty topic list,
                        // leads on to the public channel subscription.
                        unsubscribe(context, channel, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    // Only MqttException failures are logged with their reason code; other
                    // failures pass silently.
                    if (exception instanceof MqttException) {
                        MqttException ex = (MqttException) exception;
                        String msg = "getTopicList failed with error code : " + ex.getReasonCode();
                        LogUtil.e(TAG, "获取用户订阅的频道列表失败:" + msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据别名获取用户定制的频道信息
     */
    public static void getUserChannelList(final Context context){
        try {
            String alias = UserMsgUtil.getAlias(context);
            // Same query as in unsubscribeUserChannel, but the topics are only logged, not acted
            // on.
            YunBaManager.getTopicList(context, alias, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken mqttToken) {
                    JSONObject result = mqttToken.getResult();
                    try {
                        JSONArray topics = result.getJSONArray("topics");
                        LogUtil.i(TAG, "用户订阅的频道列表:" + topics.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    if (exception instanceof MqttException) {
                        MqttException ex = (MqttException) exception;
                        String msg = "getTopicList failed with error code : " + ex.getReasonCode();
                        LogUtil.e(TAG, "获取用户订阅的频道列表失败:" + msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last step of the chain: asks the server for public channel names and subscribes to all of
     * them.
     */
    public static void subscribePublicChannel(final Context context){
        MessageAPI messageAPI = new MessageAPI(context);
        messageAPI.getPublicNotificationChannel(PublicChannelModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object responseObj) {
                // The response is cast to PublicChannelModel; an empty data list subscribes
                // nothing.
                PublicChannelModel publicChannelModel = (PublicChannelModel) responseObj;
                if(!ListUtil.isEmpty(publicChannelModel.getData())){
                    // Uses the List overload, whose successful subscribe then logs the user's
                    // topic list.
                    subscribe(context, publicChannelModel.getData());
                }
            }

            @Override
            public void onFinishResult() {

            }
        });
    }
}
