/*
 * Shows a pull-to-refresh, page-by-page list of followed buyers loaded through BuyerAPI, and lets
 * the user follow or unfollow buyers from it. The refresh listener and the load-more listener both
 * call getAttentionList. That method picks its offset from the refresh state and the last loaded
 * row, marks each returned entry as followed, and passes the page on with the backing list.
 * attention and cancelAttention change the row whose index the adapter reports, then subscribe to
 * or unsubscribe from the push channel named in the response. A top button scrolls back to the
 * first row, and scroll events decide whether it shows.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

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

public class MyAttentionActivity extends WYActivity {
    /**
     * Every request goes through this single BuyerAPI, which onCreate creates with this activity
     * as context.
     */
    private BuyerAPI buyerAPI;
    private MDAutoLoadMoreListView listView;
    private IRefreshView iRefreshView;
    /**
     * The adapter holds this same list instance. getAttentionList reads it for the offset and
     * hands it to the helper, while attention and cancelAttention change its entries before
     * calling notifyDataSetChanged.
     */
    private List<AttentionBuyerListModel.DataEntity> list;
    private MyAttentionAdapter adapter;
    /**
     * Set in initBottomTooBar, and read by the scroll listener each time it fires.
     */
    private ImageView ivTop;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_comment);
        buyerAPI = new BuyerAPI(this);
        initHeaderView("我关注的");
        initBottomTooBar();
        // initBottomTooBar has already assigned ivTop, so the field is set before the scroll
        // listener registered here can reach it.
        initListView();
        // The refresh listener is registered by now, so this first load goes through
        // getAttentionList.
        iRefreshView.autoRefresh();
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        iRefreshView = (MDRefreshView) findViewById(R.id.mdRefreshView);
        listView = (MDAutoLoadMoreListView) findViewById(R.id.listView);

        MDEmptyView mdEmptyView = new MDEmptyView(this);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.ATTENTION);
        iRefreshView.setEmptyView(mdEmptyView);

        list = new ArrayList();
        listView.initLoadingMoreViewDefault();
        // The adapter shares the list object, so changes made later to list appear once
        // notifyDataSetChanged is called.
        adapter = new MyAttentionAdapter(this, list);
        adapter.setMyAttentionActivity(this);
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
                // The next page is fetched only while the list reports its more view as shown;
                // otherwise reaching the end does nothing.
                if (listView.isShowMoreView()) {
                    getAttentionList();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The row view carries its DataEntity under the key_tag tag. A view without
                    // that tag gives null, and the click is ignored.
                    AttentionBuyerListModel.DataEntity data = (AttentionBuyerListModel.DataEntity) view.getTag(R.string.key_tag);
                    if (data != null) {
                        Intent intent = new Intent(getApplicationContext(), BuyerDetailActivity.class);
                        // buyer_id is a string in the model but is sent as an int. A null or
                        // non-numeric value makes parseInt throw, the catch only prints the trace,
                        // and no screen opens.
                        intent.putExtra("buyer_id", Integer.parseInt(data.getBuyer_id()));
                        goActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        listView.setOnScrollListeners(new AbsListView.OnScrollListener() {
            // Cached heights start at 0. They are re-measured only while the first row is visible
            // and there is more than one item; at other times the last cached pair is reused.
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

                // Runs on every scroll event, even while both heights are still 0, and passes them
                // with ivTop to CommonUtil.showTopBtn.
                CommonUtil.showTopBtn(listView, ivTop, listViewHeight, itemViewHeight);
            }
        });
    }

    /**
     * 初始化底部工具条
     */
    private void initBottomTooBar() {
        ivTop = (ImageView) findViewById(R.id.ivTop);
        ivTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * 获取关注列表
     */
    private void getAttentionList() {
        // In refresh state, or when the list is empty, the request starts from OFFSET_REFRESH. A
        // load-more uses the id of the last loaded row: with 20 rows whose last id is "57", "57"
        // is sent as the offset.
        String offset = MDAPI.OFFSET_REFRESH;
        if (!iRefreshView.isFreshStatus() && !list.isEmpty()) {
            offset = list.get(list.size() - 1).getId();
        }

        buyerAPI.getMyAttentionBuyerList(offset, AttentionBuyerListModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                AttentionBuyerListModel model = (AttentionBuyerListModel) object;
                List<AttentionBuyerListModel.DataEntity> temList = model.getData();
                // Each entry of a non-empty page is flagged as followed before display. A page
                // judged null by ListUtil skips the loop but still reaches the helper below.
                if (!ListUtil.isNull(temList)) {
                    for (AttentionBuyerListModel.DataEntity data : temList) {
                        data.setIsAttention(true);
                    }
                }
                // The helper gets the refresh view, the list view, the backing list and the new
                // page. notifyDataSetChanged then redraws from whatever list now holds.
                CommonUtil.setListViewMoreEmptyView(iRefreshView, listView, list, temList, true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinishResult() {
                // Stops the refresh indicator and hides the progress view once the request ends.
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
        // A null or empty id stops here with a toast, before any progress view or request is
        // started.
        if (StringUtil.isEmpty(buyerId)) {
            ToastUtil.show(getApplicationContext(), "获取买手信息失败");
            return;
        }

        showProgressView();
        buyerAPI.attentionBuyer(buyerId, AttentionBuyerModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                AttentionBuyerModel model = (AttentionBuyerModel) object;
                // The row is chosen by the index the adapter recorded, not by buyerId. When it is
                // -1 no row changes, and only the push subscription and the toast happen.
                int position = adapter.getAttentionPosition();
                if (position != -1) {
                    list.get(position).setIsAttention(true);
                    // The server's count is stored as a string, so a count of 12 becomes "12".
                    list.get(position).set_amount(model.getCount() + "");
                    adapter.notifyDataSetChanged();
                }
                YunBaPushUtil.subscribe(MyAttentionActivity.this, model.getChannel());
                ToastUtil.show(getApplicationContext(), model.getMsg() + "");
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
            ToastUtil.show(getApplicationContext(), "获取买手信息失败");
            return;
        }

        showProgressView();
        buyerAPI.attentionBuyerCancel(buyerId, AttentionBuyerModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                AttentionBuyerModel model = (AttentionBuyerModel) object;
                // Uses the same row lookup as attention, but clears the followed flag and stores
                // the server's new count.
                int position = adapter.getAttentionPosition();
                if (position != -1) {
                    list.get(position).setIsAttention(false);
                    list.get(position).set_amount(model.getCount() + "");
                    adapter.notifyDataSetChanged();
                }
                // Unsubscribes from the channel named in this response, matching the subscribe
                // call in attention.
                YunBaPushUtil.unsubscribe(MyAttentionActivity.this, model.getChannel());
                ToastUtil.show(getApplicationContext(), model.getMsg() + "");
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }
}
