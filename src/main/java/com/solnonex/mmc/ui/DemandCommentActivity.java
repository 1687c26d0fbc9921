/*
 * Shows or submits a buyer's service review, chosen by the mode extra: check mode loads a stored
 * review read-only, while add mode lets a logged-in user rate, write up to 500 characters and pick
 * the serving buyer. onCreate sets the layout first, then initView binds views and listeners, and
 * only after that can setModelAdd run, since it fills serverView, tvServerBuyer and the picker
 * built on rootView. In add mode the buyer comes from intent extras when a bill number is given,
 * or else from a server list shown in a picker popup. addDemandComment reads whichever buyer
 * source matches and posts the rating kept in the rating bar's tag. Users who are not logged in go
 * to login first, and the screen is relaunched with the same extras on success.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.api.FindDemandAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.DemandCommentDetailModel;
import com.solnonex.mmc.model.DemandCommentServerBuyerModel;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.util.KeyboardUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.UserMsgUtil;
import com.solnonex.mmc.widget.bottommenupw.MPickerMenuPW;
import com.solnonex.mmc.widget.hedgehog.ratingbar.RatingBar;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 求购评论界面
 */
public class DemandCommentActivity extends WYActivity {

    /**
     * 求购ID
     */
    public static final String DEMAND_ID = "demand_id";

    /**
     * 账单ID
     */
    public static final String BILL_NUMBER_ID = "bill_number_id";

    /**
     * Maximum comment length; the text watcher cuts longer input to this and the counter shows
     * current/500.
     */
    private static final int DEMAND_COUNT = 500;

    private TextView tvCount;
    private EditText etComment;
    private LinearLayout serverView;
    private TextView tvServerBuyer;
    private Button btnConfirm;
    private FindDemandAPI findDemandAPI;
    private RatingBar ratingBar;
    private TextView tvComment;
    /**
     * Buyer list from the server; it stays null until getDemandServerList succeeds, and the server
     * view click checks it before building the picker.
     */
    private DemandCommentServerBuyerModel demandCommentServerBuyerModel;
    /**
     * Created only in the demand branch of add mode, so addDemandComment reads its selected id
     * only when no bill number is present.
     */
    private MPickerMenuPW mPickerMenuPW;

    /**
     * Placeholder label for an unpicked buyer; addDemandComment compares the label against it to
     * reject a submit without a buyer.
     */
    private final String PLEASE_SELECT_TEXT = "请选择";

    /**
     * 查看模式
     */
    public static final int MODEL_CHECK = 0;
    /**
     * 添加模式
     */
    public static final int MODEL_ADD = MODEL_CHECK + 1;
    /**
     * 传入的模式参数
     */
    public static final String MODEL = "model";

    /**
     * 登录跳转请求码
     */
    private static final int REQUEST_CODE_LOGIN = 1;

    /**
     * 买手名字
     */
    public static final String PARAM_BUYER_NAME = "param_buyer_name";

