/*
 * Bottom share menu added to a caller's RelativeLayout. The constructor inflates the menu, adds it
 * to the root and wires its buttons; show and hide slide it in and out by the screen height;
 * setShareData and setCoppyWebsite fill in the title, link, text, image and copy link that the
 * buttons use. A share button hides the menu, then share dispatches by view id to a per-platform
 * method that cuts the text to that platform's limits, builds ShareSDK params and starts the
 * share. ShareSDK reports back through platformActionListener, which turns each outcome into a
 * Message for handler, and handler shows the toast on the thread that created the view. Call
 * setShareData before a share button is pressed, because msg starts empty and share refuses empty
 * content.
 */
package com.solnonex.mmc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solnonex.mmc.R;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.LogUtil;
import com.solnonex.mmc.util.ScreenSizeUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.VerifyUtil;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;

public class ShareView {

    private final String TAG = ShareView.class.getSimpleName();
    /**
     * Message codes for handler. platformActionListener sends one of these per ShareSDK outcome,
     * with obj carrying the Platform, or the Throwable for failures.
     */
    private final int SHARE_SUCCESS = 1;
    private final int SHARE_FAIL = 2;

    public static final String OFFICIAL_WEBSITE = "http://www.shareapp.example";
    private final int SHARE_CANCEL = 3;

    private Context context;
    private RelativeLayout rootView;
    private LinearLayout shareMenu;
    private TextView tvWeixinFriend;
    private TextView tvWeixin;
    private TextView tvQQ;
    private TextView tvWeibo;
    private TextView tvClose;
    private TextView tvCoppy;

    /**
     * Starts empty, so the copy button reports failure until setCoppyWebsite is called.
     */
    private String coppyWebsite = "";// 复制的链接

    /**
     * These are the values used if a share starts before setShareData. msg is empty, so share
     * stops early, and titleUrl starts at OFFICIAL_WEBSITE.
     */
    private String title = "";// 要分享的数据内容
    private String titleUrl = OFFICIAL_WEBSITE;
    private String msg = "";
    private String imageUrl = "";

    private Handler handler;

