/*
 * Personal-info screen where the user sees their nickname, phone and avatar, edits them, and logs
 * out. If no user is logged in, onCreate only starts LoginActivity, and the login result decides
 * whether this screen closes. Otherwise it loads the profile from UserAPI. Nickname and phone
 * edits happen in other screens and come back through onActivityResult. An avatar is picked from
 * the gallery or camera, cropped by CropHelper, which calls back through the CropHandler methods.
 * It is then scaled by compressImage if it is too large, and uploaded by updateAvatar.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.api.UserAPI;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.PersonCenterModel;
import com.solnonex.mmc.model.UpdateAvatarModel;
import com.solnonex.mmc.util.FileUtil;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.UserMsgUtil;
import com.solnonex.mmc.util.VolleyImageUtils;
import com.solnonex.mmc.util.YunBaPushUtil;
import com.solnonex.mmc.widget.CircleImageView;
import com.solnonex.mmc.widget.WYDialog;
import com.solnonex.mmc.widget.WYPopupWindowChooseImage;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

public class PersonalCenterActivity extends WYActivity implements CropHandler {
    private final static String TAG = PersonalCenterActivity.class.getSimpleName();
    private static final String UPDATE_NICK = "update_nick";
    /**
     * The three request codes tell apart results in onActivityResult; the image picker uses the
     * separate literal codes 127 and 128.
     */
    private static final int REQUEST_CODE_LOGIN = 1;
    private static final int REQUEST_CODE_ALTER_NICK = 2;
    private static final int REQUEST_CODE_ALTER_MOBILE = 3;

    private WYPopupWindowChooseImage wyPopupWindowChooseImage;
    private CropParams cropParams;
    private CircleImageView ivAvatar;
    private RelativeLayout avatarView;
    private RelativeLayout nickView;
    private RelativeLayout mobileView;
    private RelativeLayout pwdView;

    private TextView tvNick;
    private TextView tvMobile;
    private Button btnExit;

    private UserAPI userAPI;

    private void assignViews() {
        avatarView = (RelativeLayout) findViewById(R.id.avatarView);
        ivAvatar = (CircleImageView) findViewById(R.id.ivAvatar);
        nickView = (RelativeLayout) findViewById(R.id.nickView);
        mobileView = (RelativeLayout) findViewById(R.id.mobileView);
        pwdView = (RelativeLayout) findViewById(R.id.pwdView);
        tvNick = (TextView) findViewById(R.id.tvNick);
        tvMobile = (TextView) findViewById(R.id.tvMobile);
        btnExit = (Button) findViewById(R.id.btnExit);

        // The popup's two menu listeners are set in initChooseImage, which onCreate runs before
        // assignViews.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wyPopupWindowChooseImage.show();
            }
        });

        nickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AlterPersonalMsgActivity.class);
                // The current nickname is passed so the editor starts from it; the edited value
                // returns under the same key.
                intent.putExtra("params_nick", tvNick.getText().toString());
                goActivity(PersonalCenterActivity.this, intent, REQUEST_CODE_ALTER_NICK);//requestCode:用于区分是从哪里跳转过来的
            }
        });

        mobileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AlterMobileActivity.class);
                intent.putExtra("params_mobile", tvMobile.getText().toString());
                goActivity(PersonalCenterActivity.this, intent, REQUEST_CODE_ALTER_MOBILE);
            }
        });

        pwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AlterPwdActivity.class);
                goActivity(intent);
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out first asks for confirmation; only the yes button runs the steps
                // below.
                final WYDialog dialog = new WYDialog(PersonalCenterActivity.this);
                dialog.setMsg("确定要退出该账号吗？");
                dialog.setOnClickYesListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 取消推送
                        YunBaPushUtil.unsubscribeUserChannel(PersonalCenterActivity.this);
                        YunBaPushUtil.setAlias(PersonalCenterActivity.this, "");
                        // The dialog is dismissed before the stored login is cleared and this
                        // screen is closed.
                        dialog.dismiss();
                        UserMsgUtil.clearLoginStatus(PersonalCenterActivity.this);
                        finishActivity();

                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When not logged in, no layout is set and no views or APIs are created, so every field
        // here stays null until the login result arrives.
        if (!UserMsgUtil.isLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            goActivity(this, intent, REQUEST_CODE_LOGIN);
        } else {
            setContentView(R.layout.activity_personal_center);
            userAPI = new UserAPI(this);
            initRootView();
            // Order matters: initChooseImage needs rootView from initRootView. cropParams is
            // created last, but the picker listeners only read it on a later click.
            initHeaderView("个人信息");
            initChooseImage();
            assignViews();
            getUserInfo();
            initCropParams();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the crop helper's cached image files when the screen goes away.
        CropHelper.clearCacheDir();
        super.onDestroy();
    }

    /**
     * 初始化选择图片
     */
    private void initChooseImage() {
        wyPopupWindowChooseImage = new WYPopupWindowChooseImage(this, rootView);
        wyPopupWindowChooseImage.setOnClickMenuOneListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wyPopupWindowChooseImage.hide();
                // Both menu items set the same crop flags; only the intent source and request code
                // differ (127 gallery, 128 camera).
                cropParams.enable = true;
                cropParams.compress = false;
                Intent intent = CropHelper.buildGalleryIntent(cropParams);
                startActivityForResult(intent, 127);
            }
        });

        wyPopupWindowChooseImage.setOnClickMenuTwoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wyPopupWindowChooseImage.hide();
                cropParams.enable = true;
                cropParams.compress = false;
                Intent intent = CropHelper.buildCameraIntent(cropParams);
                startActivityForResult(intent, 128);
            }
        });
    }

    /**
     * 初始化裁剪图片的参数
     */
    private void initCropParams() {
        cropParams = new CropParams(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker and camera results go to CropHelper before the data/result check below, so
        // cancelled or empty results still reach it.
        if (requestCode == 128 || requestCode == 127) {
            CropHelper.handleResult(this, requestCode, resultCode, data);
        }

        // After the login screen returns, this screen closes either way: finish() on success,
        // otherwise the base-class finishActivity().
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                finish();
            } else {
                finishActivity();
            }
        }


        // Every branch below needs returned data and RESULT_OK; anything else leaves the shown
        // values unchanged.
        if (StringUtil.isNull(data) || resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_ALTER_NICK) {
            String nick = data.getStringExtra("params_nick");
            tvNick.setText(nick);
        }

        if (requestCode == REQUEST_CODE_ALTER_MOBILE) {
            String mobile = data.getStringExtra("params_mobile");
            tvMobile.setText(mobile);
        }
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        String userId = UserMsgUtil.getUserId(this);
        showProgressView();
        userAPI.getUserInfo(userId, PersonCenterModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                PersonCenterModel model = (PersonCenterModel) object;
                // A missing body or data leaves the layout's default texts; onFinishResult still
                // hides the progress view.
                if (StringUtil.isNull(model) || StringUtil.isNull(model.getData())) {
                    return;
                }
                tvNick.setText(model.getData().getNick());
                tvMobile.setText(model.getData().getPhone());
                // The avatar address is stored through UserMsgUtil before it is shown, so other
                // screens reading it get the new value.
                UserMsgUtil.setUserAvatar(getApplicationContext(), model.getData().getHead_pic());
                ImageLoaderUtil.displayImage(ivAvatar, model.getData().getHead_pic(), DefaultImageEnum.USER_AVATAR);
            }

            @Override
            public void onFinishResult() {
                hideProgressView();

            }
        });
    }

    /**
     * 更新用户头像
     * @param filePath
     */
    private void updateAvatar(String filePath) {
        // An empty path or a file that no longer exists fails before any network call, with the
        // same toast as a failed upload.
        if (StringUtil.isEmpty(filePath) ||
                !new File(filePath).exists()) {
            ToastUtil.show(getApplicationContext(), "更新头像失败");
            return;
        }
        String userId = UserMsgUtil.getUserId(this);
        showProgressView();
        userAPI.updateAvatar(userId, filePath, UpdateAvatarModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                UpdateAvatarModel model = (UpdateAvatarModel) object;
                // Without returned data, the old avatar stays and only a failure toast is shown.
                if (StringUtil.isNull(model) ||
                        StringUtil.isNull(model.getData())) {
                    ToastUtil.show(getApplicationContext(), "更新头像失败");
                    return;
                }
                UserMsgUtil.setUserAvatar(getApplicationContext(), model.getData().getHead_pic());
                ImageLoaderUtil.displayImage(ivAvatar, model.getData().getHead_pic(), DefaultImageEnum.USER_AVATAR);
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    /**
     * 压缩图片
     * @param filePath
     */
    private synchronized void compressImage(final String filePath) {
        // 判断图片大小是否符合头像要求，如果是则直接更新图片不需要压缩
        if (FileUtil.isAvatarImageSize(filePath)) {
            // A file that already passes the avatar size check is uploaded as is.
            updateAvatar(filePath);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the image's width and height into options, without
            // decoding pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int maxCompressImageSize = 500;//图片压缩的最大宽
            int quality = 95;//图片压缩质量
            int picWidth = options.outWidth;
            int picHeight = options.outHeight;
            // The longer side is scaled to 500 and the other kept in proportion with integer
            // division. For example, 1000x800 becomes 500x400, and 400x1200 becomes 166x500
            // (400*500/1200 = 166.67, truncated). Both sides at or under 500 keep their size.
            if (picWidth > maxCompressImageSize && picHeight > maxCompressImageSize) { //宽高超过限定值
                if (picWidth > picHeight) {//宽>高，压缩宽
                    picHeight = picHeight * maxCompressImageSize / picWidth;
                    picWidth = maxCompressImageSize;
                } else {//宽<高，压缩高
                    picWidth = picWidth * maxCompressImageSize / picHeight;
                    picHeight = maxCompressImageSize;
                }
            } else if (picWidth > maxCompressImageSize && picHeight <= maxCompressImageSize) {//宽超过限定值，压缩宽
                picHeight = picHeight * maxCompressImageSize / picWidth;
                picWidth = maxCompressImageSize;
            } else if (picWidth <= maxCompressImageSize && picHeight > maxCompressImageSize) {//高超过限定值，压缩高
                picWidth = picWidth * maxCompressImageSize / picHeight;
                picHeight = maxCompressImageSize;
            }

            // 压缩图片
            VolleyImageUtils.compress(filePath, picWidth, picHeight, quality);

            // Another pass would scale and encode the same way again, so a file still over the
            // limit is reported, not compressed again.
            if (FileUtil.isAvatarImageSize(filePath)) {
                // Calling compressImage again here takes its first branch and uploads the
                // now-fitting file.
                compressImage(filePath);
            } else {
                ToastUtil.show(getApplicationContext(), "更新头像失败");
            }
        }

    }

    @Override
    public void onPhotoCropped(Uri uri) {
        try {
            // The cropped file's path goes through size checking and scaling before upload.
            String filePath = uri.getPath();
            compressImage(filePath);
        } catch (Exception e) {
            ToastUtil.show(getApplicationContext(), "加载图片失败");
            e.printStackTrace();
        }
    }

    @Override
    public void onCompressed(Uri uri) {
        try {
            // A null uri shows the load failure toast instead of reaching uri.getPath().
            if (StringUtil.isNull(uri)) {
                ToastUtil.show(getApplicationContext(), "加载图片失败");
            } else {
                String filePath = uri.getPath();
                compressImage(filePath);
            }
        } catch (Exception e) {
            ToastUtil.show(getApplicationContext(), "加载图片失败");
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFailed(String message) {
        ToastUtil.show(getApplicationContext(), "加载图片失败");
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {
        // CropHelper starts its own activities through this method, so their results return to
        // onActivityResult.
        startActivityForResult(intent, requestCode);

    }

    @Override
    public CropParams getCropParams() {
        // Gives CropHelper the same parameters the picker listeners set; it is null until onCreate
        // has run the logged-in path.
        return cropParams;
    }


}
