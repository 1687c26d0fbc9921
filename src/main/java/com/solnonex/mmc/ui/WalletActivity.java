/*
 * Shows the wallet screen: the account balance, which can be masked, and a count badge on each of
 * five entries. Views are bound once in onCreate. Then every onResume requests the balance through
 * BusinessAPI, and setData fills the views from the returned WalletModel. The show-or-mask choice
 * lives in showState, which is read from and written back to preferences under "showbalance" and
 * is shared by setData and the click handler. Taps open bill, refund or guarantee-pay screens.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.api.BusinessAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.WalletModel;
import com.solnonex.mmc.util.PreferencesUtil;
import com.solnonex.mmc.util.ToastUtil;

import cz.msebera.android.httpclient.Header;

/**
 * 我的钱包
 * */
public class WalletActivity extends WYActivity implements View.OnClickListener {

    private BusinessAPI businessAPI;
    private ImageView ivBalance;
    private TextView tvBalance;
    private TextView tvAllBill;
    private RelativeLayout item1;
    private RelativeLayout item2;
    private RelativeLayout item3;
    private RelativeLayout item4;
    private RelativeLayout item5;
    private TextView tvInfo1;
    private TextView tvInfo2;
    private TextView tvInfo3;
    private TextView tvInfo4;
    private TextView tvInfo5;
    /**
     * Last loaded wallet data. It is null until a request succeeds, and the click handler checks
     * for that before it reveals the balance.
     */
    private WalletModel model;
    private LinearLayout lyBalance;
    private PreferencesUtil preferencesUtil;
    /**
     * 1 means the balance is shown, and any other value masks it as "****". Both setData and
     * onClick read it.
     */
    private int showState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up views in it. preferencesUtil is
        // assigned first because initView reads the saved showState from it.
        setContentView(R.layout.activity_wallet);
        preferencesUtil = PreferencesUtil.getInstance(this);
        initHeaderView("我的钱包");
        initView();
    }

    /**获取相关数据*/
    private void getData() {
        showProgressView();
        // onFinishResult hides the progress view whatever the outcome. On failure setData is not
        // called, so model keeps its previous value, which is null before the first successful
        // load.
        businessAPI.getBalance(WalletModel.class,new MDHttpResponseCallback(){
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                setData(object);
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }


    /**设置数据*/
    private void setData(Object object) {
        // The cast relies on the request having been made with WalletModel.class in getData.
        model = (WalletModel) object;
        // A fresh load follows the saved choice: with showState 1 the number is written, otherwise
        // only the mask is set, so a stored 0 keeps the balance hidden after every refresh.
        if (showState==1){
            ivBalance.setBackgroundResource(R.mipmap.icon_open_eyes);
            tvBalance.setText(model.getBalance()+"");
        }else {
            ivBalance.setBackgroundResource(R.mipmap.icon_off_eyes);
            tvBalance.setText("****");
            hideProgressView();
        }
        // Each badge pairs one count with one view: pay to tvInfo1, service to tvInfo2, confirm to
        // tvInfo3, evaluate to tvInfo4, refund to tvInfo5. A count above zero shows the number, so
        // getConfirm() of 3 shows "3". Zero or below hides the badge with GONE, so it takes no
        // space.
        if (model.getConfirm()>0){
            tvInfo3.setVisibility(View.VISIBLE);
            tvInfo3.setText(model.getConfirm()+"");
        }else {
            tvInfo3.setVisibility(View.GONE);
        }

        if (model.getService()>0){
            tvInfo2.setVisibility(View.VISIBLE);
            tvInfo2.setText(model.getService()+"");
        }else {
            tvInfo2.setVisibility(View.GONE);
        }
        if (model.getPay()>0){
            tvInfo1.setVisibility(View.VISIBLE);
            tvInfo1.setText(model.getPay()+"");
        }else {
            tvInfo1.setVisibility(View.GONE);
        }
        if (model.getEvaluate()>0){
            tvInfo4.setVisibility(View.VISIBLE);
            tvInfo4.setText(model.getEvaluate()+"");
        }else {
            tvInfo4.setVisibility(View.GONE);
        }
        if (model.getRefund()>0){
            tvInfo5.setVisibility(View.VISIBLE);
            tvInfo5.setText(model.getRefund()+"");
        }else {
            tvInfo5.setVisibility(View.GONE);
        }

    }

    /**初始化view*/
    private void initView() {
        businessAPI = new BusinessAPI(this);
        // Read before any data arrives, so the first setData and the first tap use the saved
        // choice. With nothing stored it defaults to 1, shown.
        showState = preferencesUtil.getValue("showbalance",1);
        findViewById(R.id.ly_ensure_pay).setOnClickListener(this);
        tvAllBill = (TextView) findViewById(R.id.tv_all_bill);
        tvAllBill.setOnClickListener(this);
        ivBalance = (ImageView)findViewById(R.id.iv_show_balance);
        lyBalance = (LinearLayout)findViewById(R.id.ly_show_balance);
        lyBalance.setOnClickListener(this);
        tvBalance =(TextView)findViewById(R.id.tv_balance);
        item1 = (RelativeLayout)findViewById(R.id.rv_wallet_item1);
        item2 = (RelativeLayout)findViewById(R.id.rv_wallet_item2);
        item3 = (RelativeLayout)findViewById(R.id.rv_wallet_item3);
        item4 = (RelativeLayout)findViewById(R.id.rv_wallet_item4);
        item5 = (RelativeLayout)findViewById(R.id.rv_wallet_item5);
        //提示数量
        tvInfo1=(TextView)findViewById(R.id.tv_wal_new1);
        tvInfo2=(TextView)findViewById(R.id.tv_wal_new2);
        tvInfo3=(TextView)findViewById(R.id.tv_wal_new3);
        tvInfo4=(TextView)findViewById(R.id.tv_wal_new4);
        tvInfo5=(TextView)findViewById(R.id.tv_wal_new5);

        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        item4.setOnClickListener(this);
        item5.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the balance and badges each time the
        // screen comes back to the foreground, such as on return from a bills screen.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_show_balance:
              // Hiding always switches state and saves it. Showing needs a loaded model. Without
              // one, a toast is shown, the icon and showState stay closed and nothing is saved.
              if (showState==1){
                  ivBalance.setBackgroundResource(R.mipmap.icon_off_eyes);
                  tvBalance.setText("****");
                  showState=0;
                  preferencesUtil.setValue("showbalance",showState);
              }else {
                  if (model!=null){
                      ivBalance.setBackgroundResource(R.mipmap.icon_open_eyes);
                      tvBalance.setText(model.getBalance()+"");
                      showState=1;
                      preferencesUtil.setValue("showbalance",showState);
                  }else {
                      ToastUtil.show(this,"账户余额获取失败!");
                  }
              }
                break;
            case R.id.tv_all_bill:
                //全部账单
                goActivity(this,new Intent(this,BillsActivity.class));
                break;
            // Entries 1 to 4 all open BillsActivity and differ only in the "data" extra, which is
            // 2 to 5 in order. Entry 5 opens a separate refund screen.
            case R.id.rv_wallet_item1:
                Intent it = new Intent(getApplicationContext(),BillsActivity.class);
                it.putExtra("data",2);
                goActivity(this,it);
                break;
            case R.id.rv_wallet_item2:
                Intent it2 = new Intent(getApplicationContext(),BillsActivity.class);
                it2.putExtra("data",3);
                goActivity(this,it2);
                break;
            case R.id.rv_wallet_item3:
                Intent it3 = new Intent(getApplicationContext(),BillsActivity.class);
                it3.putExtra("data",4);
                goActivity(this,it3);
                break;
            case R.id.rv_wallet_item4:
                Intent it4 = new Intent(getApplicationContext(),BillsActivity.class);
                it4.putExtra("data",5);
                goActivity(this,it4);
                break;
            case R.id.rv_wallet_item5:
                goActivity(this,new Intent(getApplicationContext(),ToRefundActivity.class));
                break;
            case R.id.ly_ensure_pay:
                goActivity(this,new Intent(getApplicationContext(),GuaranteePayActivity.class));
                break;
            default:
                break;
        }
    }
}
