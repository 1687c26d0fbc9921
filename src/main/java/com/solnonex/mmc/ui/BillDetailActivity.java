/*
 * Loads one bill from the server by the order number passed in the intent and fills the screen
 * with its payee, amount, status, images and payment rows. A single action button follows the
 * bill's status code, and its Integer tag picks what a click does: open the pay-method picker,
 * confirm the service, or open the comment screen in add or check mode. Paying reads the payee id
 * and order number back from view tags and text, asks the server for Alipay or WeChat order data,
 * and hands it to the picker to pay. Every payment outcome, confirmed service, WeChat status event
 * on the Otto bus, or return from the add-comment screen reloads the bill from the server. Payment
 * outcomes and WeChat events also post a refresh-bill-list event. Views double as shared state, so
 * init must build the views and picker before the first load writes into them.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.FindDemandUploadImageAdapter;
import com.solnonex.mmc.adapter.MRecyclerViewAdapter;
import com.solnonex.mmc.api.BusinessAPI;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.BillDetailModel;
import com.solnonex.mmc.model.ChooseLocalImageModel;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.model.OrderInfoAliModel;
import com.solnonex.mmc.model.OrderInfoWeixinModel;
import com.solnonex.mmc.model.otto.OttoEventModel;
import com.solnonex.mmc.util.BusProviderUtil;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.UnitConversionUtil;
import com.solnonex.mmc.widget.CircleImageView;
import com.solnonex.mmc.widget.WYDialog;
import com.solnonex.mmc.widget.bottommenupw.MPickerPayMethodPW;
import com.valsalio.mpaylibrary.MPayAliModel;
import com.valsalio.mpaylibrary.MPayListener;
import com.valsalio.mpaylibrary.MPayType;
import com.valsalio.mpaylibrary.MPayWeixinModel;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单详情
 */
public class BillDetailActivity extends WYActivity {
    /**传递参数  订单号**/
    public static final String PARAMS_ORDER_NUMBER="params_order_number";
    //页面其他控件
    private CircleImageView ivAvatar;//头像
    /**
     * Plain display fields, filled by setBillInfo on every load; a later load overwrites the
     * earlier text.
     */
    private TextView tvMobile,tvPayeeName,tvMoney,tvBillStatus,tvCreateTime,tvCreateName,tvDescription;
    private Button btnConfirm;
    private View payInfoView;
    private TextView tvPayOrderId,tvPayMethod,tvPayTime,tvStatusBtn;
    private TextView tvServerTime,tvConfirmServerTime,tvLabelServerTime,tvLabelConfirmServerTime,tvPayHint;
    private View lineAtServerTime,lineAtConfirmServerTime;
    /**
     * Container for the image strip; setBillInfo collapses it with GONE when the bill has no
     * images.
     */
    private LinearLayout imageView;//展示上传图片
    private RecyclerView recyclerView;//recyclerView 横向布局
    /**
     * Holds ChooseLocalImageModel items that wrap image paths. The adapter is built on this same
     * instance, so it must be refilled in place and never reassigned.
     */
    private List list;//展示上传图片List
    private FindDemandUploadImageAdapter adapter;//图片Adapter

    private BusinessAPI businessAPI;
    private MPickerPayMethodPW mPickerPayMethodPW;

    /**
     * Passed only when opening the add-comment screen. onActivityResult reloads the bill whenever
     * this code returns, whatever the result code.
     */
    private int REQUEST_CODE_REFRESH=1;

    /**
     * These values are stored as the tag of btnConfirm and read back by its click switch. The tag
     * stays UNKNOWN until a load sets a known status, so an early click only shows the failure
     * toast.
     */
    private final int BILL_STATUS_TYPE_UNKNOWN=0;//未知状态
    private final int BILL_STATUS_TYPE_CONFIRM_PAY=1;//确认付款
    private final int BILL_STATUS_TYPE_CONFIRM_SERVER=2;//确认已服务
    private final int BILL_STATUS_TYPE_COMMENT=3;//去评价
    private final int BILL_STATUS_TYPE_CHECK_COMMENT=4;//查看我的评价

