/*
 * Screen for changing the account's mobile number in two steps. First, the verify-code view
 * requests a code for the typed number. Then the header's save button sends the uid, number and
 * code through UserAPI. Both steps check that the number is not empty and passes
 * VerifyUtil.isMobile before any request, and each step wraps its call in showProgressView and
 * hideProgressView. On a non-null reply the new number is saved locally and returned to the caller
 * as a PARAMS_MOBILE extra with RESULT_OK, and the screen closes.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.api.UserAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.util.KeyboardUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.UserMsgUtil;
import com.solnonex.mmc.util.VerifyUtil;
import com.solnonex.mmc.widget.VerifyCodeView;

import cz.msebera.android.httpclient.Header;

/**
 * 修改手机
 */
public class AlterMobileActivity extends WYActivity {

    private UserAPI userAPI;

    private ImageView ivDel;
    private EditText etMobile, etVerifyCode;
    private VerifyCodeView tvVerify;

    /**
     * Intent extra key under which the new mobile number is returned to the calling screen.
     */
    public static final String PARAMS_MOBILE = "params_mobile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_mobile);
        userAPI = new UserAPI(this);

        assignViews();
        initHeaderView("修改手机");
    }

    private void assignViews() {
        ivDel = (ImageView) findViewById(R.id.ivDel);
        etMobile = (EditText) findViewById(R.id.etMobile);
        tvVerify = (VerifyCodeView) findViewById(R.id.tvVerify);
        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);

        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the number; an entered verification code stays.
                etMobile.setText("");
            }
        });
        tvVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is not trimmed here, so leading or trailing spaces reach the isMobile
                // check as typed.
                String phone = etMobile.getText().toString();
                getVerifyCode(phone);
            }
        });
    }

    @Override
    protected void initHeaderView(String title) {
        super.initHeaderView(title);
        tvRightView.setText("保存");
        tvRightView.setPadding(0, 0, 0, 0);
        // The save button shows as plain white text on the header.
        tvRightView.setTextColor(Color.WHITE);
        tvRightView.setBackgroundColor(Color.TRANSPARENT);
        tvRightView.setVisibility(View.VISIBLE);
        tvRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.hidekeyboardAt(view);
                String phone = etMobile.getText().toString();
                String verifyCode = etVerifyCode.getText().toString();

                updateMobile(phone, verifyCode);
            }
        });
    }

    private void updateMobile(final String phone, String verifyCode) {
        // Checks run in this order: empty number, empty code, then format, so each tap shows one
        // toast; for example, an empty number with an empty code reports only the missing number.
        if (StringUtil.isEmpty(phone)) {
            ToastUtil.show(getApplicationContext(), "请输入您的手机号码");

        } else if (StringUtil.isEmpty(verifyCode)) {
            ToastUtil.show(getApplicationContext(), "请输入验证码");

        } else if (!VerifyUtil.isMobile(phone)) {
            ToastUtil.show(getApplicationContext(), "请输入正确的手机号码");

        } else {
            String uid = UserMsgUtil.getUserId(this);
            showProgressView();
            userAPI.setMobile(uid, phone, verifyCode, MDMsgStatusModel.class, new MDHttpResponseCallback() {
                @Override
                public void onSuccessResult(int code, Header[] headers, Object response) {
                    MDMsgStatusModel result = (MDMsgStatusModel) response;
                    // Any non-null reply is treated as success; its status field is not read here.
                    if (!StringUtil.isNull(result)) {
                        // The number is stored locally before the screen finishes, so later reads
                        // of the user mobile see the new number.
                        UserMsgUtil.setUserMobile(getApplicationContext(), phone);

                        Intent intent = new Intent();
                        intent.putExtra(PARAMS_MOBILE, phone);
                        // The result is set before finishActivity, so the caller receives
                        // RESULT_OK with the new number.
                        setResult(RESULT_OK, intent);
                        finishActivity();

                        ToastUtil.show(getApplicationContext(), "设置成功");
                    } else {
                        ToastUtil.show(getApplicationContext(), "设置失败");

                    }
                }

                @Override
                public void onFinishResult() {
                    hideProgressView();
                }

                @Override
                public void onFailureResult(int statusCode, Header[] headers, Object response) {
                    super.onFailureResult(statusCode, headers, response);
                    // The failure response is cast to String and shown as the toast text.
                    ToastUtil.show(getApplicationContext(), (String) response);
                }
            });
        }
    }

    private void getVerifyCode(final String phone) {
        // Runs the same empty and format checks as updateMobile, so no code is requested for a
        // number that save would reject.
        if (StringUtil.isEmpty(phone)) {
            ToastUtil.show(getApplicationContext(), "请输入您的手机号码");

        } else if (!VerifyUtil.isMobile(phone)) {
            ToastUtil.show(getApplicationContext(), "请输入正确的手机号码");

        } else {
            showProgressView();
            userAPI.sendAlterMobileVerifyCode(phone, MDMsgStatusModel.class, new MDHttpResponseCallback() {
                @Override
                public void onSuccessResult(int code, Header[] headers, Object response) {
                    MDMsgStatusModel result = (MDMsgStatusModel) response;
                    if (StringUtil.isNull(result)) {
                        ToastUtil.show(getApplicationContext(), "发送验证码失败");

                    } else {
                        ToastUtil.show(getApplicationContext(), "发送验证码成功");
                        // The countdown on the verify view starts only after a non-null reply; a
                        // null reply does not start it.
                        tvVerify.startVerifyCodeTiming();
                    }
                }

                @Override
                public void onFinishResult() {
                    hideProgressView();
                }
            });
        }
    }
}
