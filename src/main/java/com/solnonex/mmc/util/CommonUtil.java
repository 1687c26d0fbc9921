/*
 * Gathers static helpers shared across screens: placing a phone call behind the CALL_PHONE runtime
 * permission, vibrating, merging a loaded page into a list and updating its refresh and load-more
 * views, fading a back-to-top button by scroll depth, checking whether a named service is running,
 * checking the server for a newer version and offering a download through UpdateService, opening
 * share panels, filling the drawer's user header, keying a disk cache by server plus path, and
 * splitting comma-joined image addresses. The only shared state is PHONE_NUMBER, which call
 * overwrites before anything else.
 */
package com.solnonex.mmc.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.api.AppAPI;
import com.solnonex.mmc.api.MDAPI;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.CheckUpdateModel;
import com.solnonex.mmc.model.ClassContainerModel;
import com.solnonex.mmc.service.UpdateService;
import com.solnonex.mmc.ui.LoginActivity;
import com.solnonex.mmc.ui.WYActivity;
import com.solnonex.mmc.widget.ShareView;
import com.solnonex.mmc.widget.WYDialog;
import com.solnonex.mmc.widget.mdautoloadview.IAutoLoadMoreView;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommonUtil {
    private final static String TAG = CommonUtil.class.getSimpleName();
    /**
     * Overwritten on every call to call, including empty numbers and the permission-request path,
     * so after a permission request it still holds the number that was not dialed; empty until
     * call first runs.
     */
    public static String PHONE_NUMBER = "";

    public static void call(final Context context, final String phoneNumber) {
        PHONE_NUMBER = phoneNumber;
        if (StringUtil.isEmpty(phoneNumber)) {
            LogUtil.w(TAG, "phoneNumber is null ");
        } else {
            final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            // On API 23 and above without CALL_PHONE granted, only the permission request (request
            // code 1) is issued and no call is placed; context must then be an Activity, or the
            // cast throws ClassCastException.
            if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 1);
            } else {
                context.startActivity(intent);
            }
        }
    }

    public static void vibrate(Context context, long milliseconds) {
        Vibrator MyVib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        // The pattern is a 0 ms delay followed by milliseconds of vibration, and repeat index -1
        // plays it once.
        long[] pattern = {0, milliseconds};
        MyVib.vibrate(pattern, -1);
    }

    /**
     * 设置ListView加载更多后的布局
     */
    public static void setListViewMoreEmptyView(final IRefreshView iRefreshView,
                                                final IAutoLoadMoreView iAutoLoadMoreView,
                                                List list, List temList, int mPage) {
        // A refresh, or page 1 or 0, replaces the list's contents only when temList is not null
        // per ListUtil.isNull; when it is null the existing items stay.
        if ((iRefreshView.isFreshStatus() || mPage == 1 || mPage == 0) && !ListUtil.isNull(temList)) {
            list.clear();
        }
        CommonUtil.setListViewMoreEmptyView(iRefreshView, iAutoLoadMoreView, list, temList);
    }

    /**
     * 设置ListView加载更多后的布局
     */
    public static void setListViewMoreEmptyView(final IRefreshView iRefreshView,
                                                final IAutoLoadMoreView iAutoLoadMoreView,
                                                List list, List temList) {
        // Uses MDAPI.PAGE_COUNT as the page size and hides the load-more view once the final page
        // arrives.
        setListViewMoreEmptyView(iRefreshView, iAutoLoadMoreView, list, temList, MDAPI.PAGE_COUNT, true);
    }

    /**
     * 设置ListView加载更多后的布局
     */
    public static void setListViewMoreEmptyView(final IRefreshView iRefreshView,
                                                final IAutoLoadMoreView iAutoLoadMoreView,
                                                List list, List temList, boolean isLoadFinishHideMoreView) {
        setListViewMoreEmptyView(iRefreshView, iAutoLoadMoreView, list, temList, MDAPI.PAGE_COUNT, isLoadFinishHideMoreView);
    }

    /**
     * 设置ListView加载更多后的布局
     *
     * @param iRefreshView             刷新接口
     * @param list                     目标列表
     * @param temList                  源列表
     * @param pageSize                 列表一页加载的个数
     * @param isLoadFinishHideMoreView 加载完成后是否隐藏加载更多
     */
    public static void setListViewMoreEmptyView(final IRefreshView iRefreshView,
                                                final IAutoLoadMoreView iAutoLoadMoreView,
                                                List list, List temList,
                                                int pageSize,
                                                boolean isLoadFinishHideMoreView) {
        // New items are appended; list is cleared first only during a refresh, so pull-to-refresh
        // replaces the contents while load-more accumulates them.
        if (!StringUtil.isNull(temList)) {
            if (iRefreshView.isFreshStatus()) {
                list.clear();
            }
            list.addAll(temList);
        }
        // A null page, or one shorter than pageSize, marks the end of the data. Example: with
        // pageSize 20, a page of 7 items shows the finish status; a page of exactly 20 shows the
        // more status, so one more request may come back empty before finish is shown.
        if (StringUtil.isNull(temList) || temList.size() < pageSize) {
            //加载完成后是否显示加载更多
            if (isLoadFinishHideMoreView) {
                iAutoLoadMoreView.hideLoadingMoreView();
            } else {
                iAutoLoadMoreView.showLoadingMoreView();
            }
            //显示加载完成状态
            iAutoLoadMoreView.showMoreViewStatusFinish();
        } else {
            //显示更多状态
            iAutoLoadMoreView.showMoreViewStatusMore();
            //允许显示加载更多
            iAutoLoadMoreView.showLoadingMoreView();
        }
        // The empty view follows the merged list, not the new page, so an empty last page after
        // earlier pages still hides it.
        if (ListUtil.isEmpty(list)) {
            iRefreshView.showEmptyView();
        } else {
            iRefreshView.hideEmptyView();
        }
    }

    public static void showTopBtn(final AbsListView listView, final ImageView ivTop, int listViewHeight, int itemViewHeight) {
        // maxLine is the number of rows one screen can show, rounded up. Example: a height of 1000
        // with 150 per item gives 6 rows plus a remainder, so 7; the threshold is then 7 × 150 × 3
        // = 3150. If itemViewHeight is not positive, maxLine and the threshold stay 0.
        int maxLine = 0;
        if (itemViewHeight > 0) {
            maxLine = listViewHeight / itemViewHeight;
            if (listViewHeight % itemViewHeight != 0) {
                maxLine += 1;
            }
        }
        //3屏后显示置顶按钮
        int maxShowStartHeight = maxLine * itemViewHeight * 3;
        int scrollerY = ListViewUtil.getListViewScrollY(listView);
        showTopBtn(ivTop, scrollerY, listViewHeight, maxShowStartHeight);
    }

    public static void showTopBtn(final ImageView ivTop, int scrollerY, int listViewHeight, int maxShowStartHeight) {
        // Alpha ramps from 0 at the threshold to 1 one list height further down. Example:
        // threshold 3150, height 1000 and scroll 3650 give 0.5, drawn as 127 of 255.
        float alpha = (float) ((scrollerY - maxShowStartHeight) / (listViewHeight * 1.0));

        if (alpha < 0F) {
            ivTop.setVisibility(View.INVISIBLE);
            alpha = 0F;
        } else {
            ivTop.setVisibility(View.VISIBLE);
            if (alpha > 1F) {
                alpha = 1F;
            }
        }

        // Alpha is set on the drawable, not on the view, so the ImageView must have a drawable or
        // this throws NullPointerException.
        ivTop.getDrawable().setAlpha((int) (alpha * 255));
    }

    public static boolean isServiceWork(Context context, String serviceName) {
        boolean isWork = false;
        try {
            ActivityManager myManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first 40 running services are examined, so a match beyond them reports
            // false. serviceName must equal the class name exactly. Any exception also leads to
            // false.
            List<RunningServiceInfo> runningService = myManager
                    .getRunningServices(40);
            if (runningService.isEmpty()) {
                return false;
            }
            for (int i = 0; i < runningService.size(); i++) {
                String mName = runningService.get(i).service
                        .getClassName().toString();
                if (mName.equals(serviceName)) {
                    isWork = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isWork;
    }

    /**
     * 检查版本更新
     *
     * @param context               Context
     * @param isShowProgressDialog  是否显示进度弹出框
     */
    public static void checkUpdate(final Context context, final boolean isShowProgressDialog) {
        // The dialog is always created but shown only when asked for; onFinishResult dismisses it
        // in either case.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在获取版本信息");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        if (isShowProgressDialog) {
            progressDialog.show();
        }
        AppAPI httpAPIRequest = new AppAPI(context);
        httpAPIRequest.checkUpdate(CheckUpdateModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object object) {
                try {
                    CheckUpdateModel updateModel = (CheckUpdateModel) object;
                    if (!StringUtil.isNull(updateModel)
                            && !StringUtil.isEmpty(updateModel.getAndroid_src())) {

                        String downloadUrl = updateModel.getAndroid_src();
                        int serviceVersionCode = updateModel.getCopyright();
                        int currentVersionCode = PackageUtil.getAppVersionCode(context);
                        String notice = updateModel.getNotice();

                        if (!StringUtil.isEmpty(notice)) {
                            // Every hyphen becomes a line break, including hyphens inside words.
                            notice = notice.replace("-","\n");
                        }

                        if (serviceVersionCode > currentVersionCode) {
                            showUpdateDialog(context, notice, downloadUrl);
                        } else {
                            // When no dialog was shown, the up-to-date and failure toasts are
                            // suppressed, so a silent check is visible only when an update exists.
                            if (isShowProgressDialog) {
                                ToastUtil.show(context, "已是最新版本");
                            }
                        }
                    } else {
                        if (isShowProgressDialog) {
                            ToastUtil.show(context, "获取版本信息失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinishResult() {
                // The dismissal is delayed 500 ms on a Handler bound to the current thread's
                // Looper, so this callback must run on a thread that has one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, 500);
            }
        });
    }

    public static void showUpdateDialog(final Context context, String notice,
                                        final String url) {
        final WYDialog dialog = new WYDialog(context);
        dialog.setTitle("检测到新版本");
        if (StringUtil.isEmpty(notice)) {
            dialog.setMsg("发现新版本，是否下载？");
        } else {
            dialog.setMsg(notice);
        }
        dialog.setCancelText("稍后升级");
        dialog.setYesText("现在升级");
        dialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a URL accepted by VerifyUtil.isWebsite is passed to UpdateService in the
                // update_url extra; the dialog closes in both branches.
                if (VerifyUtil.isWebsite(url)) {
                    ToastUtil.show(context, "已添加到下载队列");
                    Intent intent = new Intent(context, UpdateService.class);
                    intent.putExtra("update_url", url);
                    context.startService(intent);
                } else {
                    ToastUtil.show(context, "更新失败，下载地址异常");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 分享好友
     *
     * @param context    上下文
     * @param rootLayout 视图的根布局
     */
    public static void shareFriend(Context context, RelativeLayout rootLayout) {
        try {
            // A null context or layout stops with the failure toast; exceptions thrown while
            // building the panel are caught and reported the same way.
            if (StringUtil.isNull(context) || StringUtil.isNull(rootLayout)) {
                ToastUtil.show(context, "分享失败");
                return;
            }
            ShareView shareView = new ShareView(context, rootLayout);
            String title = "毛毛虫-服装市场买手集散地";
            String url = "http://buyer.example/?a=guide.download";
            String body = "我在用毛毛虫APP,与时尚买手亲密互动，爆款服装及时推送";
            shareView.setCoppyWebsite(url);
            shareView.setShareData(title, url, body, "");
            //隐藏弹窗
            shareView.hide();
            //显示弹窗
            shareView.show();

        } catch (Exception e) {
            ToastUtil.show(context, "分享失败");
            e.printStackTrace();
        }
    }

    /**
     * 分享商品
     *
     * @param context    上下文
     * @param rootLayout 视图的根布局
     */
    public static void shareProduct(Context context, RelativeLayout rootLayout,
                                    String shareUrl, String shareContent, String imageUrl) {
        try {
            if (StringUtil.isNull(context) || StringUtil.isNull(rootLayout)) {
                ToastUtil.show(context, "分享失败");
                return;
            }
            ShareView shareView = new ShareView(context, rootLayout);
            String shareTitle = "分享给你一件商品";
            // shareUrl serves both as the copy-link text and as the share target; imageUrl is
            // passed through unchecked.
            shareView.setCoppyWebsite(shareUrl);
            shareView.setShareData(shareTitle, shareUrl, shareContent, imageUrl);
            //隐藏弹窗
            shareView.hide();
            //显示弹窗
            shareView.show();

        } catch (Exception e) {
            ToastUtil.show(context, "分享失败");
            e.printStackTrace();
        }
    }

    public static void setDrawerMenuUserName(Context context, TextView tvUser,
                                             ImageView ivAvatar, int defaultAvatarImagerResId) {
        try {
            if (UserMsgUtil.isLogin(context)) {
                String userName = UserMsgUtil.getUserName(context);
                String userMobile = UserMsgUtil.getUserMobile(context);
                String userAvatar = UserMsgUtil.getUserAvatar(context);
                // The name falls back to the mobile number, but an empty mobile number shows the
                // failure text even when a name exists, because the second check overrides the
                // first.
                if (StringUtil.isEmpty(userName)) {
                    userName = userMobile;
                }
                if (StringUtil.isEmpty(userMobile)) {
                    userName = "获取失败";
                }
                tvUser.setText("" + userName);
                ImageLoaderUtil.displayImage(ivAvatar, userAvatar, DefaultImageEnum.USER_AVATAR);
            } else {
                tvUser.setText("登录/注册");
                ivAvatar.setImageResource(defaultAvatarImagerResId);
            }
        } catch (Exception e) {
            // Any exception falls back to the logged-out label and the default avatar.
            tvUser.setText("登录/注册");
            ivAvatar.setImageResource(defaultAvatarImagerResId);
            e.printStackTrace();
        }
    }


    public static void saveCache(Context context, String ref, String jsonString) {
        // The cache key is PublicMd5.stringToMD5 of the trimmed server address plus ref, so the
        // same ref cached against different servers gets separate entries; getCache builds the key
        // the same way.
        String refWithSever = (MDAPI.getAPIServer() + ref).trim();
        try {
            ACache mCache = ACache.get(context);
            mCache.put(PublicMd5.stringToMD5(refWithSever), jsonString);
        } catch (Exception e) {
            LogUtil.w(TAG, "save Cache fail : " + refWithSever);
            e.printStackTrace();
        }
    }

    /**
     * 读取缓存，没有则返回空字符串
     */
    public static String getCache(Context context, String ref) {
        String refWithSever = (MDAPI.getAPIServer() + ref).trim();
        try {
            ACache mCache = ACache.get(context);
            String content = mCache.getAsString(PublicMd5.stringToMD5(refWithSever));
            // Missing and empty entries both end at the empty-string return, so callers cannot
            // tell them apart.
            if (!TextUtils.isEmpty(content)) {
                return content;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void goLoginActivitySuccessToClazz(Context context, Class successDoClass) {
        // Does nothing when the user is already logged in; otherwise it opens LoginActivity with
        // successDoClass wrapped in a ClassContainerModel under the class extra.
        if (!UserMsgUtil.isLogin(context)) {
            ClassContainerModel classContainerModel = new ClassContainerModel();
            classContainerModel.setClazz(successDoClass);
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("class", classContainerModel);
            WYActivity.goActivity(context,intent);
        }
    }

    /**
     * 获取图片地址数组
     */
    public static String[] getImageArray(String imageString) {
        String[] array = null;
        try {
            if (!StringUtil.isEmpty(imageString)) {
                // Java's split drops trailing empty strings but keeps leading ones, so "a,b,"
                // gives two entries and ",a" gives an empty first entry.
                array = imageString.split(",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null or empty input yields an empty array, never null.
        if (StringUtil.isNull(array)) {
            array = new String[0];
        }
        return array;
    }

    public static List getImageList(String imageString) {
        List list = new ArrayList();
        try {
            // Returns a mutable ArrayList of the same entries, which is empty for null or empty
            // input.
            Collections.addAll(list, getImageArray(imageString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
