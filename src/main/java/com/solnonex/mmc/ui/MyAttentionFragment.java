/*
 * Builds the same followed-buyer list as a fragment inside a WYDrawerActivity. It reuses the same
 * refresh, load-more, follow and unfollow flow, all driven by getAttentionList, attention and
 * cancelAttention. On start it locks and closes the host's drawer. The top button and a
 * drawer-menu button come from a MainMenuView built on the fragment's root view. Tapping a row
 * opens the buyer detail inside a new WYDrawerActivity by passing the detail fragment's class name
 * as an extra.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.MyAttentionAdapter;
import com.solnonex.mmc.api.BuyerAPI;
import com.solnonex.mmc.api.MDAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.AttentionBuyerListModel;
import com.solnonex.mmc.model.AttentionBuyerModel;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.ListUtil;
import com.solnonex.mmc.util.ListViewUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.YunBaPushUtil;
import com.solnonex.mmc.widget.MDEmptyView;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreListView;
import com.solnonex.mmc.widget.mdautoloadview.OnLoadingMoreListener;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionFragment extends WYFragment {
    private static final String TAG = MyAttentionFragment.class.getSimpleName();
    private BuyerAPI buyerAPI;
    private MDAutoLoadMoreListView listView;
    private IRefreshView iRefreshView;
    private List<AttentionBuyerListModel.DataEntity> list;
    private MyAttentionAdapter adapter;
    /**
     * Supplies the top button that the scroll listener reads and the menu button that toggles the
     * drawer; it is created in initBottomTooBar.
     */
    private MainMenuView mainMenuView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is only inflated here. Views are looked up in onActivityCreated, once
        // getView() returns this inflated root.
        return inflater.inflate(R.layout.activity_more_comment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a WYDrawerActivity, or this cast throws. Its drawer is locked
        // and closed while this list is showing.
        WYDrawerActivity wyDrawerActivity = (WYDrawerActivity) activity;
        wyDrawerActivity.isLockDrawerMenu(true);
        wyDrawerActivity.closeDrawer();
        buyerAPI = new BuyerAPI(activity);
        initHeaderView("我关注的");
        // initRootView runs before initBottomTooBar, which builds MainMenuView on rootView.
        initRootView();
        initListView();
        initBottomTooBar();
        // Both listeners are registered by now, so this first load goes through getAttentionList.
        iRefreshView.autoRefresh();
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        iRefreshView = (MDRefreshView) getView().findViewById(R.id.mdRefreshView);
        listView = (MDAutoLoadMoreListView) getView().findViewById(R.id.listView);
        MDEmptyView mdEmptyView = new MDEmptyView(activity);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.ATTENTION);
        iRefreshView.setEmptyView(mdEmptyView);

        list = new ArrayList();
        listView.initLoadingMoreViewDefault();
        adapter = new MyAttentionAdapter(activity, list);
        // The adapter shares this list object, and setMyAttentionFragment gives it this fragment
        // rather than an activity.
        adapter.setMyAttentionFragment(this);
        listView.setAdapter(adapter);

        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View view) {
                getAttentionList();
            }
        });

        listView.setOnLoadingMoreListener(new OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                // The next page is requested only while the more view is shown, so reaching the
                // end at other times sends nothing.
                if (listView.isShowMoreView()) {
                    getAttentionList();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The row's DataEntity is read from the key_tag tag. A row without it gives
                    // null, and the tap does nothing.
                    AttentionBuyerListModel.DataEntity data = (AttentionBuyerListModel.DataEntity) view.getTag(R.string.key_tag);
                    if (data != null) {
                        Intent intent = new Intent(activity, WYDrawerActivity.class);
                        // The detail screen is opened by naming BuyerDetailFragment in the
                        // fragment_name extra of a new WYDrawerActivity.
                        intent.putExtra("fragment_name", BuyerDetailFragment.class.getName());
                        // A null or non-numeric buyer_id makes parseInt throw. The catch below
                        // only prints it, so nothing opens.
                        intent.putExtra("buyer_id", Integer.parseInt(data.getBuyer_id()));
                        WYActivity.goActivity(activity, intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        listView.setOnScrollListeners(new AbsListView.OnScrollListener() {
            // Both heights stay at 0 until the first row is visible with more than one item. After
            // that, the last measured values are reused on each scroll.
            int itemViewHeight;
            int listViewHeight;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 1) {
                    if (firstVisibleItem == 0) {
                        itemViewHeight = ListViewUtil.getListViewItemHeight(listView);
                        listViewHeight = listView.getHeight();
                    }
                }

                // Uses the top view held by mainMenuView instead of a field. It runs on every
                // scroll event, even before any height has been measured.
                CommonUtil.showTopBtn(listView, mainMenuView.getTop(), listViewHeight, itemViewHeight);
            }
        });
    }

    /**
     * 初始化底部工具条
     */
    private void initBottomTooBar() {
        mainMenuView = new MainMenuView(activity, rootView, false, true);
        mainMenuView.showTop();
        mainMenuView.hideMenuItem();
        // The top button starts fully transparent (alpha 0), and the menu item is hidden.
        mainMenuView.setTopAlpha(0f);
        mainMenuView.setTopOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listView.smoothScrollToPosition(0);
            }
        });
        mainMenuView.setMenuOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WYDrawerActivity wyDrawerActivity = (WYDrawerActivity) activity;
                // Asks the host drawer activity to switch its drawer menu.
                wyDrawerActivity.isSwitchDrawerMenu();
            }
        });
    }

    /**
     * 获取关注列表
     */
    private void getAttentionList() {
        // Refresh state, or an empty list, starts from OFFSET_REFRESH. Otherwise the last row's id
        // is the offset, so if the last of 10 rows has id "31", "31" is sent.
        String offset = MDAPI.OFFSET_REFRESH;
        if (!iRefreshView.isFreshStatus() && !list.isEmpty()) {
            offset = list.get(list.size() - 1).getId();
        }

        buyerAPI.getMyAttentionBuyerList(offset, AttentionBuyerListModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                AttentionBuyerListModel model = (AttentionBuyerListModel) object;
                List<AttentionBuyerListModel.DataEntity> temList = model.getData();
                // Each returned entry is marked followed. A page that ListUtil judges null skips
                // the loop but is still passed on.
                if (!ListUtil.isNull(temList)) {
                    for (AttentionBuyerListModel.DataEntity data : temList) {
                        data.setIsAttention(true);
                    }
                }
                // The fetched page and the shared list go to the helper, and the adapter then
                // redraws from list.
                CommonUtil.setListViewMoreEmptyView(iRefreshView, listView, list, temList, true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinishResult() {
                // Ends the pull-to-refresh state and hides the progress view when the request
                // finishes.
                iRefreshView.refreshComplete();
                hideProgressView();
            }
        });
    }

    /**
     * 关注
     *
     * @param buyerId 被关注的人
     */
    public void attention(String buyerId) {
        // A null or empty id only shows a toast; no progress view is shown and no request is sent.
        if (StringUtil.isEmpty(buyerId)) {
            ToastUtil.show(activity, "获取买手信息失败");
            return;
        }

        showProgressView();
        buyerAPI.attentionBuyer(buyerId, AttentionBuyerModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                AttentionBuyerModel model = (AttentionBuyerModel) object;
                // The row comes from the adapter's recorded index. At -1 no row is touched, but
                // the subscribe call and the toast still run.
                int position = adapter.getAttentionPosition();
                if (position != -1) {
                    list.get(position).setIsAttention(true);
                    // The count from the response replaces the row's amount as a string, so 8
                    // becomes "8".
                    list.get(position).set_amount(model.getCount() + "");
                    adapter.notifyDataSetChanged();
                }
                YunBaPushUtil.subscribe(activity, model.getChannel());
                ToastUtil.show(activity, model.getMsg() + "");
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    /**
     * 取消关注
     *
     * @param buyerId 被关注的人
     */
    public void cancelAttention(String buyerId) {
        if (StringUtil.isEmpty(buyerId)) {
            ToastUtil.show(activity, "获取买手信息失败");
            return;
        }

        showProgressView();
        buyerAPI.attentionBuyerCancel(buyerId, AttentionBuyerModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                AttentionBuyerModel model = (AttentionBuyerModel) object;
                // Uses the same index lookup as attention, but here the followed flag is cleared
                // before the count is replaced.
                int position = adapter.getAttentionPosition();
                if (position != -1) {
                    list.get(position).setIsAttention(false);
                    list.get(position).set_amount(model.getCount() + "");
                    adapter.notifyDataSetChanged();
                }
                // Drops the push channel that this response names, mirroring the subscribe call in
                // attention.
                YunBaPushUtil.unsubscribe(activity, model.getChannel());
                ToastUtil.show(activity, model.getMsg() + "");
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }
}
