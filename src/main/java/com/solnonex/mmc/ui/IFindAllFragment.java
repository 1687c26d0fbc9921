/*
 * Shows a vertical list of find demands loaded from FindDemandAPI, with pull-to-refresh,
 * load-more, a detail screen on tap, and a confirm dialog on long press that revokes a demand.
 * Every load goes through getIfindList, which picks a start id from the forward type, the refresh
 * state and the last loaded item, and keeps it in the startId field between calls. refresh() is
 * public so IFindActivity can reload this list, and revoke() also calls it after a successful
 * revoke. onActivityCreated builds the root view and the list before making the first request.
 */
package com.solnonex.mmc.ui;

import android.annotation.TargetApi;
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
import com.solnonex.mmc.adapter.IFindAllAdapter;
import com.solnonex.mmc.adapter.MRecyclerViewAdapter;
import com.solnonex.mmc.api.FindDemandAPI;
import com.solnonex.mmc.api.MDAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.IFindGoodsModel;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.widget.MDEmptyView;
import com.solnonex.mmc.widget.WYDialog;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreRecyclerView;
import com.solnonex.mmc.widget.mdautoloadview.OnLoadingMoreListener;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class IFindAllFragment extends IfindSuperFragment {
    private MDRefreshView iRefreshView;
    private MDAutoLoadMoreRecyclerView recyclerView;
    private IFindAllAdapter adapter;
    private ArrayList list;
    private FindDemandAPI iFindAPI;
    /**
     * Paging cursor kept across requests: reset to MDAPI.OFFSET_REFRESH on refresh, and set to the
     * last item's demand_id on load-more.
     */
    private String startId = MDAPI.OFFSET_REFRESH;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ifind_all, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRootView();
        initListView();
        getIfindList(MDAPI.FORWARD_TYPE_REFRESH);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void initRootView() {
        // rootView is looked up and switched to a software layer only once; setLayerType needs API
        // 11, hence the HONEYCOMB target.
        if (rootView == null) {
            rootView = (RelativeLayout) getView().findViewById(R.id.rootView);
            // 使用软件绘制层
            rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    protected void initListView() {
        // The API object is created here, so getIfindList and revoke must not run before
        // initListView.
        iFindAPI = new FindDemandAPI(activity);
        iRefreshView = (MDRefreshView) getView().findViewById(R.id.mdRefreshView);
        recyclerView = (MDAutoLoadMoreRecyclerView) getView().findViewById(R.id.recyclerView);

        recyclerView.initLoadingMoreViewDefault();  // 设置上拉加载view属性
        recyclerView.showLoadingMoreView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // 设置空view
        MDEmptyView mdEmptyView = new MDEmptyView(activity);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.IFIND);
        mdEmptyView.setBackColor(R.color.cl_e6e6e6);
        iRefreshView.setEmptyView(mdEmptyView);


        // The adapter gets this same list instance, and the click listeners use their position
        // argument to index into it.
        list = new ArrayList();
        adapter = new IFindAllAdapter(activity, list);
        adapter.setIsCheckAnswerStatus(true);
        adapter.setFooterView(recyclerView.getLoadMoreView()); // 设置footerView
        recyclerView.setAdapter(adapter);

        // item长按撤销
        adapter.setOnItemLongClickListener(new MRecyclerViewAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, Object data, int position) {
                // The item is read from list by position, and the revoke dialog opens only when
                // "1".endsWith(status_code) holds; other items ignore the long press.
                final IFindGoodsModel.DataEntity dataEntity = (IFindGoodsModel.DataEntity) list.get(position);
                if ("1".endsWith(dataEntity.getStatus_code())) {
                    final WYDialog dialog = new WYDialog(activity);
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
                            // revoke() reloads the list on success.
                            revoke(dataEntity.getDemand_id());
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                return false;
            }
        });

        // item click
        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                IFindGoodsModel.DataEntity dataEntity = (IFindGoodsModel.DataEntity) list.get(position);
                try {
                    Intent intent = new Intent(getActivity(), IFindNeedDetailActivity.class);
                    intent.putExtra("demand_id", dataEntity.getDemand_id());
                    // Opens the detail screen through WYActivity.goActivity with request code 1,
                    // passing the demand id under the extra key demand_id.
                    WYActivity.goActivity(activity, intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 设置RefreshView刷新控件刷新监听器
        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View view) { // 下拉刷新状态
                getIfindList(MDAPI.FORWARD_TYPE_REFRESH);
            }
        });

        // 设置RecyclerView加载更多监听器
        recyclerView.setOnLoadingMoreListener(new OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) { // 上拉加载状态
                // Load-more is requested only while the footer is shown, so reaching the end of
                // the list does nothing once the footer is hidden.
                if (recyclerView.isShowMoreView()) {
                    getIfindList(MDAPI.FORWARD_TYPE_MORE);
                }
            }
        });
    }

    public void refresh() {
        // Puts the refresh view into refresh status, then requests the first page; IFindActivity
        // and revoke() both reload through here.
        iRefreshView.setIsFreshStatus(true);
        getIfindList(MDAPI.FORWARD_TYPE_REFRESH);
    }

    /**
     * 发起我要找 列表
     *
     * @param forward 1：下拉刷新，-1：上拉加载
     */
    public void getIfindList(String forward) {
        // MDAPI.FORWARD_TYPE_REFRESH.endsWith(forward) selects the reset branch; as the javadoc
        // says, forward is "1" for refresh and "-1" for load-more.
        if (MDAPI.FORWARD_TYPE_REFRESH.endsWith(forward)) {
            startId = MDAPI.OFFSET_REFRESH;
        } else { // 当数据为“-1”这个值时候，则为加载更多
            // Example: with 15 items loaded and no refresh in progress, startId becomes the
            // demand_id of item 15; while refreshing or with an empty list, startId keeps the
            // value from the previous request.
            if (!iRefreshView.isFreshStatus()
                    && !list.isEmpty()) {
                IFindGoodsModel.DataEntity dataEntity = (IFindGoodsModel.DataEntity) list.get(list.size() - 1);
                startId = dataEntity.getDemand_id();
            }
        }

        showProgressView();

        // startId and forward are sent with the constant 0; the response page goes to
        // CommonUtil.setListViewMoreEmptyView with list and both views, and the adapter then
        // redraws.
        iFindAPI.getIfindList(startId, forward, 0, IFindGoodsModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object responseBody) {
                IFindGoodsModel model = (IFindGoodsModel) responseBody;
                List<IFindGoodsModel.DataEntity> dataList = model.getData();
                CommonUtil.setListViewMoreEmptyView(iRefreshView, recyclerView, list, dataList, true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
                iRefreshView.refreshComplete();
            }
        });
    }

    /**
     * 撤销我找的需求
     */
    private void revoke(String demand_id) {
        // The progress view shown here is hidden in onFinishResult; on success, refresh() starts a
        // new load that shows its own progress.
        showProgressView();
        iFindAPI.revokeIfind(demand_id, MDMsgStatusModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object responseBody) {
                // The response body is not read; any success callback reloads the list from the
                // first page.
                refresh();
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    @Override
    public void setEnableRefresh(boolean enableRefresh) {
        // iRefreshView is assigned only in initListView, so this must not be called before
        // onActivityCreated.
        super.setEnableRefresh(enableRefresh);
        iRefreshView.setEnableRefresh(enableRefresh);
    }
}
