/*
 * Starts a guaranteed payment by finding a buyer account. The Confirm button is enabled only while
 * the trimmed account text is non-empty. Confirm runs a buyer search, fills the account picker
 * popup with the results and shows it. Picking a buyer opens GuaranteePayDetailActivity with that
 * buyer's id, nick, avatar and phone. A RESULT_OK from that screen finishes this one. A protocol
 * link opens the service agreement in WebViewActivity.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.MRecyclerViewAdapter;
import com.solnonex.mmc.api.AppAPI;
import com.solnonex.mmc.api.BuyerAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.SearchBuyerModel;
import com.solnonex.mmc.util.KeyboardUtil;
import com.solnonex.mmc.util.ListUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.widget.bottommenupw.MPickerAccountPW;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 担保付款
 *
 */
public class GuaranteePayActivity extends WYActivity implements View.OnClickListener {
	/**
	 * Request code for the detail screen; onActivityResult compares against it.
	 */
	private int REQUEST_CODE_GUARANTEE_PAY = 0x01;
    private BuyerAPI buyerAPI;

    /**
     * 协议
     */
    private TextView tvProtocol;
    private Button btnConfirm;
    private EditText etAccount;
    private ImageView ivDel;
    private MPickerAccountPW mPickerAccountPW; //账号选择器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guarantee_pay);

        initHeaderView("担保付款");

		buyerAPI = new BuyerAPI(this);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        tvProtocol = (TextView) findViewById(R.id.tvProtocol);
        btnConfirm = (Button) findViewById(R.id.btnComfirm);
        etAccount = (EditText) findViewById(R.id.etAccount);
        ivDel = (ImageView) findViewById(R.id.ivDel);

        // The button starts disabled, and only the text watcher below turns it on.
        btnConfirm.setEnabled(false);
        
        ivDel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because the text is trimmed, whitespace counts as empty. For example, "  " hides
                // ivDel and disables Confirm, while " a" shows ivDel and enables it.
                String account = etAccount.getText().toString().trim();
                if (account.length() > 0){
                    ivDel.setVisibility(View.VISIBLE);
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.shape_circle_3_bg_theme_border_theme);
                    btnConfirm.setTextColor(getResources().getColor(R.color.white));
                }else {
                    ivDel.setVisibility(View.GONE);
                    btnConfirm.setEnabled(false);
                    btnConfirm.setBackgroundResource(R.drawable.shape_circle_3_bg_theme_border_d9d9d9);
                    btnConfirm.setTextColor(getResources().getColor(R.color.c_cccccc));
                }
            }
        });

        // The picker is created up front and first seeded with the two strings "0" and "1".
        // searchBuyer later replaces that list with the search results.
        mPickerAccountPW = new MPickerAccountPW(this);
        List dataList = new ArrayList<>();
        for (int i=0;i<2;i++){
            dataList.add("" + i);
        }
        mPickerAccountPW.setData(dataList);
        mPickerAccountPW.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
            	// The popup is dismissed before the cast, so it closes even when the handler below
            	// throws.
            	mPickerAccountPW.dismiss();
				try {
					// The click handler expects each item to be a SearchBuyerModel.DataEntity. Any
					// exception from the cast or from building the intent is caught and printed,
					// and no navigation happens.
					SearchBuyerModel.DataEntity buyer = (SearchBuyerModel.DataEntity) data;

					Intent intent = new Intent(getApplicationContext(),GuaranteePayDetailActivity.class);
					intent.putExtra("param_buyer_id",buyer.getId());
					intent.putExtra("param_buyer_name",buyer.getNick());
					intent.putExtra("param_buyer_avatar",buyer.getHead_pic());
					intent.putExtra("param_buyer_mobile",buyer.getTel());
					WYActivity.goActivity(GuaranteePayActivity.this, intent, REQUEST_CODE_GUARANTEE_PAY);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	        

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDel:
                // Setting empty text fires afterTextChanged, which hides ivDel and disables
                // Confirm again.
                etAccount.setText("");
                break;
            case R.id.btnComfirm: //确定
                KeyboardUtil.hidekeyboardAt(v);
                searchBuyer();
                break;
            case R.id.tvProtocol: /*协议的点击*/
                KeyboardUtil.hidekeyboardAt(v);
                // WebViewActivity receives its header title and page URL through these two extras.
                Intent intent = new Intent(this.getApplicationContext(), WebViewActivity.class);
                intent.putExtra("key_params_header_title", "毛毛虫服务协议");
                intent.putExtra("key_params_url", AppAPI.getServerProtocolUrl());
                this.goActivity(intent);
                break;
        }
    }
    
    
    /**
	 * 搜索买手
	 */
	private void searchBuyer(){
		showProgressView();
		
		// The query is trimmed just as in the text watcher, so the search uses exactly the text
		// that enabled the button.
		buyerAPI.searchBuyer(etAccount.getText().toString().trim(), SearchBuyerModel.class, new MDHttpResponseCallback() {
			
			@Override
			public void onSuccessResult(int statusCode, Header[] header, Object object) {
				SearchBuyerModel model = (SearchBuyerModel) object;
				// With no matching buyers, only a toast is shown and the picker stays closed.
				if (ListUtil.isEmpty(model.getData())){
					ToastUtil.show(GuaranteePayActivity.this.getApplicationContext(), "没有搜索到相关买手");
				}else {
					mPickerAccountPW.setData(model.getData());
					// The popup is anchored to the inherited rootView and placed at the bottom,
					// centred horizontally, with no offset.
					mPickerAccountPW.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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
    	if(resultCode == RESULT_OK){
    		// Only the guaranteed-pay request finishes this screen; any other result or request
    		// code leaves it open.
    		if(requestCode == REQUEST_CODE_GUARANTEE_PAY){
    			finish();
				overridePendingTransition(-1,-1);
			}
    	}
    }
}
