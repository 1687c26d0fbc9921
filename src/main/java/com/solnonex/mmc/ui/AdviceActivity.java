/*
 * Screen for sending a complaint or suggestion. It fills the contact field with the stored user
 * mobile. On submit it checks that the advice text is not empty, hides the keyboard and posts the
 * advice and contact through AppAPI. A progress view is shown before the request and hidden in
 * onFinishResult. A reply with status 1 toasts success and closes the screen; otherwise the
 * reply's message is toasted.
 */
package com.solnonex.mmc.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solnonex.mmc.R;
import com.solnonex.mmc.api.AppAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.util.KeyboardUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.UserMsgUtil;

import cz.msebera.android.httpclient.Header;

/**
 * 投诉与建议
 */
public class AdviceActivity extends WYActivity {

    private EditText etAdvice, etContact;
    private Button btnSubmit;

    private AppAPI appAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        initHeaderView("投诉与建议");
        appAPI = new AppAPI(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        etAdvice = (EditText) findViewById(R.id.etAdvice);
        etContact = (EditText) findViewById(R.id.etContact);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        // Prefills the contact field with the saved mobile number, which the user can overwrite
        // before submitting.
        String mobile = UserMsgUtil.getUserMobile(this);
        etContact.setText(mobile);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so input of only spaces counts as empty and is rejected
                // with a toast instead of being sent.
                String advice = etAdvice.getText().toString().trim();
                if (TextUtils.isEmpty(advice)) {
                    ToastUtil.show(getApplicationContext(), "请输入您的建议");
                } else {
                    KeyboardUtil.hidekeyboardAt(etAdvice);
                    submitAdvice();
                }
            }
        });
    }

    private void submitAdvice() {
        // Both fields are read again and trimmed at submit time; an empty contact is still sent.
        String advice = etAdvice.getText().toString().trim();
        String contact = etContact.getText().toString().trim();

        showProgressView();
        appAPI.sendAdvice(advice, contact, MDMsgStatusModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int code, Header[] headers, Object response) {
                MDMsgStatusModel result = (MDMsgStatusModel) response;
                // Only status 1 counts as success; any other status shows the reply's message and
                // leaves the screen open.
                if (result != null && result.getStatus() == 1) {
                    ToastUtil.show(getApplicationContext(), "留言成功");
                    finishActivity();
                } else {
                    assert result != null;
                    ToastUtil.show(getApplicationContext(), result.getMsg());
                }
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }
}
