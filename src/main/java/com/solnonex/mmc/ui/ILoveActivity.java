/*
 * Shows the user's liked products in a pull-to-refresh grid that loads further pages as the user
 * scrolls. onCreate builds the API client, the header, the scroll-to-top button and the grid, then
 * asks for the first page. The first load, pull-to-refresh and load-more all go through
 * getLikeProduct. It picks a cursor from the held list and passes each response to CommonUtil
 * before the grid is redrawn.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.ILikeAdapter;
import com.solnonex.mmc.api.HotProductAPI;
import com.solnonex.mmc.api.MDAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.LikeHotProductListModel;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.ListViewUtil;
import com.solnonex.mmc.widget.MDEmptyView;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreGridView;
import com.solnonex.mmc.widget.mdautoloadview.OnLoadingMoreListener;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class ILoveActivity extends WYActivity {

    private HotProductAPI hotProductAPI;
    private ImageView ivTop;
    private List<LikeHotProductListModel.DataEntity> list;
    private ILikeAdapter iLikeAdapter;
    private IRefreshView iRefreshView;
    private MDAutoLoadMoreGridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i_love);
        // The client must exist before getLikeProduct runs at the end of onCreate. initGridView
        // must also run first, because getLikeProduct reads iRefreshView and list.
        hotProductAPI=new HotProductAPI(this);
        initHeaderView("我喜欢的");
        // Sets ivTop before the grid is wired, since the grid's scroll listener passes ivTop to
        // CommonUtil.showTopBtn.
        initBottomTooBar();
        initGridView();
        getLikeProduct();
    }

    /**
     * Binds the grid to a new empty list through ILikeAdapter and attaches a LIKE-type empty view
     * to the refresh container. It then registers the item-click, refresh, load-more and scroll
     * listeners.
     */
    protected void initGridView() {
        iRefreshView = (MDRefreshView) findViewById(R.id.mdRefreshView);
        gridView = (MDAutoLoadMoreGridView) findViewById(R.id.gridView);
        gridView.initLoadingMoreViewDefault();
        MDEmptyView mdEmptyView = new MDEmptyView(this);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.LIKE);
        iRefreshView.setEmptyView(mdEmptyView);
        list = new ArrayList<>();
        iLikeAdapter = new ILikeAdapter(this, list);
        gridView.setAdapter(iLikeAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Casting the result of getItem can fail, so any exception is printed and the tap
                // is ignored.
                try {
                    LikeHotProductListModel.DataEntity data= (LikeHotProductListModel.DataEntity) iLikeAdapter.getItem(position);
                    if(data!=null) {
                        Intent intent = new Intent(getApplicationContext(), HotDetailActivity.class);
                        // The detail screen reads the product id under this extra key.
                        intent.putExtra("key_params_product_id", data.getItem_id());
                        goActivity(intent);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View view) {
                getLikeProduct();
            }
        });
        gridView.setOnLoadingMoreListener(new OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                // Requests a page only while the grid reports its more-view as showing.
                if (gridView.isShowMoreView()) {
                    getLikeProduct();
                }
            }
        });

        gridView.setOnScrollListeners(new AbsListView.OnScrollListener() {

            // Both sizes start at 0. They are refreshed only while the grid sits at its first item
            // with at least two items, where a row can be measured.
            int itemViewHeight;
            int listViewHeight;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 1 && firstVisibleItem == 0) {
                    itemViewHeight = ListViewUtil.getListViewItemHeight(gridView);
                    listViewHeight = gridView.getHeight();
                }
                // Runs on every scroll event with the last cached sizes.
                CommonUtil.showTopBtn(gridView, ivTop, listViewHeight, itemViewHeight);
            }
        });

    }

    private void initBottomTooBar() {
        ivTop = (ImageView) findViewById(R.id.ivTop);
        ivTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridView.smoothScrollToPosition(0);
            }
        });
    }
    private void getLikeProduct() {

        // Uses the refresh cursor while the refresh view is in its refresh state or nothing has
        // loaded yet. For example, with three items loaded and no refresh pending, the third
        // item's like date is sent instead.
        String offset=MDAPI.OFFSET_REFRESH;
        if(!iRefreshView.isFreshStatus()&&!list.isEmpty()){
            // Otherwise the cursor is the like date of the last loaded item.
            offset=list.get(list.size()-1).getLike_date();
        }

        hotProductAPI.getLikeHotProductList(offset,LikeHotProductListModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                LikeHotProductListModel model= (LikeHotProductListModel) object;
                List<LikeHotProductListModel.DataEntity> temList= model.getData();
                // Passes the held list, the new page and true to CommonUtil. The adapter is then
                // told to redraw whatever the list now holds.
                CommonUtil.setListViewMoreEmptyView(iRefreshView, gridView, list, temList,true);
                iLikeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinishResult() {
                // Ends both the progress view and the pull-to-refresh state in the finish
                // callback.
                hideProgressView();
                iRefreshView.refreshComplete();
            }
        });
    }
}