    public ShareView(Context context, RelativeLayout rootView) {
        this.context = context;
        this.rootView = rootView;

        // Created without a Looper argument, so it binds to the constructing thread's Looper. The
        // constructor must run on a thread that has one, such as the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case SHARE_SUCCESS:
                        try {
                            Platform platform = (Platform) msg.obj;
                            // There is no success toast for either WeChat platform, or for Sina
                            // Weibo when its client is valid. Every other platform gets one.
                            if (!platform.getName().equals(Wechat.NAME)
                                    && !platform.getName().equals(WechatMoments.NAME)
                                    && !(platform.getName().equals(SinaWeibo.NAME) && platform.isClientValid())) {
                                ToastUtil.show(context, "分享成功");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case SHARE_FAIL:

                        try {
                            // obj is the Throwable from onError, and its simple class name picks
                            // the message. shareWeibo's catch sends a null obj, which throws here
                            // and lands in the catch below, giving the generic failure toast.
                            String expName = msg.obj.getClass().getSimpleName();
                            if ("WechatClientNotExistException".equals(expName)
                                    || "WechatTimelineNotSupportedException".equals(expName)
                                    || "WechatFavoriteNotSupportedException".equals(expName)) {
                                // 微信未安装或版本太低
                                ToastUtil.show(context, "微信未安装或版本太低！");
                            } else if ("QQClientNotExistException".equals(expName)) {
                                // QQ未安装或版本太低
                                ToastUtil.show(context, "QQ未安装或版本太低！");
                            } else {
                                ToastUtil.show(context, "分享失败,请稍候重试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.show(context, "分享失败,请稍候重试");
                        }

                        break;
                    case SHARE_CANCEL:
                        try {
                            ToastUtil.show(context, "分享已取消");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };

        // init inflates into rootView, so it has to run after rootView is assigned.
        init();
    }

    /**
     * 设置需要分享的数据
     *
     * @param title    标题
     * @param titleUrl 标题连接
     * @param msg      内容
     * @param imageUrl 图片地址
     */
    public void setShareData(String title, String titleUrl, String msg, String imageUrl) {
        // Defaults are filled in before trimming: an empty title becomes the app name, an empty
        // titleUrl becomes OFFICIAL_WEBSITE, an empty msg becomes the resolved title, and an empty
        // imageUrl becomes "". Example: setShareData("", "", "", "") leaves both title and msg
        // equal to the app name.
        if (StringUtil.isEmpty(title)) {
            title = context.getResources().getString(R.string.app_name);
        }
        if (StringUtil.isEmpty(titleUrl)) {
            titleUrl = OFFICIAL_WEBSITE;
        }
        if (StringUtil.isEmpty(msg)) {
            msg = title;
        }
        if (StringUtil.isEmpty(imageUrl)) {
            imageUrl = "";
        }

        this.title = title.trim();
        this.titleUrl = titleUrl.trim();
        this.msg = msg.trim();
        this.imageUrl = imageUrl.trim();
    }

    private void init() {
        // Inflating against rootView with attachToRoot false gives the menu
        // RelativeLayout.LayoutParams from the layout XML, which the cast below relies on. addView
        // then attaches the menu once, in the state the layout defines.
        shareMenu = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.share_view, rootView, false);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareMenu.getLayoutParams();
        shareMenu.setLayoutParams(params);

        rootView.addView(shareMenu);

        tvWeixinFriend = (TextView) shareMenu.findViewById(R.id.tvWeixinFriend);
        tvWeixin = (TextView) shareMenu.findViewById(R.id.tvWeixin);
        tvQQ = (TextView) shareMenu.findViewById(R.id.tvQQ);
        tvWeibo = (TextView) shareMenu.findViewById(R.id.tvWeibo);
        tvClose = (TextView) shareMenu.findViewById(R.id.tvClose);
        tvCoppy = (TextView) shareMenu.findViewById(R.id.tvCoppy);

        // A tap on the menu's own area, outside a button, slides the menu away.
        shareMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
                LogUtil.i(TAG, "hint share view");
            }
        });

        // The four platform buttons share one path; share tells them apart by view id.
        tvWeixinFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(v);
            }
        });
        tvWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(v);
            }
        });
        tvQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(v);
            }
        });
        tvWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(v);
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        tvCoppy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is trimmed only for the emptiness check; the untrimmed string is what
                // goes to the clipboard.
                if (TextUtils.isEmpty(coppyWebsite.trim())) {
                    ToastUtil.show(context, "复制失败，链接地址为空");
                } else {
                    ClipboardManager copy = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    copy.setText(coppyWebsite);
                    ToastUtil.show(context, "复制成功");
                }
            }
        });
    }


    /**
     * Shares a webpage card to the Wechat platform for the tvWeixin button. A title of 256 or more
     * chars becomes its first 251 chars plus "..." (254 in all). A text of 512 or more becomes 507
     * plus "..." (510 in all).
     */
    private void shareWeixin() {
        String _title = title;
        String _msg = msg;
        if (title.length() >= 256) {
            _title = title.substring(0, 251) + "...";
        }
        if (msg.length() >= 512) {
            _msg = msg.substring(0, 507) + "...";
        }
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle(_title);
        sp.setText(_msg);
        // A remote image is used only when imageUrl passes VerifyUtil.isWebsite. Otherwise the
        // launcher icon is decoded and sent as bitmap data.
        if (!StringUtil.isEmpty(imageUrl) && VerifyUtil.isWebsite(imageUrl)) {
            sp.setImageUrl(imageUrl);
        } else {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            sp.setImageData(bmp);
        }
        sp.setUrl(titleUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        weixin.setPlatformActionListener(platformActionListener);
        weixin.share(sp);
    }


    /**
     * Uses the same cuts and image choice as shareWeixin but sends to WechatMoments; it serves the
     * tvWeixinFriend button.
     */
    private void shareWeixinFriend() {
        String _title = title;
        String _msg = msg;
        if (title.length() >= 256) {
            _title = title.substring(0, 251) + "...";
        }
        if (msg.length() >= 512) {
            _msg = msg.substring(0, 507) + "...";
        }
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle(_title);
        sp.setText(_msg);
        if (!StringUtil.isEmpty(imageUrl) && VerifyUtil.isWebsite(imageUrl)) {
            sp.setImageUrl(imageUrl);
        } else {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            sp.setImageData(bmp);
        }
        sp.setUrl(titleUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(platformActionListener);
        wechatMoments.share(sp);
    }


    private void shareQZone() {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl);
        sp.setText(msg);
        sp.setImageUrl(imageUrl);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(platformActionListener);
        qzone.share(sp);
    }

    /**
     * A title over 30 chars becomes 25 plus "..." (28). Text over 40 becomes 35 plus "..." (38).
     * Example: a 31-char title is cut, while a 30-char title is kept whole.
     */
    private void shareQQ() {
        String _title = title;
        String _msg = msg;
        if (title.length() > 30) {
            _title = title.substring(0, 25) + "...";
        }
        if (msg.length() > 40) {
            _msg = msg.substring(0, 35) + "...";
        }
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle(_title);
        sp.setTitleUrl(titleUrl);
        sp.setUrl(titleUrl);
        sp.setText(_msg);
        // imageUrl is passed as is, so it is "" when no image was set.
        sp.setImageUrl(imageUrl);

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(platformActionListener);
        qq.share(sp);
    }

    private void shareWeibo() {
        // Everything runs inside the try, so any exception while building or starting the share is
        // reported to handler as a failure instead of escaping the click.
        try {
            // Example: a 200-char msg becomes 135 chars plus "..." (138), and then titleUrl is
            // appended with no separator. The final text is therefore 138 chars plus the link's
            // length.
            String weiboShareContent = msg;
            if (msg.length() > 140) {// 超过140字时截断
                weiboShareContent = msg.substring(0, 135) + "...";
            }
            weiboShareContent = weiboShareContent + titleUrl;
            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
            sp.setTitle(title);
            sp.setText(weiboShareContent);
            sp.setUrl(titleUrl);
            sp.setTitleUrl(titleUrl);
            // When the Weibo client is valid, the image goes by URL. Otherwise the file
            // ImageLoaderUtil has cached for imageUrl is used, and with no cached file the post
            // goes out with no image.
            if (weibo.isClientValid()) {
                sp.setImageUrl(imageUrl);
            } else {
                String cacheFilePath = ImageLoaderUtil.getCacheFilePath(imageUrl);
                if (!StringUtil.isEmpty(cacheFilePath)) {
                    sp.setImagePath(cacheFilePath);
                } else {
                    LogUtil.w(TAG, "share weibo image path is null.");
                }
            }
            weibo.setPlatformActionListener(platformActionListener);
            weibo.share(sp);
        } catch (Exception e) {
            e.printStackTrace();
            // 分享失败
            Message message = new Message();
            message.what = SHARE_FAIL;
            message.obj = null;
            handler.sendMessage(message);
        }
    }

    /**
     * The menu is hidden first, so it slides away even when the content check below stops the
     * share.
     */
    private void share(View view) {
        hide(true);

        if (StringUtil.isEmpty(msg)) {
            ToastUtil.show(context, "获取分享内容失败");
            return;
        }
        // tvCoppy and tvClose have their own listeners; any id not listed here does nothing.
        switch (view.getId()) {
            case R.id.tvWeixin:
                shareWeixin();
                break;
            case R.id.tvQQ:
                shareQQ();
                break;
            case R.id.tvWeibo:
                shareWeibo();
                break;
            case R.id.tvWeixinFriend:
                shareWeixinFriend();
                break;
        }
    }

    /**
     * 设置需要复制的链接
     *
     * @param coppyWebsite
     */
    public void setCoppyWebsite(String coppyWebsite) {
        // An empty argument falls back to OFFICIAL_WEBSITE, so after this call the copy button
        // always has a link.
        this.coppyWebsite = StringUtil.isEmpty(coppyWebsite) ? OFFICIAL_WEBSITE : coppyWebsite;
    }

    public void hide() {
        hide(true);
    }

    /**
     * Slides the menu from offset 0 down by the screen height from ScreenSizeUtil, out of sight.
     * Visibility is left as it is. isAnimation false uses 0 ms, which is an immediate jump. If the
     * menu was never built, it logs a warning and returns.
     */
    public void hide(boolean isAnimation) {
        if (shareMenu == null) {
            LogUtil.w(TAG, "shareView is null");
            return;
        }
        float mobileHeight = (float) ScreenSizeUtil.getMobileHeight(context);
        int time = isAnimation ? 300 : 0;// 动画时间
        ObjectAnimator.ofFloat(shareMenu, "translationY", 0, mobileHeight)
                .setDuration(time)
                .start();
    }

    /**
     * Makes the menu visible and slides it up from one screen height below to 0 over 300 ms, the
     * reverse of hide.
     */
    public void show() {
        if (shareMenu == null) {
            LogUtil.w(TAG, "shareView is null");
            return;
        }
        shareMenu.setVisibility(View.VISIBLE);
        float mobileHeight = (float) ScreenSizeUtil.getMobileHeight(context);
        ObjectAnimator.ofFloat(shareMenu, "translationY", mobileHeight, 0)
                .setDuration(300)
                .start();
    }

    /**
     * Each ShareSDK result is forwarded to handler rather than touching the UI here, so the toasts
     * run on handler's thread.
     */
    private PlatformActionListener platformActionListener = new PlatformActionListener() {

        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            // 分享成功
            Message message = new Message();
            message.what = SHARE_SUCCESS;
            message.obj = platform;
            handler.sendMessage(message);
        }

        public void onError(Platform platform, int action, Throwable t) {
            // 分享失败
            Log.e(TAG, "shareview error: " + action + t.getMessage());

            t.printStackTrace();
            Message message = new Message();
            message.what = SHARE_FAIL;
            // The Throwable itself becomes obj, so handler can tell missing-client errors from the
            // rest by class name.
            message.obj = t;
            handler.sendMessage(message);
        }

        public void onCancel(Platform platform, int action) {
            // 分享取消
            Message message = new Message();
            message.what = SHARE_CANCEL;
            message.obj = platform;
            handler.sendMessage(message);
        }

    };

}
