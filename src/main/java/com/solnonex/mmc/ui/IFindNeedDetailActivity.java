/*
 * Shows one demand, whose id arrives as the demand_id extra, by fetching its detail through
 * FindDemandAPI and filling the views in initData. initData also sets the top-right button's label
 * from can_access, status_code and accessed. The button's click handler branches on that label to
 * open DemandCommentActivity in add or check mode, or to confirm a revoke. A revoke that succeeds
 * sets RESULT_OK and finishes, and returning from the add-comment screen, started with request
 * code 1, fetches the detail again. Up to three thumbnails are shown, each opening
 * ImageViewActivity at its position in the full image list.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.api.FindDemandAPI;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.IFindDetailModel;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.widget.RoundImageView;
import com.solnonex.mmc.widget.WYDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 发布需求详情
 */
public class IFindNeedDetailActivity extends WYActivity {

    private TextView tvNeedType;
    private TextView tvTime;
    private TextView tvCheckTime;
    private TextView tvResult;
    private TextView tvRemain;
    private TextView tvExplainInfo;
    private RoundImageView roundImageView1;
    private RoundImageView roundImageView2;
    private RoundImageView roundImageView3;
    private RelativeLayout rvNeedImg;
    private RelativeLayout rvCheckResult;
    private Button btnCheckBuyerReply;    //查看买手应答

    /**
     * Created in getFindDetail, which onCreate calls before any click can reach revoke, so revoke
     * relies on that call having run.
     */
    private FindDemandAPI iFindAPI;

