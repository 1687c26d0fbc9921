/*
 * Shows one notice, passed in the intent, as the only row of a list. It reuses the chat layout but
 * collapses the input area. Pulling to refresh ends immediately and reloads nothing.
 */
package com.solnonex.mmc.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.NoticeDetailAdapter;
import com.solnonex.mmc.model.NoticeModel;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告详情页
 */
public class NoticeDetailActivity extends WYActivity {
    /**
     * Intent extra key under which callers put a serializable NoticeModel.DataEntity.
     */
    public static final String PARAMS_NOTICE = "params_notice";
    private ListView listView;
    private IRefreshView iRefreshView;
    private NoticeDetailAdapter adapter;
    private List list;
    private View inputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the chat screen's layout; init then hides the parts a notice does not use.
        setContentView(R.layout.activity_chat);
        init();
    }

    private void init() {
        initRootView();
        initHeaderView(getResources().getString(R.string.app_name));
        initListView();
        inputView = findViewById(R.id.inputView);
        // The cast requires inputView's parent to be a RelativeLayout. Setting the height to 0 and
        // making the view invisible removes the input bar from the layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputView.getLayoutParams();
        params.height = 0;
        inputView.setLayoutParams(params);
        inputView.setVisibility(View.INVISIBLE);
        // Runs after initListView, because it fills list and notifies adapter, and both must
        // already exist.
        getIntentData();
    }

    /**
     * 初始化listView
     */
    private void initListView() {
        iRefreshView = (MDRefreshView) findViewById(R.id.mdRefreshView);
        listView = (ListView) findViewById(R.id.listView);
        list = new ArrayList();
        adapter = new NoticeDetailAdapter(this, list);
        listView.setAdapter(adapter);

        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View view) {
                // The refresh ends at once, because the content comes only from the intent.
                iRefreshView.refreshComplete();
            }
        });
    }

    /**
     * 获取传入的公告信息
     */
    private void getIntentData() {
        NoticeModel.DataEntity dataEntity = (NoticeModel.DataEntity) getIntent().getSerializableExtra(PARAMS_NOTICE);
        // A missing or wrong-typed extra leaves the list empty, and only a toast is shown.
        if (StringUtil.isNull(dataEntity)) {
            ToastUtil.show(this, "获取公告信息失败");
            return;
        }
        // Clearing first means the list always holds exactly this one notice.
        list.clear();
        list.add(dataEntity);
        adapter.notifyDataSetChanged();
    }
}
