/*
 * Acts as the home screen and the start-up router. onCreate either forwards to GuideActivity and
 * finishes when the stored last version code is below the installed one, or runs setup in a fixed
 * order: notification routing, public push subscription, the delayed one-time hobby guide, drawer
 * and swipe settings, and an update check. Between onStart and onStop it is registered on the
 * event bus, so each PushMessageModel event during that time refreshes the unread message count.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.solnonex.mmc.R;
import com.solnonex.mmc.model.ChatModel;
import com.solnonex.mmc.model.PushMessageModel;
import com.solnonex.mmc.util.BusProviderUtil;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.PackageUtil;
import com.solnonex.mmc.util.PreferencesUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.YunBaPushUtil;
import com.squareup.otto.Subscribe;

/**
 * Main screen. After an install or update it opens the guide pages first. It routes notification
 * launches, subscribes to the public push channel, and shows the hobby guide once.
 */
public class MainActivity extends WYDrawerActivity {

    /**
     * Intent extra key read by goActivityFromNotification; when it is missing the launch is
     * treated as OPEN_FROM_DEFAULT.
     */
    public static final String OPEN_FROM = "open_from";

    public static final int OPEN_FROM_DEFAULT = 0;

    /**
     * Only this value makes onCreate route to a chat or product page.
     */
    public static final int OPEN_FROM_NOTIFICATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //安装或更新后先显示引导页，引导页的最后一页再打开MainActivity
        if (PreferencesUtil.getInstance(this).getValue(PreferencesUtil.KEY_LAST_VERSION_CODE, 0)
                < PackageUtil.getAppVersionCode(this)) {
            // The stored code defaults to 0, so on a first run any installed version code above 0
            // sends the user to the guide.
            goActivity(new Intent(this, GuideActivity.class));
            finish();
            // Returning here skips all the setup below, so this finished instance subscribes to
            // nothing and shows no hobby guide.
            return;
        }
        //通过通知组件，打开所对应的Activity
        goActivityFromNotification();
        //注册YunBa推送公共频道
        YunBaPushUtil.subscribePublicChannel(this);
        //是否显示定制兴趣商品引导页
        showCustomHobbyProduct();
        //不锁定左侧菜单
        isLockDrawerMenu(false);
        //禁止滑动返回
        disableSwipeBack(true);
        //检查更新信息
        CommonUtil.checkUpdate(this, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here is paired with unregister in onStop, so bus events reach this screen
        // only while it is started.
        BusProviderUtil.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProviderUtil.unregister(this);
    }

    //获取推送消息改变
    @Subscribe
    public void getPushMessageModel(PushMessageModel pushMessageModel) {
        // The event's contents are not used; any push message simply triggers a recount.
        getUnreadMsgCount();
    }

    /**
     * 是否显示定制兴趣商品引导页
     * 只显示一次
     */
    private void showCustomHobbyProduct() {
        // The check runs one second after onCreate through a Handler on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isShow = PreferencesUtil.getInstance(getApplicationContext())
                        .getValue(PreferencesUtil.KEY_SHOW_CUSTOM_HOBBY_PRODUCT, true);
                if (isShow) {
                    // The flag defaults to true and is set to false before the guide starts, so
                    // only the first run shows it.
                    PreferencesUtil.getInstance(getApplicationContext())
                            .setValue(PreferencesUtil.KEY_SHOW_CUSTOM_HOBBY_PRODUCT, false);
                    Intent intent = new Intent(getApplicationContext(), GuideCustomHobbyProductActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                }
            }
        }, 1000l);
    }

    /**
     * 通过通知组件，打开所对应的Activity带了 OPEN_FROM_NOTIFICATION
     */
    private void goActivityFromNotification() {
        int model = getIntent().getIntExtra(OPEN_FROM, OPEN_FROM_DEFAULT);
        if (model == OPEN_FROM_NOTIFICATION) {
            // A notification launch without this extra returns silently and opens nothing.
            PushMessageModel pushMessageModel = (PushMessageModel) getIntent().getSerializableExtra("param_push_message_model");
            if (StringUtil.isNull(pushMessageModel)) {
                return;
            }
            //如果action为空，直接不打开任何
            if (StringUtil.isEmpty(pushMessageModel.getAction())) {
                // An empty action becomes "", so the equals calls below cannot hit null, and ""
                // matches neither branch.
                pushMessageModel.setAction("");
            }
            Intent intent = new Intent();
            if (pushMessageModel.getAction().equals("msg")) {//消息
                intent.setClass(this, ChatActivity.class);
                ChatModel receiverModel = new ChatModel();
                // The id stays 0 when the push has no id; text that is not a number makes parseInt
                // throw NumberFormatException.
                int id = 0;
                if (!StringUtil.isEmpty(pushMessageModel.getId()))
                    id = Integer.parseInt(pushMessageModel.getId());
                receiverModel.setId(id);
                receiverModel.setAvatar(pushMessageModel.getHead_pic());
                receiverModel.setName(pushMessageModel.getNick());
                receiverModel.setViewType(0);
                intent.putExtra("receiver_chat_model", receiverModel);
                goActivity(intent);
            } else if (pushMessageModel.getAction().equals("item")) {//商品
                intent.setClass(this, HotDetailActivity.class);
                // The product id is passed on as the raw string, unlike the chat branch, which
                // parses it to an int.
                intent.putExtra("key_params_product_id", pushMessageModel.getId());
                goActivity(intent);
            }
        }
    }
}