    /**
     * Read once from the intent in initView; if the extra is absent or empty, getFindDetail sends
     * no request.
     */
    private String demandId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ifind_need_detail);  //需要显示的布局

        // initView must run first: it reads demandId and finds the views that getFindDetail's
        // callback fills.
        initView();
        getFindDetail();
    }


    //初始化控件
    private void initView() {

        if (getIntent() != null) {
            demandId = getIntent().getStringExtra("demand_id");
        }

        initHeaderView("需求详情");
        // Starts visible with the revoke label; initData later relabels or hides it.
        tvRightView.setVisibility(View.VISIBLE);
        tvRightView.setBackgroundResource(R.color.theme);
        tvRightView.setTextColor(getResources().getColor(android.R.color.white));
        tvRightView.setText("撤销");
        tvRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action follows the button's current label: "评价" opens the comment screen
                // in add mode, "查看评价" opens it in check mode, and any other label asks to revoke.
                if ("评价".endsWith(tvRightView.getText().toString())) {
                    Intent intent = new Intent(getApplicationContext(), DemandCommentActivity.class);
                    intent.putExtra("model", DemandCommentActivity.MODEL_ADD);
                    intent.putExtra("demand_id", demandId);
                    // Request code 1 is the one onActivityResult answers by reloading the detail.
                    goActivity(IFindNeedDetailActivity.this, intent, 1);
                } else if ("查看评价".endsWith(tvRightView.getText().toString())) {
                    Intent intent = new Intent(getApplicationContext(), DemandCommentActivity.class);
                    intent.putExtra("model", DemandCommentActivity.MODEL_CHECK);
                    intent.putExtra("demand_id", demandId);
                    // Check mode is started without a request code, so coming back from it does
                    // not reload the detail.
                    goActivity(intent);
                } else {
                    // Any other label, including the starting revoke label, leads to the
                    // confirmation dialog.
                    showDialog();

                }
            }
        });

        tvNeedType = (TextView) findViewById(R.id.tv_ifind_need_type);
        tvTime = (TextView) findViewById(R.id.tv_ifind_time);
        tvCheckTime = (TextView) findViewById(R.id.tv_ifind_check_time);
        tvResult = (TextView) findViewById(R.id.tv_ifind_check_result);
        tvRemain = (TextView) findViewById(R.id.tv_ifind_remain);
        tvExplainInfo = (TextView) findViewById(R.id.tv_ifind_explain_info);
        roundImageView1 = (RoundImageView) findViewById(R.id.iv_ifind_iv1);
        roundImageView2 = (RoundImageView) findViewById(R.id.iv_ifind_iv2);
        roundImageView3 = (RoundImageView) findViewById(R.id.iv_ifind_iv3);
        rvNeedImg = (RelativeLayout) findViewById(R.id.rv_ifind_need_img);
        rvCheckResult = (RelativeLayout) findViewById(R.id.rv_ifind_check);
        btnCheckBuyerReply = (Button) findViewById(R.id.btnCheckBuyerReply);
        btnCheckBuyerReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BuyerReplyActivity.class);
                // The buyer-reply screen gets the same demand id this screen was opened with.
                intent.putExtra("demand_id", demandId);
                goActivity(intent);
            }
        });

    }

    /**
     * On success the activity reports RESULT_OK to a caller that started it for a result, then
     * closes itself; the progress view is hidden in onFinishResult.
     */
    private void revoke() {
        showProgressView();
        iFindAPI.revokeIfind(demandId, MDMsgStatusModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object responseModel) {
                setResult(RESULT_OK);
                finishActivity();
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }


    private void getFindDetail() {
        showProgressView();
        // A new API object is made on each call, including the reload after a comment is added.
        iFindAPI = new FindDemandAPI(this);
        // With an empty or missing id no request is made, and the views keep their layout
        // defaults.
        if (!TextUtils.isEmpty(demandId)) {
            iFindAPI.getIfindDetail(demandId, IFindDetailModel.class, new MDHttpResponseCallback() {
                @Override
                public void onSuccessResult(int statusCode, Header[] headers, Object responseModel) {
                    IFindDetailModel ifindDetailModel = (IFindDetailModel) responseModel;
                    IFindDetailModel.DataEntity dataEntity = ifindDetailModel.getData();
                    initData(dataEntity);
                }

                @Override
                public void onFinishResult() {
                    hideProgressView();
                }
            });
        }
    }


    private void initData(IFindDetailModel.DataEntity data) {

        tvNeedType.setText(data.getService());
        // Joins create_date and end_date with their labels, separated by four spaces, into one
        // line.
        String time = "发布日期:" + data.getCreate_date() + "    结束日期:" + data.getEnd_date();
        tvTime.setText(time);
        tvExplainInfo.setText(data.getExplain());
        // The answer count is embedded in the label; a count of 3 gives 查看买手应答(3条).
        btnCheckBuyerReply.setText("查看买手应答(" + data.getAnswer_count() + "条)");

        tvRemain.setText(data.getStatus());

        // human_action must be empty or of the form result|time with text after the bar: empty
        // hides the check row, and "A|B" puts A in tvResult and B in tvCheckTime.
        String action = data.getHuman_action();

        if (action.length() == 0) {
            rvCheckResult.setVisibility(View.GONE);
        } else {
            rvCheckResult.setVisibility(View.VISIBLE);
            String[] strs = action.split("\\|");
            tvResult.setText(strs[0]);
            tvCheckTime.setText(strs[1]);
        }

        // can_access of 0 hides the button; any other value shows it and picks its label.
        if (!(data.getCan_access() == 0)) {
            tvRightView.setVisibility(View.VISIBLE);

            // Matches status_code "0" and also an empty code; such demands get the ended
            // background, and accessed picks the label: 0 gives 评价, anything else 查看评价.
            if ("0".endsWith(data.getStatus_code())) {  //已过期
                tvRemain.setBackgroundResource(R.mipmap.bg_ifind_over);
                if(data.getAccessed() == 0) {
                    tvRightView.setText("评价");
                }else{
                    tvRightView.setText("查看评价");
                }

            } else {
                tvRemain.setBackgroundResource(R.mipmap.bg_ifind_remain);
                // Only a demand still running gets the long-press revoke on its status text,
                // together with the revoke label.
                tvRemain.setOnLongClickListener(new MyLongClickListener());
                tvRightView.setText("撤销");
            }
        } else {
            tvRightView.setVisibility(View.GONE);
        }

        // A blank img field or one ending in default.jpg hides the whole image row.
        if (data.getImg().length() == 0 || data.getImg().endsWith("default.jpg")) {
            rvNeedImg.setVisibility(View.GONE);
        } else {
            // Comma-separated image addresses; imgList carries all of them to the viewer,
            // including any beyond the three thumbnails.
            String[] imgs = data.getImg().split(",");
            ArrayList imgList = new ArrayList();
            for (int i = 0; i < imgs.length; i++) {
                imgList.add(imgs[i]);
            }
            showImage(imgs, imgList);
        }
    }

    private void showImage(String imgs[], ArrayList imgList) {
        // Slot i shows imgs[i] when at least i+1 images exist and is hidden otherwise; for
        // example, two images fill slots 0 and 1 and hide roundImageView3.
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    if (imgs.length >= 1) {
                        ImageLoaderUtil.displayImage(roundImageView1, imgs[i], DefaultImageEnum.PRODUCT_HOT);
                        // The listener stores the slot index, so the viewer opens at this image
                        // within the whole list.
                        roundImageView1.setOnClickListener(new MyImgOnclickListener(imgList, i));
                    } else {
                        roundImageView1.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    if (imgs.length >= 2) {
                        ImageLoaderUtil.displayImage(roundImageView2, imgs[i], DefaultImageEnum.PRODUCT_HOT);
                        roundImageView2.setOnClickListener(new MyImgOnclickListener(imgList, i));
                    } else {
                        roundImageView2.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (imgs.length >= 3) {
                        ImageLoaderUtil.displayImage(roundImageView3, imgs[i], DefaultImageEnum.PRODUCT_HOT);
                        roundImageView3.setOnClickListener(new MyImgOnclickListener(imgList, i));
                    } else {
                        roundImageView3.setVisibility(View.GONE);
                    }
            }
        }
    }

    public class MyLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            showDialog();
            // Returns true so the long press counts as consumed.
            return true;
        }
    }

    /**
     * Shared by the top-right button and the long press on the status text; only the yes button
     * calls revoke, and the dialog closes as soon as the request is sent.
     */
    private void showDialog() {

        final WYDialog dialog = new WYDialog(this);
        dialog.setTitle("撤销");
        dialog.setMsg("您确定要撤消吗?");
        dialog.setOnClickCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revoke();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 1 triggers the reload, including a cancelled return.
        switch (requestCode) {
            // Returning from the comment screen, started with 1, reloads the detail so the button
            // label reflects the new comment state.
            case 1:
                getFindDetail();
                break;
        }

    }

    private class MyImgOnclickListener implements View.OnClickListener {
        /**
         * The full image list and this thumbnail's index, both fixed when the listener is created.
         */
        ArrayList list;
        int i;

        public MyImgOnclickListener(ArrayList list, int i) {
            this.list = list;
            this.i = i;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(IFindNeedDetailActivity.this, (ImageViewActivity.class));
            // The viewer receives the whole list under image_list and the starting index under
            // image_position.
            intent.putExtra("image_list", list);
            intent.putExtra("image_position", i);
            goActivity(intent);
        }

    }

}
