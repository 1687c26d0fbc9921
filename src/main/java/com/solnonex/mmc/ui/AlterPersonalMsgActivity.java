/*
 * Screen for editing the user's nickname. It shows the nick passed in PARAMS_NICK and enforces a 2
 * to 10 character rule both while typing and on save, then sends the nick through UserAPI.setNick.
 * A TextWatcher cuts input longer than 10 characters and shows the rule hint when the length is
 * below 2 or above 10. When the reply carries data, the nick returned by the server is stored
 * locally and returned to the caller under PARAMS_NICK with RESULT_OK. Otherwise errors appear in
 * the same hint view.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.api.UserAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.NickModel;
import com.solnonex.mmc.util.KeyboardUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.UserMsgUtil;

import cz.msebera.android.httpclient.Header;

/**
 * 修改昵称
 */
public class AlterPersonalMsgActivity extends WYActivity {

    private UserAPI userAPI;
    private ImageView ivDel;
    private EditText etNick;
    private TextView tvHint;

    /**
     * Extra key used both to receive the current nick and to return the saved one.
     */
    public static final String PARAMS_NICK = "params_nick";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_personal_msg);
        userAPI = new UserAPI(this);

        assignViews();
        initHeaderView("修改昵称");
        String nick = getIntent().getStringExtra(PARAMS_NICK);
        etNick.setText(nick);
        // The cursor goes after the last character, e.g. "abc" puts it at 3, so typed text is
        // appended.
        etNick.setSelection(nick.length());
    }

    private void assignViews() {
        ivDel = (ImageView) findViewById(R.id.ivDel);
        etNick = (EditText) findViewById(R.id.etNick);
        tvHint = (TextView) findViewById(R.id.tvHint);

        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing makes the length 0, so the watcher below shows the rule hint.
                etNick.setText("");
            }
        });
        etNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the setText call inside this method.
                if (editable.length() > 10) {
                    tvHint.setVisibility(View.VISIBLE);
                    tvHint.setText(getResources().getString(R.string.user_nick_rule_hint));

                    // Cut the nick back to at most 10 characters
                    String data = editable.toString();
                    String finalData = data.substring(0, 10);
                    // setText re-enters this watcher with the 10-character text, and that pass
                    // falls through to the last branch.
                    etNick.setText(finalData);
                    // Puts the cursor at the end after the replace, for example at position 10.
                    etNick.setSelection(etNick.length());
                } else if (editable.length() < 2) {
                    tvHint.setVisibility(View.VISIBLE);
                    tvHint.setText(getResources().getString(R.string.user_nick_rule_hint));
                } else {
                    tvHint.setVisibility(View.GONE);
                    tvHint.setText("");
                }
            }
        });
    }

    @Override
    protected void initHeaderView(String title) {
        super.initHeaderView(title);
        tvRightView.setText("保存");
        tvRightView.setPadding(0, 0, 0, 0);
        tvRightView.setTextColor(Color.WHITE);
        tvRightView.setBackgroundColor(Color.TRANSPARENT);
        tvRightView.setVisibility(View.VISIBLE);
        tvRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.hidekeyboardAt(view);
                String nick = etNick.getText().toString();
                updateNick(nick);
            }
        });
    }

    private void updateNick(final String nick) {
        // Length is checked on the trimmed text, but the untrimmed nick is sent; for example, " ab
        // " passes as length 2 and is sent with its spaces.
        if (StringUtil.isEmpty(nick) || nick.trim().length() < 2 || nick.trim().length() > 10) {
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setText(getResources().getString(R.string.user_nick_rule_hint));
        } else {
            String uid = UserMsgUtil.getUserId(this);
            showProgressView();
            userAPI.setNick(uid, nick, NickModel.class, new MDHttpResponseCallback() {
                @Override
                public void onSuccessResult(int code, Header[] headers, Object response) {
                    NickModel result = (NickModel) response;
                    if (!StringUtil.isNull(result) && !StringUtil.isNull(result.getData())) {
                        // The nick from the reply, not the typed one, is saved and returned, so
                        // the caller sees the server's value.
                        UserMsgUtil.setUserName(getApplicationContext(), result.getData().getNick());

                        Intent intent = new Intent();
                        intent.putExtra(PARAMS_NICK, result.getData().getNick());
                        setResult(RESULT_OK, intent);
                        finishActivity();
                    } else {
                        tvHint.setVisibility(View.VISIBLE);
                        tvHint.setText("设置昵称失败");
                    }
                }

                @Override
                public void onFinishResult() {
                    hideProgressView();
                }

                @Override
                public void onFailureResult(int statusCode, Header[] headers, Object response) {
                    super.onFailureResult(statusCode, headers, response);
                    // Only status -1215 puts the failure response into the hint as text; other
                    // failure codes leave the hint unchanged.
                    if (statusCode == -1215) {
                        tvHint.setVisibility(View.VISIBLE);
                        tvHint.setText((String) response);
                    }
                }
            });
        }
    }
}
