/*
 * Screen for paying a guaranteed payment to a buyer: the user enters an amount and a description
 * and attaches local images, while the buyer's id, name, phone and avatar come from intent extras.
 * Confirming validates the inputs and hands the picked images, without the add-image tile, to
 * UploadImage. Its success callback opens the pay-method menu, and the choice made there calls
 * createOrder, which asks BusinessAPI for an Alipay or WeChat order and starts payment through the
 * menu. Payment outcomes arrive from the menu's pay listener or, for WeChat, as Otto bus events,
 * and each of them ends in goBillDetail with the order number saved from the order response. The
 * list field is shared with the adapter and holds the picked images plus one add-image tile that
 * addEditButton keeps at the end.
 */
package com.solnonex.mmc.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.FindDemandUploadImageAdapter;
import com.solnonex.mmc.adapter.MRecyclerViewAdapter;
import com.solnonex.mmc.api.BusinessAPI;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.ChooseLocalImageModel;
import com.solnonex.mmc.model.OrderInfoAliModel;
import com.solnonex.mmc.model.OrderInfoWeixinModel;
import com.solnonex.mmc.model.otto.OttoEventModel;
import com.solnonex.mmc.util.BusProviderUtil;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.KeyboardUtil;
import com.solnonex.mmc.util.NetworkUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.UnitConversionUtil;
import com.solnonex.mmc.util.function.UploadImage;
import com.solnonex.mmc.widget.KeyboardLayout;
import com.solnonex.mmc.widget.bottommenupw.MPickerPayMethodPW;
import com.valsalio.mpaylibrary.MPayAliModel;
import com.valsalio.mpaylibrary.MPayListener;
import com.valsalio.mpaylibrary.MPayType;
import com.valsalio.mpaylibrary.MPayWeixinModel;
import com.squareup.otto.Subscribe;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class GuaranteePayDetailActivity extends WYActivity implements View.OnClickListener {

    public static final String PARAM_BUYER_ID="param_buyer_id";//买手id
    public static final String PARAM_BUYER_AVATAR="param_buyer_avatar";//买手头像
    public static final String PARAM_BUYER_NAME="param_buyer_name";//买手名称
    public static final String PARAM_BUYER_MOBILE="param_buyer_mobile";//买手号码
    /**
     * Character cap for the description box; afterTextChanged cuts longer text down to this and
     * shows the count as, for example, "37/200".
     */
    private final int DEMAND_COUNT=200;//编辑框限制的字数
    /**
     * Request code used both to launch the image picker and to match its result in
     * onActivityResult.
     */
    private final int REQUEST_CODE_CHOOSE_IMAGE =1;//选择照片的启动类Resquest
    /**
     * Cap on list size; with 8 images the add tile still fits as the ninth item, and with 9 images
     * the tile is left out.
     */
    private final int UPLOAD_IMAGE_COUNT=9;//最多选择上传图片个数


    private RecyclerView recyclerView;
    private TextView tvCount;
    private EditText etDemand;
    private EditText etMoney;
    private ImageView ivDel;
    private TextView tvMobile;
    private TextView tvName;
    private ImageView ivAvatar;
    private KeyboardLayout keyboardLayout;
    private Button btnConfirm;

    /**
     * The one add-image tile, with type 1; it is reused by identity so list.remove(addImageModel)
     * can drop it before counting or uploading.
     */
    private ChooseLocalImageModel addImageModel;
    private FindDemandUploadImageAdapter adapter;
    private UploadImage uploadImage;//上传图片
    private BusinessAPI businessAPI;
    private MPickerPayMethodPW mPickerPayMethodPW;
    /**
     * Set from the order response before payment starts and passed on by goBillDetail; it stays
     * null if no order was created.
     */
    private String orderNumber;//订单编号
    /**
     * Backing list shared with the adapter: models built by addData from picked paths, plus the
     * add tile.
     */
    private List list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guarantee_pay_detail);

        initHeaderView("担保付款");
        init();
        // Registered here and unregistered in onDestroy, so Otto delivers WeChat pay results to
        // subscribeOttoEvent only while this screen exists.
        BusProviderUtil.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProviderUtil.unregister(this);
    }

    /**
     * 初始化
     */
    private void init(){
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        tvCount=(TextView)findViewById(R.id.tvCount);
        etDemand=(EditText)findViewById(R.id.etDemand);
        etMoney=(EditText)findViewById(R.id.etMoney);
        ivDel=(ImageView)findViewById(R.id.ivDel);
        tvMobile=(TextView)findViewById(R.id.tvMobile);
        tvName=(TextView)findViewById(R.id.tvName);
        ivAvatar=(ImageView)findViewById(R.id.ivAvatar);
        btnConfirm=(Button)findViewById(R.id.btnConfirm);

        // Buyer details are read only from the launching intent and are not reloaded.
        tvName.setText(getIntent().getStringExtra(PARAM_BUYER_NAME));
        tvMobile.setText(getIntent().getStringExtra(PARAM_BUYER_MOBILE));
        ImageLoaderUtil.displayImage(ivAvatar,getIntent().getStringExtra(PARAM_BUYER_AVATAR), DefaultImageEnum.BUYER_AVATAR);

        businessAPI=new BusinessAPI(this);
        uploadImage=new UploadImage(this);
        uploadImage.uploadHint="确认付款";
        initPickerPayMethodPW();
        initEditText();
        initRecyclerView();
        initKeyBoardLayout();
        ivDel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // Upload callbacks drive the flow after confirm: success hides the progress view and opens
        // the pay menu at the bottom of rootView, failure or cancel only hides the progress view,
        // and choosing to keep uploading shows it again.
        uploadImage.setOnUploadImageListener(new UploadImage.UploadImageListener() {
            @Override
            public void onSuccess() {
                hideProgressView();
                mPickerPayMethodPW.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

            @Override
            public void onFailure() {
                hideProgressView();
            }

            @Override
            public void onClickKeepUploadImage() {
                showProgressView();
            }

            @Override
            public void onClickCancelUploadImage() {
                hideProgressView();
            }
        });
    }

    /**
     * 初始化键盘的输入布局
     */
    private void initKeyBoardLayout(){
        // The root view is a KeyboardLayout that reports when the keyboard is shown or hidden; the
        // confirm button is moved out of the way in response.
        keyboardLayout=(KeyboardLayout)findViewById(R.id.rootView);
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            public void onKeyBoardStateChange(int state) {
                RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)btnConfirm.getLayoutParams();
                switch (state) {
                    // A hidden keyboard restores the confirm button at 45dp height.
                    case KeyboardLayout.KEYBOARD_STATE_HIDE:
                        btnConfirm.setVisibility(View.VISIBLE);
                        params.height= UnitConversionUtil.dpToPx(getApplicationContext(),45f);
                        btnConfirm.setLayoutParams(params);
                        break;
                    // A shown keyboard hides the button and also collapses its height to 0, so it
                    // stops taking layout space while the keyboard is up.
                    case KeyboardLayout.KEYBOARD_STATE_SHOW:
                        btnConfirm.setVisibility(View.INVISIBLE);
                        params.height=0;
                        btnConfirm.setLayoutParams(params);
                        break;
                }
            }
        });
    }


    /**
     * 初始化输入框
     */
    private void initEditText(){
        // Focusing the description hides the clear button, because that button only clears the
        // money field.
        View.OnFocusChangeListener onFocusChangeListener=new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    ivDel.setVisibility(View.GONE);
                }
            }
        };

        etDemand.setOnFocusChangeListener(onFocusChangeListener);

        // One watcher serves both fields, so it branches on which field has focus rather than on
        // the Editable it is given.
        TextWatcher textWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etMoney.isFocused()){
                    // The clear button shows only while the trimmed amount is non-empty; an amount
                    // of "  " hides it.
                    if (etMoney.getText().toString().trim().length()>0){
                        ivDel.setVisibility(View.VISIBLE);
                    }else {
                        ivDel.setVisibility(View.GONE);
                    }
                }else if (etDemand.isFocused()){
                    // A paste of 205 characters is cut to the first 200 and the cursor moves to
                    // the end. setText runs this watcher again, which then sees 200, skips the cut
                    // and only updates the counter.
                    if (s.length() > DEMAND_COUNT) {
                        etDemand.setText(etDemand.getText().subSequence(0, DEMAND_COUNT));
                        etDemand.setSelection(etDemand.length());
                    }
                    tvCount.setText(etDemand.getText().length()+"/" +DEMAND_COUNT);
                }
            }
        };

        etMoney.addTextChangedListener(textWatcher);
        etDemand.addTextChangedListener(textWatcher);
    }



    /**
     * 初始化展示图片的engine
     */
    private void initRecyclerView(){
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        list=new ArrayList();
        adapter=new FindDemandUploadImageAdapter(this,list);
        recyclerView.setAdapter(adapter);
        // Start with just the add tile, so an empty screen still offers a way to pick images.
        addEditButton();//添加编辑按钮
        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                try {
                    // Type 0 items are removed on tap and the add tile is appended again in case
                    // the list had been full; any other type opens the picker once storage
                    // permission is granted.
                    ChooseLocalImageModel model=(ChooseLocalImageModel)adapter.getItem(position);
                    if (model.getType()==0){
                        adapter.removeItem(position);
                        addEditButton();
                    }else {
                        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(GuaranteePayDetailActivity.this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                // The tile is taken out first so it does not count toward the
                                // limit: with 3 images the picker allows 9 - 3 = 6 more, and an
                                // empty list leaves all 9.
                                list.remove(addImageModel);//排除编辑按钮选择图片的影响
                                int chooseImageSize=UPLOAD_IMAGE_COUNT;
                                if (!list.isEmpty()){
                                    chooseImageSize=chooseImageSize-list.size();
                                }
                                Intent intent = new Intent(getApplicationContext(), MultiImageSelectorActivity.class);
                                intent.putExtra("show_camera", true);
                                intent.putExtra("max_select_count", chooseImageSize);
                                intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
                                goActivity(GuaranteePayDetailActivity.this, intent, REQUEST_CODE_CHOOSE_IMAGE);
                            }

                            @Override
                            public void onDenied(String permission) {
                                ToastUtil.show(getApplicationContext(),"没有权限");
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception during tap handling, such as a failed cast, is printed and the
                    // tap is ignored.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 添加数据到列表
     */
    private void addData(List list) {
        // Each path string becomes a new model appended after the current items; the tile was
        // already removed in onGranted, so addEditButton must run afterwards to put it back.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ChooseLocalImageModel model = new ChooseLocalImageModel();
                model.setPath((String) list.get(i));
                this.list.add(model);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加新增图片按钮
     */
    private void addEditButton() {
        // Created once on first use and then reused, so removal by identity always finds the same
        // object.
        if (addImageModel == null) {
            addImageModel = new ChooseLocalImageModel();
            addImageModel.setType(1);
        }
        // Removing before adding moves the tile to the end and prevents duplicates; with 9 images
        // the size check fails and the tile stays out.
        this.list.remove(addImageModel);
        if (this.list.size() < UPLOAD_IMAGE_COUNT) {
            this.list.add(addImageModel);
        }
        adapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(adapter.getItemCount());
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.ivDel:
                etMoney.setText("");
                break;
            case R.id.btnConfirm:
                KeyboardUtil.hidekeyboardAt(v);
                checkParamStatus();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked paths are added only when the pick succeeded and the result list is non-null.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_IMAGE) { // 选择图片的回调
            List<String> path = data.getStringArrayListExtra("select_result");
            if (path != null) {
                addData(path);
            }
        }
        // The tile is restored for any result of the picker request, cancel included, because
        // onGranted removed it before launching.
        if (requestCode ==REQUEST_CODE_CHOOSE_IMAGE){
            addEditButton();
        }
    }

    /**
     * 检查参数状态
     */
    private void checkParamStatus(){
        // Checks run in this order: amount, description, buyer id, numeric range, network; the
        // first failure shows its toast and stops.
        String buyerId=getIntent().getStringExtra(PARAM_BUYER_ID);
        String money=etMoney.getText().toString().trim();
        String remark=etDemand.getText().toString();

        if (StringUtil.isEmpty(money)){
            ToastUtil.show(getApplicationContext(),"请输入金额");
            return;
        }
        if (StringUtil.isEmpty(remark)){
            ToastUtil.show(getApplicationContext(),"请输入详细说明");
            return;
        }
        if (StringUtil.isEmpty(buyerId)){
            ToastUtil.show(getApplicationContext(),"获取买手信息失败");
            return;
        }

        // An unparsable amount such as "1.2.3" leaves moneyNumber at 0, so it fails the 0.01 check
        // below instead of throwing.
        double moneyNumber=0;
        try {
            moneyNumber=Double.parseDouble(money);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Accepted range is 0.01 to 200000 inclusive: 0.005 is rejected, 200000 passes, and
        // 200000.01 is rejected.
        if (moneyNumber<0.01){
            ToastUtil.show(getApplicationContext(),"金额必须大于0.01元");
            return;
        }
        if (moneyNumber>200000){
            ToastUtil.show(getApplicationContext(),"金额最多20万元");
            return;
        }

        if (!NetworkUtil.isNetworkConnected(this)){
            ToastUtil.show(getApplicationContext(),"网络已断开");
            return;
        }
        showProgressView();
        // Uploads a copy without the add tile so the displayed list keeps its tile; the progress
        // view stays up until an upload callback hides it.
        List temList=new ArrayList<>();
        temList.addAll(list);
        temList.remove(addImageModel);
        uploadImage.uploadImage(temList);

    }

    /**
     * 创建订单
     */
    private void createOrder(){
        // Field values are read again at pay time, and the image URLs come from the upload that
        // finished before the menu opened.
        String buyerId=getIntent().getStringExtra(PARAM_BUYER_ID);
        String money=etMoney.getText().toString();
        String remark=etDemand.getText().toString();
        String imageList=uploadImage.getUploadSuccessImageUrl();
        int type=0;//0支付宝1微信
        // The menu's tag holds the chosen method, set by its click handlers just before this runs;
        // with no tag the order goes to Alipay (0).
        Object tag=mPickerPayMethodPW.getTag();
        if (!StringUtil.isNull(tag)){
            type=(int)tag;
        }
        if (type==0){
            createOrderAli(buyerId,money,"0",remark,imageList);
        }else {
            createOrderWeixin(buyerId,money,"0",remark,imageList);
        }
    }

    /**
     * 创建订单支付宝所需要的数据
     */
    private void createOrderAli(String buyerId,String money,String type,String remark,String imageList) {
        // The progress view shown here is hidden in onFinishResult whatever the response.
        showProgressView();
        businessAPI.createOrderAli(buyerId, money, type, remark, imageList, OrderInfoAliModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                OrderInfoAliModel model = (OrderInfoAliModel) object;
                // A null model or empty pay string counts as a failed order: a toast is shown, no
                // payment starts, and orderNumber keeps its earlier value.
                if (StringUtil.isNull(model) || StringUtil.isEmpty(model.getData())) {
                    ToastUtil.show(getApplicationContext(), "创建订单信息失败");
                } else {
                    MPayAliModel mPayAliModel = new MPayAliModel();
                    mPayAliModel.setPayInfo(model.getData());
                    // The order number is saved before pay so that goBillDetail can pass it once
                    // the pay listener fires.
                    orderNumber=model.getOrder_no();
                    mPickerPayMethodPW.setPayParam(mPayAliModel);
                    mPickerPayMethodPW.pay(MPayType.A_LI_PAY, mPayAliModel);
                }
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }
    /**
     * 创建订单微信所需要的数据
     */
    private void createOrderWeixin(String buyerId,String money,String type,String remark,String imageList) {
        showProgressView();
        businessAPI.createOrderWeixin(buyerId, money, type, remark, imageList, OrderInfoWeixinModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                OrderInfoWeixinModel model = (OrderInfoWeixinModel) object;
                // A null model or null data counts as a failed order, and no WeChat payment
                // starts.
                if (StringUtil.isNull(model) || StringUtil.isNull(model.getData())) {
                    ToastUtil.show(getApplicationContext(), "创建订单信息失败");
                } else {
                    OrderInfoWeixinModel.DataEntity dataEntity = model.getData();
                    orderNumber=model.getOrder_no();
                    MPayWeixinModel mPayWeixinModel = new MPayWeixinModel();
                    mPayWeixinModel.setAppId(dataEntity.getAppid());
                    mPayWeixinModel.setPartnerId(dataEntity.getPartnerid());
                    mPayWeixinModel.setPrepayId(dataEntity.getPrepayid());
                    mPayWeixinModel.setNonceStr(dataEntity.getNoncestr());
                    mPayWeixinModel.setPackageValue(dataEntity.getPackageX());
                    // The numeric timestamp is turned into a string by concatenation, because the
                    // pay model takes a string.
                    mPayWeixinModel.setTimeStamp(dataEntity.getTimestamp() + "");
                    mPayWeixinModel.setSign(dataEntity.getSign());
                    mPickerPayMethodPW.setPayParam(mPayWeixinModel);
                    mPickerPayMethodPW.pay(MPayType.WEI_XIN_PAY, mPayWeixinModel);
                }
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    /**
     * 初始化支付菜单
     */
    private void initPickerPayMethodPW() {
        mPickerPayMethodPW = new MPickerPayMethodPW(this);
        // Each button stores its method as the menu tag (0 Alipay, 1 WeChat), closes the menu and
        // then creates the order that reads that tag.
        mPickerPayMethodPW.setOnClickZhiFuBaoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPickerPayMethodPW.setTag(0);
                mPickerPayMethodPW.dismiss();
                createOrder();
            }
        });
        mPickerPayMethodPW.setOnClickWeixinListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPickerPayMethodPW.setTag(1);
                mPickerPayMethodPW.dismiss();
                createOrder();
            }
        });
        // Success, confirm and failure all lead to the bill detail, so the order's status is shown
        // there whatever the outcome.
        mPickerPayMethodPW.setOnPayListener(new MPayListener() {
            @Override
            public void onSuccess(String resultInfo) {
                goBillDetail();
            }

            @Override
            public void onConfirm(String resultInfo) {
                goBillDetail();
            }

            @Override
            public void onFailure(String resultInfo) {
                goBillDetail();
            }
        });
    }


    @Subscribe
    public void subscribeOttoEvent(OttoEventModel ottoEventModel) {
        // WeChat success, failure and cancel events from the bus also lead to the bill detail;
        // other commands are ignored.
        if (!StringUtil.isNull(ottoEventModel)) {
            int command = ottoEventModel.getCommand();
            // 支付结果相关的事件
            switch (command) {
                case OttoEventModel.COMMAND_PAY_STATUS_WEIXIN_SUCCESS:
                case OttoEventModel.COMMAND_PAY_STATUS_WEIXIN_FAILURE:
                case OttoEventModel.COMMAND_PAY_STATUS_WEIXIN_CANCEL:
                    goBillDetail();
                    break;
            }

        }
    }

    /**
     * 跳转到订单详情
     */
    private void goBillDetail(){
        // Runs 100 ms later through a new Handler: it opens the bill detail with the saved order
        // number, sets RESULT_OK for the caller and finishes this screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent(getApplicationContext(), BillDetailActivity.class);
                intent.putExtra("params_order_number",orderNumber);
                goActivity(intent);
                setResult(RESULT_OK);
                finish();
            }
        },100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards permission results to the grant library, so the PermissionsResultAction in the
        // image tap handler gets onGranted or onDenied.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
