/*
 * Collects a new password twice, checks it on the device, and sends it with a reset token taken
 * from the launching intent. The submit click first checks the confirmation field and that both
 * entries match. resetPwd then checks emptiness, length and format, and that the token is present,
 * before any request goes out. On a non-null response the activity returns RESULT_OK to its caller
 * and closes.
 */
package com.solnonex.mmc.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solnonex.mmc.R;
import com.solnonex.mmc.api.UserAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.util.KeyboardUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.VerifyUtil;

import cz.msebera.android.httpclient.Header;

public class ResetPwdActivity extends WYActivity {

    /**
     * Intent extra key for the reset token. A caller must supply it, or resetPwd shows a failure
     * toast and sends nothing.
     */
    public static final String PARAM_RAND = "param_rand";
    private EditText etPwd;
    private EditText etPwdRepeat;
    private Button btnSubmit;
    private UserAPI userAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        userAPI = new UserAPI(this);
        initRootView();
        initHeaderView("重置密码");
        assignViews();
    }

    private void assignViews() {
        etPwd = (EditText) findViewById(R.id.etPwd);
        etPwdRepeat = (EditText) findViewById(R.id.etPwdRepeat);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hidekeyboardAt(v);
                String pwd = etPwd.getText().toString();
                String pwdRepeat = etPwdRepeat.getText().toString();
                // Only the confirmation field is tested for emptiness here. When both fields are
                // empty this message wins, and the new-password check in resetPwd is never
                // reached.
                if (StringUtil.isEmpty(pwdRepeat)) {
                    ToastUtil.show(getApplicationContext(), "请输入确认密码");
                } else if (!pwd.equals(pwdRepeat)) {
                    ToastUtil.show(getApplicationContext(), "密码不一致");
                } else {

                    // The token is read at click time from whatever intent the activity currently
                    // holds.
                    String rand = getIntent().getStringExtra(PARAM_RAND);
                    resetPwd(pwd, rand);
                }
            }
        });
    }

    private void resetPwd(String pwd, String rand) {
        if (StringUtil.isEmpty(pwd)) {
            ToastUtil.show(getApplicationContext(), "请输入新的密码");
        } else if (pwd.length() < 6 || pwd.length() > 20 || !VerifyUtil.isPwd(pwd)) {
            ToastUtil.show(getApplicationContext(), "请输入" + getString(R.string.login_pwd_rule_hint) + "的密码");
        } else if (StringUtil.isEmpty(rand)) {
            ToastUtil.show(getApplicationContext(), "重置失败");
        } else {
            showProgressView();
            userAPI.setResetPwd(pwd, rand, MDMsgStatusModel.class, new MDHttpResponseCallback() {
                @Override
                public void onSuccessResult(int statusCode, Header[] header, Object object) {
                    // Only a null model counts as failure; no field of a non-null model is
                    // inspected before success is reported.
                    MDMsgStatusModel model = (MDMsgStatusModel) object;
                    if (StringUtil.isNull(model)) {
                        ToastUtil.show(getApplicationContext(), "重置密码失败");
                    } else {
                        ToastUtil.show(getApplicationContext(), "重置密码成功");
                        setResult(RESULT_OK);
                        finishActivity();
                    }
                }

                @Override
                public void onFinishResult() {
                    // Hides the progress view shown just before the request.
                    hideProgressView();
                }
            });
        }
    }


}
