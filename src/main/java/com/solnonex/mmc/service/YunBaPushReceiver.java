/*
 * Receives each YunBa push broadcast and turns its payload into one PushMessageModel that is then
 * used twice, first on the shared bus, then for a notification.
 */
package com.solnonex.mmc.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.solnonex.mmc.model.PushMessageModel;
import com.solnonex.mmc.util.BusProviderUtil;
import com.solnonex.mmc.util.YunBaPushUtil;

import io.yunba.android.manager.YunBaManager;

/**
 * 云巴推送消息：解析成PushMessageModel，发到总线上（刷新未读数、聊天页追加）并显示通知
 */
public class YunBaPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A fresh Gson parses the MQTT_MSG extra; malformed JSON throws out of onReceive.
        PushMessageModel pushMessageModel = new Gson().fromJson(intent.getStringExtra(YunBaManager.MQTT_MSG), PushMessageModel.class);
        BusProviderUtil.getInstance().post(pushMessageModel);
        YunBaPushUtil.showNotifation(context, pushMessageModel);
    }
}
