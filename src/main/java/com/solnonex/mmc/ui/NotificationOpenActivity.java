/*
 * Relays a tapped push notification: it reads the PushMessageModel from its own intent, forwards
 * it to MainActivity together with an open_from marker, and closes itself immediately.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;

import com.solnonex.mmc.model.PushMessageModel;

/**
 * 推送的点击逻辑：
 * 把推送信息传递给主界面
 */
public class NotificationOpenActivity extends WYActivity {

    public static final String PARMA_PUSH_MESSAGE_MODEL = "param_push_message_model";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushMessageModel pushMessageModel = (PushMessageModel) getIntent().getSerializableExtra(PARMA_PUSH_MESSAGE_MODEL);
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra(PARMA_PUSH_MESSAGE_MODEL, pushMessageModel);
        // OPEN_FROM_NOTIFICATION tells MainActivity it was opened from the notification bar.
        intent.putExtra("open_from", MainActivity.OPEN_FROM_NOTIFICATION);//来自打开通知栏
        goActivity(intent);
        // Finishing right after starting MainActivity keeps this relay screen off the back stack.
        finish();
    }
}
