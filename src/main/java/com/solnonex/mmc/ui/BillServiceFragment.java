/*
 * Lists bills in a pull-to-refresh RecyclerView with load-more paging and opens BillDetailActivity
 * for a tapped row; its requests pass 2 as the third argument of BusinessAPI.getBillList. After
 * onActivityCreated binds the views in initListView, it loads the first page. Pull refresh, the
 * public refresh method and the load-more footer all go through getBillList. That method picks
 * startId from the shared list, and its callbacks merge each page through CommonUtil and then
 * clear the progress indicators.
 */
package com.solnonex.mmc.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.BillItemAdapter;
import com.solnonex.mmc.adapter.MRecyclerViewAdapter;
import com.solnonex.mmc.api.BusinessAPI;
import com.solnonex.mmc.api.MDAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.BillModel;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.widget.MDEmptyView;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreRecyclerView;
import com.solnonex.mmc.widget.mdautoloadview.OnLoadingMoreListener;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单服务列表Fragment
 */
public class BillServiceFragment extends WYFragment {
    private MDAutoLoadMoreRecyclerView recyclerView;
    private BillItemAdapter adapter;
    private ArrayList list;
    private MDRefreshView iRefreshView;
    private Context context;
    private BusinessAPI businessAPI;
    /**
     * Paging cursor for requests: reset to MDAPI.OFFSET_REFRESH on refresh and set to the last
     * loaded bill's id on a load-more.
     */
    private String startId = MDAPI.OFFSET_REFRESH;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ifind_all, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context must be set before initListView constructs BusinessAPI, and initListView must
        // come before getBillList, which dereferences iRefreshView, list and businessAPI.
        context = getActivity();
        initRootView();
        initListView();
        getBillList(MDAPI.FORWARD_TYPE_REFRESH);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void initRootView() {
        // Looked up only once because rootView may already be assigned. setLayerType requires API
        // 11, hence the TargetApi annotation, and the software layer turns off hardware
        // acceleration for this layout.
        if (rootView == null) {
            rootView = (RelativeLayout) getView().findViewById(R.id.rootView);
            rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    /**
     * Runs after onCreateView, as every lookup uses getView(). The same list object goes to the
     * adapter and is read later by getBillList.
     */
    protected void initListView() {
        businessAPI = new BusinessAPI(context);
        iRefreshView = (MDRefreshView) getView().findViewById(R.id.mdRefreshView);
        recyclerView = (MDAutoLoadMoreRecyclerView) getView().findViewById(R.id.recyclerView);
        //RecyclerView加载更多footerView
        recyclerView.initLoadingMoreViewDefault();
        recyclerView.showLoadingMoreView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        MDEmptyView mdEmptyView = new MDEmptyView(activity);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.BILL);
        mdEmptyView.setBackColor(R.color.cl_e6e6e6);
        iRefreshView.setEmptyView(mdEmptyView);
        list = new ArrayList();
        adapter = new BillItemAdapter(activity, list);
        adapter.setRootView((RelativeLayout) getView());
        // The adapter shows the recycler's load-more view as its last row.
        adapter.setFooterView(recyclerView.getLoadMoreView());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object model, int position) {
                try {
                    // The tapped bill comes from the click's model argument. If it is not a
                    // BillModel.DataEntity, the cast throws and the exception is just printed.
                    BillModel.DataEntity entity = (BillModel.DataEntity) model;
                    Intent intent = new Intent(activity, BillDetailActivity.class);
                    // BillDetailActivity gets only the order number, under params_order_number.
                    intent.putExtra("params_order_number", entity.getOrder_no());
                    goActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //刷新
        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View view) {
                getBillList(MDAPI.FORWARD_TYPE_REFRESH);
                // Hides the progress view that getBillList just showed, leaving the refresh view's
                // own indicator as the only one during a pull refresh.
                hideProgressView();
            }
        });

        recyclerView.setOnLoadingMoreListener(new OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                // Requests another page only while the load-more footer is shown.
                if (recyclerView.isShowMoreView()) {
                    getBillList(MDAPI.FORWARD_TYPE_MORE);
                }
            }
        });

    }

    public void refresh() {
        // Puts the refresh view in refreshing status first; while that status holds, load-more
        // calls do not move startId.
        iRefreshView.setIsFreshStatus(true);
        getBillList(MDAPI.FORWARD_TYPE_REFRESH);
    }

    /**
     * 获取账单列表
     */
    private void getBillList(String forward) {
        // Each call shows the progress view; onFinishResult hides it.
        showProgressView();
        // A refresh resets startId to MDAPI.OFFSET_REFRESH. A load-more takes the last bill's id,
        // so a list ending in id 9 sends "9". With a refresh running or an empty list, the earlier
        // startId is reused.
        if (MDAPI.FORWARD_TYPE_REFRESH.endsWith(forward)) {
            startId = MDAPI.OFFSET_REFRESH;
        } else {
            //判断是否是下拉刷新
            if (!iRefreshView.isFreshStatus()) {
                if (!list.isEmpty()) {
                    BillModel.DataEntity lastBill = (BillModel.DataEntity) list.get(list.size() - 1);
                    startId = lastBill.getId() + "";
                }
            }
        }
        // The response arrives in onSuccessResult already parsed as BillModel.
        businessAPI.getBillList(startId, forward, 2, BillModel.class, new MDHttpResponseCallback() {
            /**
             * 成功回调信息接口方法
             * @param statusCode 状态码
             * @param header     头信息
             * @param object     实现接口返回的类实例对象
             */
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                BillModel model = (BillModel) object;
                List<BillModel.DataEntity> datas = model.getData();
                // CommonUtil.setListViewMoreEmptyView receives the page, the shared list and both
                // views; the adapter then redraws from list.
                CommonUtil.setListViewMoreEmptyView(iRefreshView, recyclerView, list, datas, true);
                adapter.notifyDataSetChanged();
            }

            /**
             * 完成后调用
             */
            @Override
            public void onFinishResult() {
                hideProgressView();
                iRefreshView.refreshComplete();
            }
        });
    }


    /**
     * 设置是否可以刷新
     */
    @Override
    public void setEnableRefresh(boolean isEnabled) {
        super.setEnableRefresh(isEnabled);
        // Mirrors the flag onto the refresh view so the pull gesture follows the fragment's
        // setting.
        iRefreshView.setEnableRefresh(isEnabled);
    }
}