    /**已服务信息展示View**/
    private BillDetailBuyerServerInfoView billDetailBuyerServerInfoView;

    /**
     * The layout must be set before init, because init looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);

        init();
        // Registration comes after init, so any event delivered while registering finds the views
        // and businessAPI ready. While registered, the @Produce method also gives a
        // refresh-bill-list event to OttoEventModel subscribers that register later.
        BusProviderUtil.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering ends both the subscription and the producer for this screen.
        BusProviderUtil.unregister(this);
    }

    /**init**/
    private void init(){
        initHeaderView("账单详情");
        initView();
        initPickerPayMethodPW();

        businessAPI=new BusinessAPI(this);

        getBillDetail();
    }

    /**初始化Views**/
    private void initView(){
        imageView=(LinearLayout)findViewById(R.id.imageView);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        tvDescription=(TextView)findViewById(R.id.tvDescription);

        tvCreateName=(TextView)findViewById(R.id.tvCreateName);
        tvCreateTime=(TextView)findViewById(R.id.tvCreateTime);
        tvBillStatus=(TextView)findViewById(R.id.tvBillStatus);
        tvMoney=(TextView)findViewById(R.id.tvMoney);
        ivAvatar=(CircleImageView)findViewById(R.id.ivAvatar);
        tvMobile=(TextView)findViewById(R.id.tvMobile);
        tvPayeeName=(TextView)findViewById(R.id.tvPayeeName);
        btnConfirm=(Button)findViewById(R.id.btnConfirm);
        payInfoView=findViewById(R.id.payInfoView);
        tvPayMethod=(TextView)findViewById(R.id.tvPayMethod);
        tvPayTime=(TextView)findViewById(R.id.tvPayTime);
        tvPayOrderId=(TextView)findViewById(R.id.tvPayOrderId);
        tvStatusBtn=(TextView)findViewById(R.id.tvStatusBtn);
        tvServerTime=(TextView)findViewById(R.id.tvServerTime);
        tvLabelServerTime=(TextView)findViewById(R.id.tvLabelServerTime);
        lineAtServerTime=findViewById(R.id.lineAtServerTime);
        tvConfirmServerTime=(TextView)findViewById(R.id.tvConfirmServerTime);
        tvLabelConfirmServerTime=(TextView)findViewById(R.id.tvLabelConfirmServerTime);
        lineAtConfirmServerTime=findViewById(R.id.lineAtConfirmServerTime);
        tvPayHint=(TextView)findViewById(R.id.tvPayHint);

        // Built over rootView from the base activity. setBillInfo shows it only for status codes 2
        // to 4 and passes it the provided-service data on every load.
        billDetailBuyerServerInfoView=new BillDetailBuyerServerInfoView(this,rootView);

        initRecyclerView();

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is an Integer boxed by setTag and unboxed here. It is set to UNKNOWN at
                // the end of initView, so it is never null when clicked.
                int type=(int)v.getTag();
                switch (type){
                    case BILL_STATUS_TYPE_CONFIRM_PAY:
                        // Only shows the picker; the order is created later, in the picker's
                        // Alipay and WeChat listeners.
                        mPickerPayMethodPW.showAtLocation(rootView, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0,0);
                        break;
                    case BILL_STATUS_TYPE_CONFIRM_SERVER:
                        // A confirmation step comes first; confirmService runs only from the
                        // dialog's yes button, after the dialog is dismissed.
                        final WYDialog wyDialog=new WYDialog(BillDetailActivity.this);
                        wyDialog.setMsg("请收到服务后，再确认！否则您可能钱货两空！点击确定后，您的款项将支付给买手。");
                        wyDialog.setOnClickYesListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                wyDialog.dismiss();
                                confirmService();
                            }
                        });
                        wyDialog.show();
                        break;
                    case BILL_STATUS_TYPE_COMMENT:
                        // The payee id comes from the tag set in setBillInfo. A failing cast is
                        // caught and leaves the empty string, while a null tag gives null.
                        String buyerId="";
                        try {
                            buyerId=(String) tvPayeeName.getTag();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        Intent intent=new Intent(getApplicationContext(),DemandCommentActivity.class);
                        // The comment screen is opened in add mode from "去评价". The view button
                        // below opens it in check mode.
                        intent.putExtra("model",DemandCommentActivity.MODEL_ADD);
                        // The text of tvPayOrderId holds the bill's order_no, which differs from
                        // the bill id kept in its tag.
                        intent.putExtra("bill_number_id",tvPayOrderId.getText().toString());
                        intent.putExtra("param_buyer_id",buyerId);
                        intent.putExtra("param_buyer_name",tvPayeeName.getText().toString());
                        // Started for a result, so returning from the add-comment screen reloads
                        // the bill and its new status. The check-mode branch below starts without
                        // a request code and triggers no reload.
                        goActivity(BillDetailActivity.this,intent,REQUEST_CODE_REFRESH);
                        break;
                    case BILL_STATUS_TYPE_CHECK_COMMENT:
                        String buyerId_check="";
                        try {
                            buyerId_check=(String) tvPayeeName.getTag();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        Intent intent_check=new Intent(getApplicationContext(),DemandCommentActivity.class);
                        intent_check.putExtra("model",DemandCommentActivity.MODEL_CHECK);
                        intent_check.putExtra("bill_number_id",tvPayOrderId.getText().toString());
                        intent_check.putExtra("param_buyer_id",buyerId_check);
                        intent_check.putExtra("param_buyer_name",tvPayeeName.getText().toString());
                        goActivity(intent_check);
                        break;
                    default:
                        ToastUtil.show(getApplicationContext(),"处理失败");
                        break;
                }

            }
        });
        // A click here only shows a toast and sends no request.
        tvStatusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.show(getApplicationContext(),"申请退款");
            }
        });
        btnConfirm.setTag(BILL_STATUS_TYPE_UNKNOWN);
    }

    /**设置账单信息**/
    private void setBillInfo(BillDetailModel.DataEntity data){
        //头像
        ImageLoaderUtil.displayImage(ivAvatar,data.getPayee().getAvatar(), DefaultImageEnum.BUYER_AVATAR);
        //买手名字
        tvPayeeName.setText(data.getPayee().getNick());
        // The payee id is kept on the name view's tag. The comment screens and createOrder read it
        // back from there.
        tvPayeeName.setTag(data.getPayee().getId());
        //买手电话
        tvMobile.setText(data.getPayee().getTel());
        //支付金额
        tvMoney.setText(data.getAmount());
        //账单状态
        tvBillStatus.setText(data.getStatus());
        //创建时间
        tvCreateTime.setText(data.getCreate_info().getCreate_date());
        //账单创建人
        tvCreateName.setText(data.getCreate_info().getFounder());
        //账单描述
        tvDescription.setText(data.getContent());
        //加载图片
        List temList=CommonUtil.getImageList(data.getImg());
        // addImageData replaces the list only when temList is non-null. A null result keeps the
        // previous images, and the visibility check below then follows that old list.
        addImageData(temList);
        if(list.isEmpty()){
            imageView.setVisibility(View.GONE);
        }else{
            imageView.setVisibility(View.VISIBLE);
        }
        //支付方式
        tvPayMethod.setText(data.getPay_by());
        //支付时间
        tvPayTime.setText(data.getPay_date());
        //订单编号
        tvPayOrderId.setText(data.getOrder_no());
        // The bill id is kept on the tag for confirmService, while the text shows the order
        // number.
        tvPayOrderId.setTag(data.getId());
        //按账单状态设置确认按钮样式
        tvPayHint.setVisibility(View.GONE);
        // The button is first reset to visible at full height, then each branch adjusts it. Status
        // 1 collapses it again. A code outside 0 to 4 keeps the visible button with its previous
        // tag, which is UNKNOWN on a first load.
        confrimBtnShowStatus(true);
        // Status 0 shows the pay button and hint with no payment rows. Status 2 gives three
        // payment rows plus the service-time row. Statuses 3 and 4 give four rows, adding the
        // confirm-service row.
        if(data.getStatus_code() == 0){
            btnConfirm.setText("确认付款");
            btnConfirm.setTag(BILL_STATUS_TYPE_CONFIRM_PAY);
            tvPayHint.setVisibility(View.VISIBLE);
            hidePayInfoView();
        }else if(data.getStatus_code() == 1){
            // The button becomes INVISIBLE with zero height, and its tag is left unchanged. Only
            // the two base payment rows are shown.
            confrimBtnShowStatus(false);
            showPayInfoView(false,false);
        }else if(data.getStatus_code() == 2){
            btnConfirm.setText("确认已服务");
            btnConfirm.setTag(BILL_STATUS_TYPE_CONFIRM_SERVER);
            showPayInfoView(true,false);
            billDetailBuyerServerInfoView.show();
        }else if(data.getStatus_code() == 3){
            btnConfirm.setText("去评价");
            btnConfirm.setTag(BILL_STATUS_TYPE_COMMENT);
            showPayInfoView(true,true);
            billDetailBuyerServerInfoView.show();
        }else if(data.getStatus_code() == 4){
            btnConfirm.setText("查看我的评价");
            btnConfirm.setTag(BILL_STATUS_TYPE_CHECK_COMMENT);
            showPayInfoView(true,true);
            billDetailBuyerServerInfoView.show();
        }

        // Without provided-service data, the server-time text keeps whatever it showed before. The
        // same null value is still passed to setData below.
        if(!StringUtil.isNull(data.getProvided_service())){
            //服务时间
            tvServerTime.setText(data.getProvided_service().getDate());
        }
        //确认服务时间
        tvConfirmServerTime.setText(data.getConfirm_date());
        //已服务信息展示
        billDetailBuyerServerInfoView.setData(data.getProvided_service());

        //是否可以申请退款
        if(data.getCan_refund() == 1){
            tvStatusBtn.setVisibility(View.GONE);
        }else{
            tvStatusBtn.setVisibility(View.GONE);
        }
    }

    /**确认按钮是否显示**/
    private void confrimBtnShowStatus(boolean isShow){
        // INVISIBLE alone would still take up space, so the height is also set to 0 to collapse
        // the button. Showing it restores a 45dp height.
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)btnConfirm.getLayoutParams();
        int height=0;
        if(isShow){
            btnConfirm.setVisibility(View.VISIBLE);
            height= UnitConversionUtil.dpToPx(this,45f);
        }else{
            btnConfirm.setVisibility(View.INVISIBLE);
        }
        params.height=height;
        btnConfirm.setLayoutParams(params);
    }

    /**显示支付信息**/
    private void showPayInfoView(boolean isShowServerTime,boolean isConfirmServerTime){
        // Each row takes 46dp, a 45dp item plus a 1dp divider. The container height is 46dp times
        // the row count; for example, status 3 gives four rows and 184dp.
        int itemAndLineHeight=UnitConversionUtil.dpToPx(this,46f);
        int itemHeight=UnitConversionUtil.dpToPx(this,45f);
        // Two rows are always shown. Each flag adds a row by giving its label a real height.
        int itemCount=2;
        RelativeLayout.LayoutParams paramsServerTime=(RelativeLayout.LayoutParams)tvLabelServerTime.getLayoutParams();
        RelativeLayout.LayoutParams paramsConfirmServerTime=(RelativeLayout.LayoutParams)tvLabelConfirmServerTime.getLayoutParams();
        if(isShowServerTime && isConfirmServerTime){
            itemCount=4;
            tvServerTime.setVisibility(View.VISIBLE);
            lineAtServerTime.setVisibility(View.VISIBLE);
            tvConfirmServerTime.setVisibility(View.VISIBLE);
            lineAtConfirmServerTime.setVisibility(View.VISIBLE);
            paramsServerTime.height=itemHeight;
            paramsConfirmServerTime.height=itemHeight;
        }else if(isShowServerTime && !isConfirmServerTime){
            itemCount=3;
            tvServerTime.setVisibility(View.VISIBLE);
            lineAtServerTime.setVisibility(View.VISIBLE);
            paramsServerTime.height=itemHeight;
        }else{
            tvServerTime.setVisibility(View.INVISIBLE);
            lineAtServerTime.setVisibility(View.INVISIBLE);
            tvConfirmServerTime.setVisibility(View.INVISIBLE);
            lineAtConfirmServerTime.setVisibility(View.INVISIBLE);
            paramsServerTime.height=0;
            paramsConfirmServerTime.height=0;
        }
        // The label heights decide whether each optional row takes space, so both are reapplied on
        // every call.
        tvLabelServerTime.setLayoutParams(paramsServerTime);
        tvLabelConfirmServerTime.setLayoutParams(paramsConfirmServerTime);

        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)payInfoView.getLayoutParams();
        layoutParams.height=itemAndLineHeight*itemCount;
        payInfoView.setLayoutParams(layoutParams);
        payInfoView.setVisibility(View.VISIBLE);
    }
    /**隐藏支付信息**/
    private void hidePayInfoView(){
        // The height is set to 0 together with INVISIBLE so the block leaves no gap, as in
        // confrimBtnShowStatus.
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)payInfoView.getLayoutParams();
        layoutParams.height=0;
        payInfoView.setLayoutParams(layoutParams);
        payInfoView.setVisibility(View.INVISIBLE);
    }

    /**初始化RecyclerView**/
    private void initRecyclerView(){
        // The strip's own size does not depend on its items, so adapter updates do not force a new
        // layout of the RecyclerView.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置横向显示
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        //设置显示
        recyclerView.setLayoutManager(linearLayoutManager);
        //设置动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // This is the same instance addImageData refills. Replacing it would leave the adapter on
        // a stale list.
        list=new ArrayList();
        adapter=new FindDemandUploadImageAdapter(this,list);
        //设置为只展示图片
        adapter.setIsShowImage(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // The viewer gets every path plus the clicked index. Any failure, such as an item
                // that is not a ChooseLocalImageModel, is caught and only logged.
                try {
                    ArrayList<String> imageList=new ArrayList<String>();
                    for(int i=0;i<list.size();i++){
                        ChooseLocalImageModel model=(ChooseLocalImageModel)list.get(i);
                        imageList.add(model.getPath());
                    }
                    Intent intent=new Intent(getApplicationContext(), ImageViewActivity.class);
                    intent.putExtra("image_list",imageList);
                    intent.putExtra("image_position",position);
                    goActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**添加图片List数据**/
    private void addImageData(List list){
        // The parameter shadows the field, and this.list is the adapter's list. A null input keeps
        // the old items but still notifies the adapter.
        if(list != null){
            this.list.clear();
            for(int i=0;i<list.size();i++) {
                ChooseLocalImageModel model = new ChooseLocalImageModel();
                model.setPath((String)list.get(i));
                this.list.add(model);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**获取账单详情**/
    private void getBillDetail(){
        // The progress view shown here is hidden again in onFinishResult. The order number comes
        // straight from the intent and is sent even if the extra is missing.
        showProgressView();
        String orderNumber=getIntent().getStringExtra(PARAMS_ORDER_NUMBER);
        businessAPI.getOrderDetailInfo(orderNumber, BillDetailModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                // The response is cast to BillDetailModel and its data goes straight into
                // setBillInfo, which reads the payee and creation info from it.
                BillDetailModel model=(BillDetailModel)object;
                setBillInfo(model.getData());
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }

        });
    }

    /**确认已服务**/
    private void confirmService(){
        // Uses the bill id from the tag set by setBillInfo, not the order number shown as text.
        String orderId="";
        try {
            orderId=(String)tvPayOrderId.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no bill id loaded yet, this toasts and sends no request.
        if(StringUtil.isEmpty(orderId)){
            ToastUtil.show(getApplicationContext(),"获取订单信息失败");
            return;
        }
        showProgressView();
        businessAPI.confirmService(orderId, MDMsgStatusModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                // After success the whole bill is reloaded, so the new status and rows come from
                // the server, not from a local change.
                getBillDetail();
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
        // Any result code, including a cancelled comment screen, leads to a reload.
        if(requestCode == REQUEST_CODE_REFRESH){
            getBillDetail();
        }
    }

    ///////////////////////////////////支付开始//////////////////////////////////////////////////////////////
    /**创建订单**/
    private void createOrder(){
        String buyerId="";
        // The order number is the trimmed visible text of tvPayOrderId. Both it and the payee id
        // must be non-empty, or the method toasts and stops.
        String orderNumber=tvPayOrderId.getText().toString().trim();
        try {
            buyerId=(String)tvPayeeName.getTag();
        }catch (Exception e){
            e.printStackTrace();
        }

        if(StringUtil.isEmpty(buyerId) || StringUtil.isEmpty(orderNumber)){
            ToastUtil.show(getApplicationContext(),"获取订单信息失败");
            return;
        }
        // The pay method comes from the picker's tag: 0 means Alipay and any other value WeChat.
        // If the tag is missing, type stays 0 and Alipay is used.
        int type=0;
        Object object=mPickerPayMethodPW.getTag();
        if(!StringUtil.isNull(object)){
            type= (int)object;
        }
        // Money, remark and image list go out as empty strings; only the payee id and order number
        // come from this screen.
        if(type == 0){
            //支付宝支付
            createOrderAli(buyerId,"",orderNumber,"","");
        }else{
            //微信支付
            createOrderWeixin(buyerId,"",orderNumber,"","");
        }
    }

    /**创建订单-支付宝**/
    private void createOrderAli(String buyerId,String money,String orderNumber,String remark,String imageList){
        // The progress view covers the order request and is hidden in onFinishResult, including
        // after the early return for bad data.
        showProgressView();
        businessAPI.createOrderAli(buyerId, money, orderNumber, remark, imageList, OrderInfoAliModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                OrderInfoAliModel model=(OrderInfoAliModel)object;
                // A null model or empty data string stops here with a toast, before the payment
                // SDK is called.
                if(StringUtil.isNull(model) || StringUtil.isEmpty(model.getData())){
                    ToastUtil.show(getApplicationContext(),"创建订单信息失败");
                    return;
                }
                //调用支付宝支付
                MPayAliModel mPayAliModel=new MPayAliModel();
                // The server's data string is used as the Alipay pay info unchanged.
                mPayAliModel.setPayInfo(model.getData());

                // The parameters are set on the picker and then paid with the same object. The
                // result arrives through the MPayListener set in initPickerPayMethodPW.
                mPickerPayMethodPW.setPayParam(mPayAliModel);
                mPickerPayMethodPW.pay(MPayType.A_LI_PAY,mPayAliModel);

            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    /**创建订单-微信**/
    private void createOrderWeixin(String buyerId,String money,String orderNumber,String remark,String imageList){
        // Same flow as createOrderAli, except that the server returns structured fields instead of
        // one string.
        showProgressView();
        businessAPI.createOrderWeixin(buyerId, money, orderNumber, remark, imageList, OrderInfoWeixinModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                OrderInfoWeixinModel model=(OrderInfoWeixinModel)object;

                // A null model or null data stops here with a toast, before any field is copied.
                if(StringUtil.isNull(model) || StringUtil.isNull(model.getData())){
                    ToastUtil.show(getApplicationContext(),"创建订单信息失败");
                    return;
                }
                //调用微信支付
                OrderInfoWeixinModel.DataEntity dataEntity=model.getData();

                MPayWeixinModel mPayWeixinModel=new MPayWeixinModel();
                mPayWeixinModel.setAppId(dataEntity.getAppid());
                mPayWeixinModel.setPartnerId(dataEntity.getPartnerid());
                mPayWeixinModel.setPrepayId(dataEntity.getPrepayid());
                mPayWeixinModel.setNonceStr(dataEntity.getNoncestr());
                mPayWeixinModel.setPackageValue(dataEntity.getPackageX());

                // The timestamp is turned into a string by concatenation; for example, a numeric
                // 1500 becomes "1500".
                mPayWeixinModel.setTimeStamp(""+dataEntity.getTimestamp());
                mPayWeixinModel.setSign(dataEntity.getSign());

                // As with Alipay, the picker gets the parameters before pay is called.
                mPickerPayMethodPW.setPayParam(mPayWeixinModel);
                mPickerPayMethodPW.pay(MPayType.WEI_XIN_PAY,mPayWeixinModel);

            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    /**初始化支付控件**/
    private void initPickerPayMethodPW(){
        mPickerPayMethodPW=new MPickerPayMethodPW(this);
        mPickerPayMethodPW.setOnClickZhiFuBaoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must be set before createOrder runs, because createOrder reads it to
                // choose Alipay. The picker is dismissed first so it is not left open over the
                // progress view.
                mPickerPayMethodPW.setTag(0);
                mPickerPayMethodPW.dismiss();
                createOrder();
            }
        });
        mPickerPayMethodPW.setOnClickWeixinListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets 1, the non-zero value createOrder treats as WeChat.
                mPickerPayMethodPW.setTag(1);
                mPickerPayMethodPW.dismiss();
                createOrder();
            }
        });

        // All three outcomes reload the bill and announce the bill list refresh. The status shown
        // therefore always comes from the server, never from the payment result.
        mPickerPayMethodPW.setOnPayListener(new MPayListener() {
            @Override
            public void onSuccess(String resultInfo) {
                //支付结束 刷新账单并发布事件
                getBillDetail();
                // Each post hands subscribers a fresh refresh-bill-list event built by
                // produceOttoEvent.
                BusProviderUtil.getInstance().post(produceOttoEvent());
            }

            @Override
            public void onConfirm(String resultInfo) {
                //支付结束 刷新账单并发布事件
                getBillDetail();
                BusProviderUtil.getInstance().post(produceOttoEvent());
            }

            @Override
            public void onFailure(String resultInfo) {
                //支付结束 刷新账单并发布事件
                getBillDetail();
                BusProviderUtil.getInstance().post(produceOttoEvent());
            }
        });
    }
    ///////////////////////////////////支付结束//////////////////////////////////////////////////////////////

    ///////////////////////////////////otto消息机制//////////////////////////////////////////////////////////////
    /**订阅otto event**/
    @Subscribe
    public void subscribeOttoEvent(OttoEventModel ottoEventModel){
        // A null event is ignored. Any other command is also ignored unless it is one of the three
        // WeChat payment statuses.
        if(StringUtil.isNull(ottoEventModel)){
            return;
        }
        int command=ottoEventModel.getCommand();
        // Only the three payment results trigger a reply and a refresh. The reply carries the bill
        // list refresh command, which this subscriber ignores, so it cannot loop back into itself.
        if(command == OttoEventModel.COMMAND_PAY_STATUS_WEIXIN_SUCCESS ||
                command == OttoEventModel.COMMAND_PAY_STATUS_WEIXIN_FAILURE ||
                command == OttoEventModel.COMMAND_PAY_STATUS_WEIXIN_CANCEL ){
            //发布事件
            BusProviderUtil.getInstance().post(produceOttoEvent());
            //刷新账单详情
            getBillDetail();
        }
    }

    /**发布otto event**/
    @Produce
    public OttoEventModel produceOttoEvent(){
        // A new event is built on each call. Otto uses it for subscribers that register later, and
        // the payment paths post it directly.
        OttoEventModel ottoEventModel=new OttoEventModel();
        ottoEventModel.setCommand(OttoEventModel.COMMAND_REFRESH_BILL_LIST);
        return ottoEventModel;
    }

    ///////////////////////////////////otto消息机制//////////////////////////////////////////////////////////////
}
