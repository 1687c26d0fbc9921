/*
 * Screen for changing the login password. It has three fields for the current, new and confirm
 * passwords, each with its own hint view, and a header save button that validates them and calls
 * UserAPI.setPwd. Validation is nested, so it stops at the first failing field, shows that field's
 * hint and hides the hints of fields already passed. Only when every check holds does it show the
 * progress view and send the uid with the old and new passwords. A non-null reply closes the
 * screen with a success toast.
 */
package com.solnonex.mmc.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.api.UserAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.util.KeyboardUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.UserMsgUtil;

import cz.msebera.android.httpclient.Header;

/**
 * 修改密码
 */
public class AlterPwdActivity extends WYActivity {

    private UserAPI userAPI;
    /**
     * Each input has a matching hint TextView that shows the error for that field alone.
     */
    private EditText etOriginalPwd, etNewPwd, etConfirmPwd;
    private TextView tvHintOriginalPwd, tvHintNewPwd, tvHintConfirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_pwd);
        userAPI = new UserAPI(this);

        assignViews();
        initHeaderView("修改密码");
    }

    private void assignViews() {
        etOriginalPwd = (EditText) findViewById(R.id.etOriginalPwd);
        tvHintOriginalPwd = (TextView) findViewById(R.id.tvHintOriginalPwd);
        etNewPwd = (EditText) findViewById(R.id.etNewPwd);
        tvHintNewPwd = (TextView) findViewById(R.id.tvHintNewPwd);
        etConfirmPwd = (EditText) findViewById(R.id.etConfirmPwd);
        tvHintConfirmPwd = (TextView) findViewById(R.id.tvHintConfirmPwd);
    }

    @Override
    protected void initHeaderView(String title) {
        super.initHeaderView(title);
        tvRightView.setText("保存");
        tvRightView.setPadding(0, 0, 0, 0);
        // The save button has the same look as on the other edit screens: white text on a
        // transparent background.
        tvRightView.setTextColor(Color.WHITE);
        tvRightView.setBackgroundColor(Color.TRANSPARENT);
        tvRightView.setVisibility(View.VISIBLE);
        tvRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.hidekeyboardAt(view);
                // Values are read untrimmed and sent as typed.
                String originalPwd = etOriginalPwd.getText().toString();
                String newPwd = etNewPwd.getText().toString();
                String confirmPwd = etConfirmPwd.getText().toString();

                updatePwd(originalPwd, newPwd, confirmPwd);
            }
        });
    }

    private void updatePwd(final String originalPwd, final String newPwd, String confirmPwd) {

        // Checks run in this order: old password empty, new password empty, new password length,
        // confirm empty, then match. For example, an empty old password shows only its own hint
        // and leaves the later hints as they were after the last tap.
        if (StringUtil.isEmpty(originalPwd)) {
            tvHintOriginalPwd.setVisibility(View.VISIBLE);
            tvHintOriginalPwd.setText("请输入您的原始密码");
        } else {
            tvHintOriginalPwd.setVisibility(View.GONE);
            tvHintOriginalPwd.setText("");

            if (StringUtil.isEmpty(newPwd)) {
                tvHintNewPwd.setVisibility(View.VISIBLE);
                tvHintNewPwd.setText("请输入您的新密码");
            } else {
                tvHintNewPwd.setVisibility(View.GONE);
                tvHintNewPwd.setText("");

                // Length is measured on the trimmed text, so "  abcde  " trims to 5 and is
                // rejected; 6 to 20 characters pass and 21 fail.
                if (newPwd.trim().length() < 6 || newPwd.trim().length() > 20) {
                    tvHintNewPwd.setVisibility(View.VISIBLE);
                    tvHintNewPwd.setText(getResources().getString(R.string.login_pwd_rule_hint));
                } else {
                    tvHintNewPwd.setVisibility(View.GONE);
                    tvHintNewPwd.setText("");


                    if (StringUtil.isEmpty(confirmPwd)) {
                        tvHintConfirmPwd.setVisibility(View.VISIBLE);
                        tvHintConfirmPwd.setText("请输入您的确认密码");
                    } else {
                        tvHintConfirmPwd.setVisibility(View.GONE);
                        tvHintConfirmPwd.setText("");

                        // The comparison is exact and untrimmed, so "abc123 " and "abc123" do not
                        // match.
                        if (!confirmPwd.equals(newPwd)) {
                            tvHintConfirmPwd.setVisibility(View.VISIBLE);
                            tvHintConfirmPwd.setText("两次输入密码不一致");
                        } else {
                            tvHintConfirmPwd.setVisibility(View.GONE);
                            tvHintConfirmPwd.setText("");

                            // Reached only after all five checks pass, by which point all three
                            // hints are hidden.
                            String uid = UserMsgUtil.getUserId(this);
                            showProgressView();
                            userAPI.setPwd(uid, originalPwd, newPwd, MDMsgStatusModel.class, new MDHttpResponseCallback() {
                                @Override
                                public void onSuccessResult(int code, Header[] headers, Object response) {
                                    MDMsgStatusModel result = (MDMsgStatusModel) response;
                                    // Any non-null reply counts as success; its status field is
                                    // not checked.
                                    if (!StringUtil.isNull(result)) {
                                        finishActivity();
                                        // The toast uses the application context, so it is shown
                                        // after finishActivity has been called on the screen.
                                        ToastUtil.show(getApplicationContext(), "设置成功");
                                    } else {
                                        ToastUtil.show(getApplicationContext(), "设置密码失败");
                                    }
                                }

                                @Override
                                public void onFinishResult() {
                                    hideProgressView();
                                }

                                @Override
                                public void onFailureResult(int statusCode, Header[] headers, Object response) {
                                    super.onFailureResult(statusCode, headers, response);
                                    // The failure response is cast to String and used as the toast
                                    // text.
                                    ToastUtil.show(getApplicationContext(), (String) response);
                                }
                            });
                        }
                    }
                }
            }
        }
    }
}