    /**
     * 买手ID
     */
    public static final String PARAM_BUYER_ID    = "param_buyer_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findDemandAPI = new FindDemandAPI(this);
        // A missing mode extra falls back to check mode.
        int model = getIntent().getIntExtra(MODEL, MODEL_CHECK);
        if (model == MODEL_CHECK) {
            setContentView(R.layout.activity_demand_comment_detail);
            initHeaderView("评价详情");
            initView();
            // Check mode shows the stored score, so the rating bar is made non-interactive before
            // getDemandCommentDetail sets its stars.
            ratingBar.setmClickable(false);
            ratingBar.setEnabled(false);
            getDemandCommentDetail();
        } else {
            // Without login no layout is set and no views are bound; the screen waits for the
            // login result handled in onActivityResult.
            if(!UserMsgUtil.isLogin(this)) {
                Intent intent = new Intent(this, LoginActivity.class);
                goActivity(this,intent,REQUEST_CODE_LOGIN);
            } else {
                setContentView(R.layout.activity_demand_comment);
                initHeaderView("评价本次服务");
                initView();
                // Must follow initView, because both add paths write to views and to rootView that
                // initView looks up.
                setModelAdd();
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyboardUtil.hidekeyboardAt(v);
                        addDemandComment();
                    }
                });
            }
        }
    }

    /**
     * Bill comments have a fixed buyer: the name is shown, the id is kept in the label's tag for
     * addDemandComment, and the selector row is disabled.
     */
    private void setModelAddBillComment() {
        String buyerName = getIntent().getStringExtra(PARAM_BUYER_NAME);
        String buyerId = getIntent().getStringExtra(PARAM_BUYER_ID);
        serverView.setEnabled(false);
        tvServerBuyer.setText(buyerName);
        tvServerBuyer.setTag(buyerId);
    }

    private void setModelAddDemandComment() {
        initMBottomMenuPW();
        // Starts loading the buyer list at once so it is usually ready by the first tap; the
        // result only fills demandCommentServerBuyerModel.
        getDemandServerList();
        serverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hidekeyboardAt(v);
                // If the list has not arrived or the request failed, the tap retries the request
                // instead of opening an empty picker.
                if(StringUtil.isNull(demandCommentServerBuyerModel) || StringUtil.isNull(demandCommentServerBuyerModel.getData())) {
                    ToastUtil.show(getApplicationContext(), "获取服务买手失败，请稍候再试");
                    getDemandServerList();
                    return;
                }

                List<String> dataList = mPickerMenuPW.getData();
                // The picker is filled once, on the first tap with a loaded list. Names and ids
                // are added at matching positions, so the name at index i pairs with the id at
                // index i. Later taps reuse this data even if the list is reloaded.
                if(StringUtil.isNull(dataList) || dataList.isEmpty()) {
                    List<DemandCommentServerBuyerModel.DataEntity> list = demandCommentServerBuyerModel.getData();
                    List<String> temList = new ArrayList<>();
                    List<String> idList = new ArrayList<>();
                    for(DemandCommentServerBuyerModel.DataEntity dataEntity : list) {
                        temList.add(dataEntity.getNick());
                        idList.add(dataEntity.getId());
                    }

                    mPickerMenuPW.setData(temList);
                    mPickerMenuPW.setDataId(idList);
                }

                mPickerMenuPW.show();
                List<String> temList = mPickerMenuPW.getData();

                // An empty server list still opens the picker and then shows a notice that no
                // buyer is available.
                if (temList.size() <= 0) {
                    ToastUtil.show(getApplicationContext(), "未找到合适的买手给我服务");
                }

            }
        });
    }

    private void setModelAdd() {
        String billNumber = getIntent().getStringExtra(BILL_NUMBER_ID);
        if(!StringUtil.isEmpty(billNumber)) {
            setModelAddBillComment();
        } else {
            setModelAddDemandComment();
        }
    }


    private void initMBottomMenuPW() {
        mPickerMenuPW = new MPickerMenuPW(this, rootView);
        // Preselects the first entry.
        mPickerMenuPW.selectIndex(0);
        mPickerMenuPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The label changes only when the dismiss status is DISMISS_STATUS_FINISH. Other
                // dismissals leave the current text.
                if (mPickerMenuPW.getDismissStatus() == MPickerMenuPW.DISMISS_STATUS_FINISH) {
                    String selectText = mPickerMenuPW.getSelectText();
                    // An empty selection restores the placeholder, which the submit check later
                    // rejects.
                    selectText = StringUtil.isEmpty(selectText) ? PLEASE_SELECT_TEXT : selectText;
                    tvServerBuyer.setText(selectText);
                }
            }
        });
    }


    private void initView() {
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        tvCount = (TextView) findViewById(R.id.tvCount);
        etComment = (EditText) findViewById(R.id.etComment);
        serverView = (LinearLayout) findViewById(R.id.serverView);
        tvServerBuyer = (TextView) findViewById(R.id.tvServerBuyer);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        tvComment = (TextView) findViewById(R.id.tvComment);

        // The tag holds the current star count as an Integer and starts at 0, so addDemandComment
        // can unbox it even if the user never touches the stars.
        ratingBar.setTag(0);
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                ratingBar.setTag(RatingCount);
            }
        });
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > DEMAND_COUNT) {
                    // Setting the cut text fires this watcher again; that second pass is within
                    // the limit and only updates the counter. Example: pasting up to 520
                    // characters leaves 500, puts the cursor at the end and shows 500/500.
                    etComment.setText(etComment.getText().subSequence(0, DEMAND_COUNT));
                    etComment.setSelection(etComment.length());
                }
                tvCount.setText(etComment.getText().length() + "/" + DEMAND_COUNT);
            }
        });
    }


    /**
     * 获取求购评论详情
     */
    private void getDemandCommentDetail() {
        String billNumber = getIntent().getStringExtra(BILL_NUMBER_ID);
        String demandId = getIntent().getStringExtra(DEMAND_ID);
        // Either id is enough for the detail request; both are passed through as given.
        if (StringUtil.isEmpty(demandId) && StringUtil.isEmpty(billNumber)) {
            ToastUtil.show(getApplicationContext(), "获取评价详情失败");
            return;
        }

        showProgressView();
        findDemandAPI.getDemandCommentDetail(demandId, billNumber, DemandCommentDetailModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                DemandCommentDetailModel detailModel = (DemandCommentDetailModel) object;
                // A response without data leaves the views blank, and the progress view is still
                // hidden in onFinishResult.
                if (StringUtil.isNull(detailModel) || StringUtil.isNull(detailModel.getData())) {
                    return;
                }
                String comment = detailModel.getData().getContent();
                String buyer = detailModel.getData().getBuyer_nick();
                String startCount = detailModel.getData().getScore();
                // An empty score becomes 0, and a non-numeric one leaves score at 0 after the
                // parse failure, so setStar always gets an int.
                startCount = StringUtil.isEmpty(startCount) ? "0" : startCount;
                int score = 0;
                try {
                    score = Integer.parseInt(startCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvComment.setText(comment);
                tvServerBuyer.setText(buyer);
                ratingBar.setStar(score);
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }


    /**
     * 获取服务买手列表
     */
    private void getDemandServerList() {
        String demandId = getIntent().getStringExtra(DEMAND_ID);
        if (StringUtil.isEmpty(demandId)) {
            ToastUtil.show(getApplicationContext(), "获取服务买手失败");
            return;
        }
        // No progress view here: the request runs in the background and only stores the model for
        // the server view click.
        findDemandAPI.getCommentServerBuyer(demandId, DemandCommentServerBuyerModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                demandCommentServerBuyerModel = (DemandCommentServerBuyerModel) object;
            }

            @Override
            public void onFinishResult() {

            }
        });
    }


    /**
     * 发表评论
     */
    private void addDemandComment() {
        String demandId = getIntent().getStringExtra(DEMAND_ID);
        String billNumber = getIntent().getStringExtra(BILL_NUMBER_ID);
        String buyerId = "";
        String content = etComment.getText().toString();
        // The tag is always an Integer: 0 from initView or the last count from the rating
        // listener.
        int score = (Integer) ratingBar.getTag();

        // The buyer id source follows the same split as setModelAdd: the picker when there is no
        // bill number, otherwise the id stored in the label's tag.
        if(StringUtil.isEmpty(billNumber)) {
            buyerId = mPickerMenuPW.getSelectDataId();
        } else {
            Object object = tvServerBuyer.getTag();
            if (!StringUtil.isNull(object)) {
                buyerId = (String) object;
            }
        }

        // Checks run in the order buyer, content, ids; the first failure shows its message and
        // returns without a request.
        if(tvServerBuyer.getText().toString().equals(PLEASE_SELECT_TEXT) || StringUtil.isEmpty(buyerId)) {
            ToastUtil.show(getApplicationContext(), "获取服务买手失败，请重新选择");
            return;
        }
        if (StringUtil.isEmpty(content)) {
            ToastUtil.show(getApplicationContext(), "请输入评价内容");
            return;
        }
        if(StringUtil.isEmpty(demandId) && StringUtil.isEmpty(billNumber)) {
            ToastUtil.show(getApplicationContext(), "发表评价失败");
            return;
        }
        showProgressView();
        // The score is sent as a string, so four stars become "4".
        findDemandAPI.addDemandComment(demandId, billNumber, buyerId, "" + score, content, MDMsgStatusModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                ToastUtil.show(getApplicationContext(), "评价成功");
                // RESULT_OK tells the caller that a review was posted.
                setResult(RESULT_OK);
                finishActivity();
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
        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                if(resultCode == RESULT_OK) {
                    // This instance never set a layout, so it is closed and a fresh one started;
                    // its onCreate runs with login now true and shows the add layout.
                    finish();
                    Intent intent = new Intent(this, DemandCommentActivity.class);
                    // reopen with the same mode and ids after login
                    intent.putExtras(getIntent());
                    goActivity(this, intent);
                } else {
                    // A cancelled or failed login closes the screen, since no layout was ever set.
                    finishActivity();
                }
                break;
        }
    }
}
