/*
 * Shows the user's home-page customization rules and lets them add, edit or delete rules through
 * IndexCustomRuleActivity. onCreate builds the RecyclerView and fetches the rule list; each fetch
 * clears and refills the list that the adapter also reads, then replaces the rule limit and the
 * header hint with the server's count. Adding (only while under the limit) and tapping a row both
 * start the rule screen with request code 1, and a RESULT_OK reply triggers a reload. Deleting
 * after a long press also reloads and posts a RefreshMessageModel on the Otto bus.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.IndexCustomAdapter;
import com.solnonex.mmc.adapter.MRecyclerViewAdapter;
import com.solnonex.mmc.api.HotProductAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.model.RefreshMessageModel;
import com.solnonex.mmc.model.UserCustomProductCategoryRuleListModel;
import com.solnonex.mmc.util.BusProviderUtil;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.UnitConversionUtil;
import com.solnonex.mmc.widget.MDEmptyView;
import com.solnonex.mmc.widget.WYDialog;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreRecyclerView;
import com.solnonex.mmc.widget.mdautoloadview.OnLoadingMoreListener;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;
import com.squareup.otto.Produce;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class IndexCustomActivity extends WYActivity {
    private HotProductAPI hotProductAPI;

    private ImageView ivAdd;

    private MDAutoLoadMoreRecyclerView recyclerView;
    /**
     * Raw list shared with the adapter; it holds DataEntity items and is only filled by the fetch
     * callback, so its size is the current rule count.
     */
    private List list;
    private IndexCustomAdapter adapter;
    private IRefreshView iRefreshView;

    private TextView tvCustomHint;

    /**
     * Defaults to 10 until the first successful fetch replaces it with model.getCount(); both the
     * add-button check and the header hint read it.
     */
    private int customRuleCount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_custom);
        // Registration is needed for the @Produce method below to be offered to subscribers; it is
        // paired with unregister in onDestroy.
        BusProviderUtil.register(this);

        initHeaderView("首页定制");
        init();
        getUserCustomProductCategoryRuleList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProviderUtil.unregister(this);
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
    }

    private void init() {
        hotProductAPI = new HotProductAPI(this);
        initRecyclerView();
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 定制规则数量有限制 , 添加前进行判断

                if(list.size() >= customRuleCount){
                    ToastUtil.show(getApplicationContext(),"最多只能定制"+customRuleCount+"个定制规则");
                }else{
                    Intent intent = new Intent(getApplicationContext(), IndexCustomRuleActivity.class);
                    // Request code 1 is the only code onActivityResult reacts to.
                    WYActivity.goActivity(IndexCustomActivity.this,intent,1);
                }
            }
        });
    }

    // 初始化 recyclerview
    protected void initRecyclerView() {
        iRefreshView = (MDRefreshView) findViewById(R.id.mdRefreshView);
        recyclerView = (MDAutoLoadMoreRecyclerView) findViewById(R.id.recyclerView);

        recyclerView.initLoadingMoreViewDefault();
        recyclerView.showLoadingMoreView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        MDEmptyView mdEmptyView = new MDEmptyView(this);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.INDEX_CUSTOM);
        iRefreshView.setEmptyView(mdEmptyView);

        list = new ArrayList();

        tvCustomHint = (TextView) LayoutInflater.from(this).inflate(R.layout.index_custom_count_hint,null,false);
        // Placeholder text until the first fetch, which rewrites it with the real size and the
        // server limit.
        tvCustomHint.setText("已定制("+0+"/"+10+")");

        adapter = new IndexCustomAdapter(this, list);
        // The hint is installed as a 30dp adapter header, so it sits above the rule rows.
        adapter.setHeaderView(tvCustomHint, UnitConversionUtil.dpToPx(getApplicationContext(), 30));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                try {
                    // If the item is not a DataEntity, the cast throws, the exception is caught
                    // and the tap does nothing.
                    UserCustomProductCategoryRuleListModel.DataEntity entity = (UserCustomProductCategoryRuleListModel.DataEntity) item;
                    Intent intent = new Intent(getApplicationContext(),IndexCustomRuleActivity.class);
                    // Edit mode makes IndexCustomRuleActivity load this rule and offer delete.
                    intent.putExtra(IndexCustomRuleActivity.ID, entity.getList_id());
                    intent.putExtra(IndexCustomRuleActivity.MODEL,IndexCustomRuleActivity.MODEL_EDIT);
                    WYActivity.goActivity(IndexCustomActivity.this,intent,1);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        adapter.setOnItemLongClickListener(new MRecyclerViewAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, Object item, int position) {
                try{
                    UserCustomProductCategoryRuleListModel.DataEntity entity = (UserCustomProductCategoryRuleListModel.DataEntity) item;
                    // The row position goes along, but a successful delete reloads the whole list
                    // instead of removing that row.
                    showDelDialog(entity.getList_id(),position);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            }
        });

        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View v) {
                getUserCustomProductCategoryRuleList();
            }
        });
        recyclerView.setOnLoadingMoreListener(new OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(View v) {
            }
        });
    }
    /**
     * 获取用户定制热品列表
     */
    private void getUserCustomProductCategoryRuleList() {
        // The progress view is hidden in onFinishResult, which also ends any pull-to-refresh in
        // progress.
        showProgressView();
        hotProductAPI.getUserCustomProductCategoryRuleList(UserCustomProductCategoryRuleListModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object object) {
                UserCustomProductCategoryRuleListModel model = (UserCustomProductCategoryRuleListModel) object;
                // Clearing first keeps repeated reloads (pull, return from editor, after delete)
                // from duplicating rows.
                list.clear();
                // 填入listView
                CommonUtil.setListViewMoreEmptyView(iRefreshView,recyclerView, list, model.getData(), true);
                adapter.notifyDataSetChanged();

                // The server count becomes the limit: with 3 rules and a count of 5 the hint reads
                // 3/5, and adding stays allowed until 5 rules exist.
                customRuleCount = model.getCount();
                tvCustomHint.setText("已定制("+list.size()+"/"+customRuleCount+")");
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
        super.onActivityResult(requestCode,resultCode,data);
        // A child that ends with back gives the default RESULT_CANCELED, so only a successful
        // save, update or delete in the rule screen causes a reload.
        if(resultCode == RESULT_OK && requestCode == 1){
            //刷新列表
            getUserCustomProductCategoryRuleList();
        }
    }

    /**
     * 删除热品定制
     */
    private void showDelDialog(final String id, final int position) {
        final WYDialog wyDialog = new WYDialog(this);
        wyDialog.setMsg("确定删除该定制规则吗？");
        wyDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wyDialog.dismiss();
                delCustomProductCategory(id,position);
            }
        });
        wyDialog.show();
    }

    private void delCustomProductCategory(String id, int position) {
        // A null or empty rule id shows the failure toast and sends no request.
        if (StringUtil.isEmpty(id)) {
            ToastUtil.show(getApplicationContext(), "删除失败");
            return ;
        }
        showProgressView();
        hotProductAPI.delCustomProductUserCategory(id, MDMsgStatusModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object object) {

                ToastUtil.show(getApplicationContext(), "删除成功");

                // Refetching instead of editing the list locally keeps the rows, the limit and the
                // hint in step with the server.
                getUserCustomProductCategoryRuleList();
                // Other bus subscribers receive a fresh RefreshMessageModel so they can refresh
                // after the delete.
                BusProviderUtil.getInstance().post(pushRefreshMessage());
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    @Produce
    public RefreshMessageModel pushRefreshMessage(){
        return new RefreshMessageModel();
    }
}
