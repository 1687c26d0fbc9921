/*
 * Registers a new user with a phone number, a password and an SMS code through UserAPI, then lets
 * them log in straight away. The register button checks the fields in a fixed order and calls
 * registeredUser, whose callback stores the response in registerModel and shows
 * registerSuccessView. The login button turns registerModel into LoginModel JSON saved through
 * UserMsgUtil, sets the push alias when asked, subscribes to the public channel, stores the user's
 * name, phone, id and avatar, and finishes with RESULT_OK. The verify button checks the phone and
 * calls getVerifyCode, which starts the countdown only when sending succeeds.
 */
package com.solnonex.mmc.ui;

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
import com.solnonex.mmc.model.LoginModel;
import com.solnonex.mmc.model.RegisterModel;
import com.solnonex.mmc.model.SendSMSVerifyCodeModel;
import com.solnonex.mmc.util.KeyboardUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.UserMsgUtil;
import com.solnonex.mmc.util.VerifyUtil;
import com.solnonex.mmc.util.YunBaPushUtil;
import com.solnonex.mmc.widget.VerifyCodeView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends WYActivity {

    // region 变量

    private EditText etUser;

    private EditText etPsw;

    private EditText etVerify;

    private VerifyCodeView tvVerify;

    private Button btnRegister;

    private View registerSuccessView;

    private TextView tvLoginHint;

    private Button btnLogin;

    /**
     * Written by registeredUser's success callback and read by the login button handler, so that
     * handler expects a registration response to exist already.
     */
    private RegisterModel registerModel;

    /**
     * API：用户
     */
    private UserAPI userAPI;

    private final String TAG = RegisterActivity.class.getSimpleName();

    // endregion

    // region 方法

    /* 生命周期 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        userAPI = new UserAPI(this);

        initHeaderView("注册");

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /* 自定义方法 */
    @SuppressWarnings("ConstantConditions")
    private void init() {
        etUser = (EditText) findViewById(R.id.etUser);
        etPsw = (EditText) findViewById(R.id.etPsw);
        etVerify = (EditText) findViewById(R.id.etVerify);
        tvVerify = (VerifyCodeView) findViewById(R.id.tvVerify);
        btnRegister = (Button) findViewById(R.id.btnRegister);

        registerSuccessView = findViewById(R.id.registerSuccessView);
        tvLoginHint = (TextView) findViewById(R.id.tvLoginHint);
        btnLogin = (Button) findViewById(R.id.btnLogin);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = etUser.getText().toString().trim();
                String password = etPsw.getText().toString().trim();
                String verify = etVerify.getText().toString().trim();

                // Checks run in order (empty phone, phone format, empty password, password rule,
                // empty code), and the first failure shows a toast and stops.
                if (TextUtils.isEmpty(number)) {
                    ToastUtil.show(getApplicationContext(), "请输入账号");
                    return;
                }

                if (!VerifyUtil.isMobile(number)) {
                    ToastUtil.show(getApplicationContext(), "请输入正确的手机号");
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show(getApplicationContext(), "请输入密码");
                    return;
                }

                // Length bounds are inclusive: 6 and 20 characters pass, while 5 or 21 fail before
                // VerifyUtil.isPwd is even consulted.
                if (!(password.length() >= 6 && password.length() <= 20 && VerifyUtil.isPwd(password))) {
                    ToastUtil.show(getApplicationContext(), "请输入" + getString(R.string.login_pwd_rule_hint) + "的密码");
                    return;
                }

                if (TextUtils.isEmpty(verify)) {
                    ToastUtil.show(getApplicationContext(), "请输入验证码");
                    return;
                }
                // Hides the keyboard before the network call so the progress view is not covered.
                KeyboardUtil.hidekeyboardAt(etUser);

                /** 注册用户 **/
                registeredUser();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //缓存登录信息
                setLoginModel();

                // The push alias is set only when the server sets is_set to 1; any other value
                // skips both alias calls.
                if (registerModel.getIs_set() == 1) {
                    YunBaPushUtil.setAlias(RegisterActivity.this, registerModel.getAlias());
                    UserMsgUtil.setAlias(RegisterActivity.this, registerModel.getAlias());
                }

                //订阅默认的推送频道
                YunBaPushUtil.subscribePublicChannel(RegisterActivity.this);

                // These fields come from registration data, not from the LoginModel built just
                // above.
                String number = registerModel.getData().getPhone();
                String name = registerModel.getData().getNick();
                String id = registerModel.getData().getId();
                String url = registerModel.getData().getHead_pic();

                UserMsgUtil.setUserName(RegisterActivity.this, name);
                UserMsgUtil.setUserMobile(RegisterActivity.this, number);
                UserMsgUtil.setUserId(RegisterActivity.this, id);
                UserMsgUtil.setUserAvatar(RegisterActivity.this, url);

                ToastUtil.show(getApplicationContext(), "登录成功");
                setResult(RESULT_OK);
                finishActivity();
            }
        });

        tvVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = etUser.getText().toString().trim();
                // Repeats the register button's phone checks, because a code can only be sent to a
                // valid number.
                if (TextUtils.isEmpty(number)) {
                    ToastUtil.show(getApplicationContext(), "请输入手机号");
                    return;
                }

                if (!VerifyUtil.isMobile(number)) {
                    ToastUtil.show(getApplicationContext(), "请输入正确的手机号");
                    return;
                }

                /** 获取验证码 **/
                getVerifyCode();
            }
        });
    }

    private void setLoginModel() {

        try {
            // Copies the registration response into a LoginModel and stores it as JSON through
            // UserMsgUtil.setLoginModel.
            LoginModel model = new LoginModel();
            // DataEntity is an inner (non-static) class, so it must be created through an existing
            // LoginModel instance.
            LoginModel.DataEntity dataEntity = model.new DataEntity();

            if (!StringUtil.isNull(registerModel.getData())) {
                dataEntity.setId(registerModel.getData().getId());
                // The three date and count fields arrive as strings. Integer.parseInt throws on a
                // null or non-numeric value, which jumps to the catch block, and then no login
                // JSON is saved.
                dataEntity.setLast_login_date(Integer.parseInt(registerModel.getData().getLast_login_date()));
                dataEntity.setLogin_num(Integer.parseInt(registerModel.getData().getLogin_num()));
                dataEntity.setUpdate_date(Integer.parseInt(registerModel.getData().getUpdate_date()));
                dataEntity.setCode(registerModel.getData().getCode());
                dataEntity.setNick(registerModel.getData().getNick());
                dataEntity.setHead_pic(registerModel.getData().getHead_pic());
            }

            model.setStatus(registerModel.getStatus());
            model.setData(dataEntity);
            model.setIs_set(registerModel.getIs_set());
            model.setAlias(registerModel.getAlias());
            // An empty channel list is stored so the serialized model carries an empty array
            // rather than omitting the field.
            List list = new ArrayList();
            model.setChannel_list(list);

            Gson gson = new Gson();
            String loginMsg = gson.toJson(model);
            UserMsgUtil.setLoginModel(RegisterActivity.this, loginMsg);

        } catch (Exception e) {
            // Failures are only printed. The login handler carries on with alias and user-field
            // storage regardless.
            e.printStackTrace();
        }
    }

    private void registerSuccess() {
        registerSuccessView.setVisibility(View.VISIBLE);

        String format = getResources().getString(R.string.register_login_hint);
        // The hint resource is a format pattern filled with the trimmed phone number the user
        // registered.
        format = String.format(format, etUser.getText().toString().trim());
        tvLoginHint.setText(format);
    }

    /**
     * 注册用户
     */
    private void registeredUser() {
        String number = etUser.getText().toString().trim();
        String password = etPsw.getText().toString().trim();
        String verify = etVerify.getText().toString().trim();

        // The progress view shown here is hidden in onFinishResult.
        showProgressView();
        userAPI.registerUser(number, password, verify, RegisterModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                registerModel = (RegisterModel) object;
                // Success needs both a response object and its data; anything else only shows the
                // failure toast.
                if (registerModel != null && registerModel.getData() != null) {
                    ToastUtil.show(getApplicationContext(), "注册成功");
                    registerSuccess();
                } else {
                    ToastUtil.show(getApplicationContext(), "注册失败");
                }
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        showProgressView();
        String number = etUser.getText().toString().trim();
        userAPI.sendSmsVerifyCode(number, SendSMSVerifyCodeModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                SendSMSVerifyCodeModel model = (SendSMSVerifyCodeModel) object;
                // A data value of 1 means the code was sent; any other value counts as failure,
                // and the countdown does not start.
                if (1 == model.getData()) {
                    ToastUtil.show(getApplicationContext(), "验证码已发送");
                    tvVerify.startVerifyCodeTiming();
                } else {
                    ToastUtil.show(getApplicationContext(), "验证码发送失败");
                }
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    // endregion

}
