/*
 * Lists the buyers' replies to one demand, whose id arrives as a string intent extra under
 * DEMAND_ID, with pull-to-refresh and load-more. The first load and both gestures call
 * getBuyerReplyList, which pages by cursor. A refresh sends MDAPI.OFFSET_REFRESH, and a load-more
 * sends the buyer_id of the last loaded entry. Each response goes with the shared list to
 * CommonUtil, then the adapter is notified. On creation, the activity also posts an Otto command
 * so subscribers can refresh the answer-message status.
 */
package com.solnonex.mmc.ui;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.BuyerReplyAdapter;
import com.solnonex.mmc.api.FindDemandAPI;
import com.solnonex.mmc.api.MDAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.BuyerReplyListModel;
import com.solnonex.mmc.model.otto.OttoEventModel;
import com.solnonex.mmc.util.BusProviderUtil;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.widget.MDEmptyView;
import com.solnonex.mmc.widget.WYPopupWindowContact;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreRecyclerView;
import com.solnonex.mmc.widget.mdautoloadview.OnLoadingMoreListener;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;
import com.squareup.otto.Produce;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class BuyerReplyActivity extends WYActivity{
    /**
     * Read with getStringExtra, so callers must put a String. A missing or empty value makes every
     * load show a toast instead of sending a request.
     */
    public static final String      DEMAND_ID = "demand_id";
    private BuyerReplyAdapter       adapter;
    private List                    list;
    private MDAutoLoadMoreRecyclerView  recyclerView;
    private IRefreshView            iRefreshView;
    private WYPopupWindowContact    wyPopupWindowContact;
    private FindDemandAPI           findDemandAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_reply);
        initHeaderView("买手应答页");
        // Views and listeners are set up before the first load because getBuyerReplyList reads
        // iRefreshView and list. findDemandAPI must also exist before that call.
        initRecyclerView();
        findDemandAPI = new FindDemandAPI(this);
        getBuyerReplyList();
        // Notifies bus subscribers once per creation that the answer-message status should
        // refresh.
        BusProviderUtil.getInstance().post(produceOttoEventModel());
    }

    /**
     * Builds a new refresh-answer-status command on each call. Besides the explicit post in
     * onCreate, Otto calls this producer for new subscribers while this object is registered on
     * the bus.
     */
    @Produce
    public OttoEventModel produceOttoEventModel(){
        OttoEventModel ottoEventModel = new OttoEventModel();
        ottoEventModel.setCommand(OttoEventModel.COMMAND_REFRESH_ANSWER_MSG_STATUS);
        return ottoEventModel;
    }
    protected void initRecyclerView() {
        iRefreshView = (MDRefreshView) findViewById(R.id.mdRefreshView);
        recyclerView = (MDAutoLoadMoreRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.initLoadingMoreViewDefault();
        recyclerView.showLoadingMoreView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        MDEmptyView mdEmptyView = new MDEmptyView(this);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.DEFAULT);
        iRefreshView.setEmptyView(mdEmptyView);
        list = new ArrayList<>();
        // rootView must already exist here; the popup is then handed to the adapter.
        wyPopupWindowContact = new WYPopupWindowContact(this,rootView);
        adapter = new BuyerReplyAdapter(this, list);
        adapter.setWYPopupWindowContact(wyPopupWindowContact);
        adapter.setFooterView(recyclerView.getLoadMoreView());
        recyclerView.setAdapter(adapter);
        //刷新事件回调监听
        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View view) {
                getBuyerReplyList();
            }
        });
        recyclerView.setOnLoadingMoreListener(new OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                // Requests more only while the load-more view is shown; the cursor then comes from
                // the last entry.
                if (recyclerView.isShowMoreView()) {
                    getBuyerReplyList();
                }
            }
        });
    }

    /**
     * 获取买手应答列表
     */
    private void getBuyerReplyList() {
        String demandId = getIntent().getStringExtra(DEMAND_ID);
        // Without a demand id no request is made. The refresh state is ended here because
        // onFinishResult never runs on this path.
        if (StringUtil.isEmpty(demandId)) {
            ToastUtil.show(getApplicationContext(),"获取数据失败");
            iRefreshView.refreshComplete();
        } else {
            String itemId = MDAPI.OFFSET_REFRESH;
            // During a refresh, or with an empty list, the offset marker asks for the start;
            // otherwise the last entry's buyer_id is the cursor. Example: not refreshing with 10
            // entries, itemId is the buyer_id of list.get(9).
            if (!iRefreshView.isFreshStatus() && !list.isEmpty()) {
                BuyerReplyListModel.DataEntity dataEntity = (BuyerReplyListModel.DataEntity) list.get(list.size() - 1);
                itemId = dataEntity.getBuyer_id();
            }

            // Hidden again in onFinishResult, together with ending the refresh state.
            showProgressView();
            findDemandAPI.getBuyerReplyList(demandId, itemId,BuyerReplyListModel.class, new MDHttpResponseCallback() {
                @Override
                public void onSuccessResult(int statusCode, Header[] header, Object object) {
                    BuyerReplyListModel model = (BuyerReplyListModel) object;
                    CommonUtil.setListViewMoreEmptyView(iRefreshView, recyclerView, list, model.getData(), true);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFinishResult() {
                    hideProgressView();
                    iRefreshView.refreshComplete();
                }
            });
        }
    }
}
