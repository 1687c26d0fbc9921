/*
 * Drives the first step of password recovery: the user enters a mobile number, asks the server to
 * send a verification code, then submits that code for checking. Both requests go through the same
 * UserAPI instance and are bracketed by the progress view, shown before the call and hidden in
 * onFinishResult. A successful check yields a rand value, which is passed to ResetPwdActivity
 * under request code 1. When that screen returns RESULT_OK, this one closes too.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.solnonex.mmc.R;
import com.solnonex.mmc.api.UserAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.CheckVerifyCodeModel;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.util.KeyboardUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.VerifyUtil;
import com.solnonex.mmc.widget.VerifyCodeView;

import cz.msebera.android.httpclient.Header;

public class ForgetFindPwdActivity extends WYActivity{

	/**
	 * Created in onCreate and shared by the send-code and check-code requests.
	 */
	private UserAPI userAPI;
	
	private EditText etMobile,etVerifyCode;
	
	private VerifyCodeView tvVerify;
	
	private Button btnNext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_forget_find_pwd);
		
		userAPI = new UserAPI(this);
		
		initRootView();
		initHeaderView("找回密码");
		
		// Must follow setContentView, because findViewById can only find views in the layout that
		// has already been inflated.
		assignViews();
		
	}
	private void assignViews(){
		// rootView is not declared in this class, so this line fills the inherited field from this
		// layout.
		rootView = (RelativeLayout) findViewById(R.id.rootView);
		etMobile = (EditText) findViewById(R.id.etMobile);
		tvVerify = (VerifyCodeView) findViewById(R.id.tvVerify);
		etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
		btnNext = (Button) findViewById(R.id.btnNext);
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first; the field text is then read at click time, so any
				// edit made up to the tap is included.
				KeyboardUtil.hidekeyboardAt(v);
				checkVerifyCode(etMobile.getText().toString(),etVerifyCode.getText().toString());
			}
		});
		
		tvVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtil.hidekeyboardAt(v);
				
				getVerifyCode(etMobile.getText().toString());
				
			}
		});
	}

	/**
	 * 请求发送验证码
	 */
	private void getVerifyCode(String mobile){
		// The empty check runs before the format check, so a blank number gets the "enter a
		// number" toast rather than the "wrong number" one.
		if(StringUtil.isEmpty(mobile)){
			ToastUtil.show(this.getApplicationContext(), "请输入手机号");
			return;
		}
		if(!VerifyUtil.isMobile(mobile)){
			ToastUtil.show(this.getApplicationContext(), "请输入正确手机号");
			return;
		}
		
		// Paired with hideProgressView in onFinishResult below.
		showProgressView();
		userAPI.sendFindPwdVerifyCode(mobile, MDMsgStatusModel.class, new MDHttpResponseCallback() {
			
			@Override
			public void onSuccessResult(int statusCode, Header[] header, Object object) {
				MDMsgStatusModel msgStatusModel = (MDMsgStatusModel) object;
				// Only a null model counts as a failure here; any non-null model is treated as a
				// sent code and no status field is inspected.
				if (StringUtil.isNull(msgStatusModel)){
					
					ToastUtil.show(ForgetFindPwdActivity.this.getApplicationContext(), "发送验证码失败");
				}else {
					ToastUtil.show(ForgetFindPwdActivity.this.getApplicationContext(), "发送验证码成功");
					
					// Starts the countdown on the send button itself, which is a VerifyCodeView.
					tvVerify.startVerifyCodeTiming();
				}
			}
			
			@Override
			public void onFinishResult() {
				hideProgressView();
			}
		});
		
	}
	
	/**
	 * 检查验证码
	 */
	private void checkVerifyCode(String mobile,String verifyCode){
		// Checks run in a fixed order: empty mobile, then empty code, then mobile format. An empty
		// code is therefore reported even when the number is also malformed.
		if(StringUtil.isEmpty(mobile)){
			ToastUtil.show(this.getApplicationContext(), "请输入手机号");
			return;
		}
		if(StringUtil.isEmpty(verifyCode)){
			ToastUtil.show(this.getApplicationContext(), "请输入验证码");
			return;
		}
		if(!VerifyUtil.isMobile(mobile)){
			ToastUtil.show(this.getApplicationContext(), "请输入正确手机号");
			return;
		}
		showProgressView();
		userAPI.checkFindPwdVerifyCode(mobile, verifyCode, CheckVerifyCodeModel.class, new MDHttpResponseCallback() {
			@Override
			public void onSuccessResult(int statusCode, Header[] header, Object object) {
				CheckVerifyCodeModel model = (CheckVerifyCodeModel) object;
				// The rand value is what proves the check passed, so a null model and a missing
				// rand are both treated as failure.
				if(StringUtil.isNull(model) ||StringUtil.isEmpty(model.getRand())){
					ToastUtil.show(ForgetFindPwdActivity.this.getApplicationContext(), "验证码验证失败");
				}else {
					Intent intent = new Intent(ForgetFindPwdActivity.this.getApplicationContext(),ResetPwdActivity.class);
					// The rand token is carried to the reset screen in the extra "param_rand".
					intent.putExtra("param_rand", model.getRand());

					// Request code 1 is the value that onActivityResult matches on.
					WYActivity.goActivity(ForgetFindPwdActivity.this, intent, 1);
				}
			}
			
			@Override
			public void onFinishResult() {
				hideProgressView();
			}
		});
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 1 closes this screen; any other result leaves the form
		// open for another try.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				finishActivity();
				break;
			default:
				break;
			}
		}
	}
}
