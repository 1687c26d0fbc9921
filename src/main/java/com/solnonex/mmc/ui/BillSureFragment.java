/*
 * Shows one tab of the bill list as a pull-to-refresh, auto-loading RecyclerView, fetching pages
 * of BillModel entries through BusinessAPI. onCreateView inflates the layout, then
 * onActivityCreated wires the views in initListView and issues the first refresh; the view lookups
 * there depend on that order. Every fetch goes through getBillList: the first load,
 * pull-to-refresh, load-more and the public refresh(). It picks the paging cursor startId from the
 * last loaded bill, and its callback hands the new page and the adapter's list to CommonUtil
 * before redrawing. Tapping a bill opens BillDetailActivity with its order number.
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

public class BillSureFragment extends WYFragment {

    private BillItemAdapter adapter;
    private MDRefreshView iRefreshView;
    private MDAutoLoadMoreRecyclerView recyclerView;
    /**
     * Raw list of BillModel.DataEntity items; the adapter is built over this object, and
     * getBillList reads its last element as the load-more cursor.
     */
    private ArrayList list;
    private Context context;
    /**
     * Paging cursor sent with each request: reset to OFFSET_REFRESH on refresh, set to the last
     * bill's id before a load-more, and otherwise left as it was.
     */
    private String startId = MDAPI.OFFSET_REFRESH;
    private BusinessAPI businessAPI;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ifind_all, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // initRootView and initListView both call getView(), so they must run after onCreateView
        // has returned the layout; the first fetch comes last because it needs businessAPI, the
        // list and the adapter.
        initRootView();
        initListView();
        getBillList(MDAPI.FORWARD_TYPE_REFRESH);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void initRootView() {
        // The null check makes the lookup and the switch to a software layer happen once.
        if (rootView == null) {
            rootView = (RelativeLayout) getView().findViewById(R.id.rootView);
            rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    protected void initListView() {
        businessAPI = new BusinessAPI(context);
        iRefreshView = (MDRefreshView) getView().findViewById(R.id.mdRefreshView);
        recyclerView = (MDAutoLoadMoreRecyclerView) getView().findViewById(R.id.recyclerView);
        recyclerView.initLoadingMoreViewDefault();
        recyclerView.showLoadingMoreView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        MDEmptyView mdEmptyView = new MDEmptyView(activity);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.BILL);
        mdEmptyView.setBackColor(R.color.cl_e6e6e6);
        iRefreshView.setEmptyView(mdEmptyView);
        list = new ArrayList<>();

        adapter = new BillItemAdapter(activity,list);
        adapter.setRootView((RelativeLayout) getView());
        // The recycler's load-more view doubles as the adapter's footer.
        adapter.setFooterView(recyclerView.getLoadMoreView());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // Any failure here, such as data that is not a BillModel.DataEntity, is only
                // printed and the tap does nothing.
                try {
                    BillModel.DataEntity dataEntity = (BillModel.DataEntity)data;
                    Intent intent = new Intent(activity, BillDetailActivity.class);
                    intent.putExtra("params_order_number", dataEntity.getOrder_no());
                    goActivity(intent);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

        //刷新
        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View v) {
                getBillList(MDAPI.FORWARD_TYPE_REFRESH);
                // getBillList has just shown the progress view; hiding it at once means a
                // pull-to-refresh does not also show the progress view.
                hideProgressView();
            }
        });
        //加载更多
        recyclerView.setOnLoadingMoreListener(new OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(View loadMoreView) {
                // Only fetches while the load-more view is in its shown state, so scroll-end
                // events after it is hidden send no request.
                if (recyclerView.isShowMoreView()) {
                    getBillList(MDAPI.FORWARD_TYPE_MORE);
                }
            }
        });
    }


    public void refresh() {
        // Called by BillsActivity when a refresh event arrives; the refresh view is marked as
        // refreshing before the fetch starts.
        iRefreshView.setIsFreshStatus(true);
        getBillList(MDAPI.FORWARD_TYPE_REFRESH);
    }

    /**
     * 获取数据
     *
     * @param forward 值为1 为下拉刷新，-1 为加载更多。
     */
    private void getBillList(String forward) {
        showProgressView();
        //下拉刷新
        if (MDAPI.FORWARD_TYPE_REFRESH.endsWith(forward)) {
            // A refresh restarts paging from OFFSET_REFRESH, whatever was loaded before.
            startId = MDAPI.OFFSET_REFRESH;
        } else {
            //如果不是刷新，列表也不为空
            if (!iRefreshView.isFreshStatus() && !list.isEmpty()) {
                //获取最后一条数据
                BillModel.DataEntity lastBill = (BillModel.DataEntity) list.get(list.size() - 1);
                // Example: if the last loaded bill has id 57, the next load-more sends startId
                // "57"; with an empty list or while the refresh flag is set, the previous startId
                // is reused.
                startId = lastBill.getId() + "";
            }
        }
        // The constant 3 is the only argument that differs from BillUnPayFragment's request, which
        // passes 1; BillModel.class matches the cast in onSuccessResult.
        businessAPI.getBillList(startId, forward, 3, BillModel.class, new MDHttpResponseCallback() {


            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                BillModel billModel = (BillModel) object;
                List<BillModel.DataEntity> datas = billModel.getData();
                // CommonUtil gets both views, the current list and the new page;
                // notifyDataSetChanged then makes the adapter rebind from list.
                CommonUtil.setListViewMoreEmptyView(iRefreshView, recyclerView, list, datas, true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinishResult() {
                // Undoes the showProgressView from the start of getBillList and ends the refresh
                // view's refreshing state.
                hideProgressView();
                iRefreshView.refreshComplete();
            }
        });
    }

    @Override
    public void setEnableRefresh(boolean isEnabled) {
        // iRefreshView is only assigned in initListView, so this must not be called before
        // onActivityCreated.
        super.setEnableRefresh(isEnabled);
        iRefreshView.setEnableRefresh(isEnabled);
    }
}
