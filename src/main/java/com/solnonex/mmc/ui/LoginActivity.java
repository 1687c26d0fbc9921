/*
 * Lets a user sign in with a mobile number and password, then stores the server's reply and the
 * user's details locally before leaving this screen. onCreate builds the UserAPI and calls init,
 * which prefills the saved mobile number and wires three click handlers. The login button
 * validates the input and calls loginUser, whose success callback caches the whole response as
 * JSON, sets the push alias and channels, then hands the data to loginSuccess. loginSuccess either
 * opens a target page passed in the "class" extra or returns RESULT_OK to the caller. Registration
 * is started for a result with request code 1, and onActivityResult closes this screen when it
 * comes back OK.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnonex.mmc.R;
import com.solnonex.mmc.api.UserAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.ClassContainerModel;
import com.solnonex.mmc.model.LoginModel;
import com.solnonex.mmc.util.KeyboardUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.UserMsgUtil;
import com.solnonex.mmc.util.VerifyUtil;
import com.solnonex.mmc.util.YunBaPushUtil;

import cz.msebera.android.httpclient.Header;

public class LoginActivity extends WYActivity {

    private Button btnLogin;

    private EditText etUser;

    private EditText etPsw;

    private TextView tvForgetPwd;

    private TextView tvRegister;

    private UserAPI userAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Created before init wires the listeners, so a login tap can never reach loginUser with a
        // null API object.
        userAPI = new UserAPI(this);
        initHeaderView("登录");
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        etUser = (EditText) findViewById(R.id.etUser);
        etPsw = (EditText) findViewById(R.id.etPsw);
        tvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        //获取手机号缓存
        String user = UserMsgUtil.getUserMobile(LoginActivity.this);
        // Prefills the number cached by an earlier loginSuccess, so a returning user only has to
        // type the password.
        etUser.setText(user);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hidekeyboardAt(v);
                // Both values are trimmed, so a password made only of spaces becomes empty and is
                // caught by the empty check below.
                String user = etUser.getText().toString().trim();
                String psw = etPsw.getText().toString().trim();
                // The checks run in order and each failure shows a toast and returns, so one tap
                // shows at most one message and never sends a request.
                if (TextUtils.isEmpty(user)) {
                    ToastUtil.show(getApplicationContext(), "请输入账号");
                    return;
                }
                if (!VerifyUtil.isMobile(user)) {
                    ToastUtil.show(getApplicationContext(), "请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(psw)) {
                    ToastUtil.show(getApplicationContext(), "请输入密码");
                    return;
                }
                // The length bounds are checked before isPwd, so a 5-character or a 21-character
                // password is rejected whatever its characters.
                if (psw.length() < 6 || psw.length() > 20 || !VerifyUtil.isPwd(psw)) {
                    ToastUtil.show(getApplicationContext(), "请输入" + getString(R.string.login_pwd_rule_hint) + "的密码");
                    return;
                }
                loginUser(user, psw);
            }
        });

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hidekeyboardAt(v);
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                // Request code 1 matches the check in onActivityResult, which closes this screen
                // once registration returns RESULT_OK.
                goActivity(LoginActivity.this, intent, 1);
            }
        });

        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hidekeyboardAt(v);
                Intent intent = new Intent(LoginActivity.this, ForgetFindPwdActivity.class);
                // Started without a result, so this screen stays open behind the password recovery
                // flow.
                goActivity(intent);
            }
        });
    }

    /**
     * 登录
     */
    private void loginUser(String phone, String pwd) {
        // The spinner is hidden only in onFinishResult, not in the success path, so it also clears
        // when login fails.
        showProgressView();
        userAPI.login(phone, pwd, LoginModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                LoginModel model = (LoginModel) object;
                // A null model or null data counts as a failure, and nothing is cached or
                // subscribed in that case.
                if (StringUtil.isNull(model) || StringUtil.isNull(model.getData())) {
                    ToastUtil.show(getApplicationContext(), "登录失败");
                    return;
                }
                ToastUtil.show(getApplicationContext(), "登录成功");
                //缓存登录返回值
                try {
                    // A serialization error is caught and printed, so login carries on without the
                    // cached model.
                    Gson gson = new Gson();
                    String loginMsg = gson.toJson(model);
                    UserMsgUtil.setLoginModel(LoginActivity.this, loginMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //注册别名
                if (model.getIs_set() == 1)
                    UserMsgUtil.setAlias(LoginActivity.this, model.getAlias());
                //注册推送频道
                YunBaPushUtil.subscribe(LoginActivity.this, model.getChannel_list());
                //登录成功
                loginSuccess(model.getData());
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    /**
     * 登录成功
     */
    private void loginSuccess(LoginModel.DataEntity data) {
        // The mobile number is read back from the input field rather than from the response, so
        // the trimmed number the user typed is what gets cached.
        String mobile = etUser.getText().toString().trim();
        //缓存用戶信息
        UserMsgUtil.setUserName(LoginActivity.this, data.getNick());
        UserMsgUtil.setUserMobile(LoginActivity.this, mobile);
        UserMsgUtil.setUserId(LoginActivity.this, data.getId());
        UserMsgUtil.setUserAvatar(LoginActivity.this, data.getHead_pic());
        //有传入目标页面则跳转过去，否则返回结果并关闭
        Bundle bundle = getIntent().getExtras();
        // The "class" entry decides between forwarding and returning: with it, the target page
        // opens and this one closes; without it, other extras or none, the result is returned.
        if (bundle != null && bundle.get("class") != null) {
            ClassContainerModel classContainerModel = (ClassContainerModel) bundle.get("class");
            if (classContainerModel != null) {
                Intent intent = new Intent(LoginActivity.this, classContainerModel.getClazz());
                goActivity(intent);
                // Closing after the forward means going back from the target page skips this login
                // screen.
                finishActivity();
            }
        } else {
            // A screen that opened login for a result receives RESULT_OK with no extras.
            setResult(RESULT_OK);
            finishActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from registration, request code 1, closes login; a cancelled
        // return keeps it open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                finishActivity();
            }
        }
    }
}
