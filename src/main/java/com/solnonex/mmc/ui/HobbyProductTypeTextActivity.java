/*
 * First step of the label picker: loads the first-level label list into a text-mode grid and, once
 * the user has chosen one, opens HobbyProductTypeDetailTextActivity with the chosen id in its
 * PRODUCT_LABEL_TYPE_ID extra. Layout, header button handling and grid wiring match the detail
 * screen. Only the list request, the button label and the button's action differ. When the detail
 * screen returns RESULT_OK for request code 1, this screen also returns RESULT_OK and closes, so a
 * completed save also leaves this screen.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.HobbyProductTypeAdapter;
import com.solnonex.mmc.api.HotProductAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.ProductLabelTypeListModel;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.widget.MDEmptyView;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreGridView;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:兴趣分类（文字）
 */
public class HobbyProductTypeTextActivity extends WYActivity {

    private IRefreshView iRefreshView;

    private MDAutoLoadMoreGridView gridView;

    /**
     * Same list instance the adapter was built with. Each load passes it to
     * CommonUtil.setListViewMoreEmptyView before the adapter is notified.
     */
    private List list;

    private HobbyProductTypeAdapter adapter;

    private HotProductAPI hotProductAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hobby_product_type_text);
        hotProductAPI = new HotProductAPI(this);
        initHeaderView("选择类别");
        initRootView();
        // initGridView must run before getProductLabel, because the load uses the list, grid and
        // refresh view it creates.
        initGridView();
        getProductLabel();
    }


    @Override
    protected void initHeaderView(String cen_txt) {
        super.initHeaderView(cen_txt);
        tvRightView.setVisibility(View.VISIBLE);
        // Disabled and grey until the adapter reports a selection.
        tvRightView.setEnabled(false);
        tvRightView.setTextColor(getResources().getColor(R.color.c_cccccc));
        //添加按钮监听
        tvRightView.setText("下一步");
        tvRightView.setPadding(0, 0, 0, 0);
        tvRightView.setBackgroundColor(0);
        tvRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a selection is checked here; getSelectId supplies the first-level id the
                // next screen needs for its save request.
                if (!adapter.hasChoose()) {
                    ToastUtil.show(getApplicationContext(), "请选择类别");
                } else {
                    Intent intent = new Intent(getApplicationContext(), HobbyProductTypeDetailTextActivity.class);
                    intent.putExtra(HobbyProductTypeDetailTextActivity.PRODUCT_LABEL_TYPE_ID, adapter.getSelectId());
                    // Request code 1 is the one onActivityResult matches.
                    goActivity(HobbyProductTypeTextActivity.this, intent, 1);
                }
            }
        });
    }

    /**
     * 初始化GridView
     */
    protected void initGridView() {
        iRefreshView = (MDRefreshView) findViewById(R.id.mdRefreshView);
        gridView = (MDAutoLoadMoreGridView) findViewById(R.id.gridView);
        MDEmptyView mdEmptyView = new MDEmptyView(this);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.DEFAULT);
        iRefreshView.setEmptyView(mdEmptyView);
        list = new ArrayList();
        adapter = new HobbyProductTypeAdapter(this, list);
        adapter.setMode(HobbyProductTypeAdapter.MODE_TEXT);
        adapter.setSelectStatusListener(new HobbyProductTypeAdapter.SelectStatusListener() {
            @Override
            public void hasChoose(boolean has) {
                // Keeps the next-step button's enabled state and colour in step with the adapter's
                // selection.
                tvRightView.setEnabled(has);
                if (has) {
                    tvRightView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvRightView.setTextColor(getResources().getColor(R.color.c_cccccc));
                }
            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.selectTextFromItemClick(view, position);
            }
        });
        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View view) {
                getProductLabel();
            }
        });
    }

    /**
     * 获取服务器数据
     */
    private void getProductLabel() {
        // Same loading flow as the detail screen but with the first-level request; it runs on
        // start and on each pull-to-refresh.
        hotProductAPI.getProductLabelTypeListFirst(ProductLabelTypeListModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                ProductLabelTypeListModel model = (ProductLabelTypeListModel) object;
                List<ProductLabelTypeListModel.DataEntity> temList = model.getData();
                CommonUtil.setListViewMoreEmptyView(iRefreshView, gridView, list, temList, true);
                adapter.notifyDataSetChanged();
                // Re-syncs the button from the adapter's current selection after each load.
                if (adapter.hasChoose()) {
                    tvRightView.setEnabled(true);
                    tvRightView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvRightView.setEnabled(false);
                    tvRightView.setTextColor(getResources().getColor(R.color.c_cccccc));
                }
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
                iRefreshView.refreshComplete();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 1 closes this screen. Backing out of the detail screen
        // yields Android's default RESULT_CANCELED, which leaves the user here to choose again.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
            // Passing 0, 0 right after finish closes this screen without a transition animation.
            overridePendingTransition(0, 0);
        }
    }
}
