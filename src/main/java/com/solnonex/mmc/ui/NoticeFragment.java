/*
 * Shows a paged list of notices for the current user inside a pull-to-refresh view. A
 * pull-to-refresh requests page 1. Auto-loading at the list end, or tapping its footer, requests
 * the next page, whose number comes from how many notices are already held. Both paths go through
 * getNoticeList, which hands each response and the shared list to CommonUtil and then redraws the
 * adapter. Tapping a row opens NoticeDetailActivity with that notice.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.NoticeAdapter;
import com.solnonex.mmc.api.MessageAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.NoticeModel;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.TurnPageUtil;
import com.solnonex.mmc.util.UserMsgUtil;
import com.solnonex.mmc.widget.MDEmptyView;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreListView;
import com.solnonex.mmc.widget.mdautoloadview.OnItemClickExceptHeaderFooterViewListener;
import com.solnonex.mmc.widget.mdautoloadview.OnLoadingMoreListener;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends WYFragment {

    private IRefreshView iRefreshView;
    private MDAutoLoadMoreListView listView;
    /**
     * Raw list handed to both the adapter and CommonUtil; it is assigned only in initListView, so
     * both always work on this one object.
     */
    private List list;
    private NoticeAdapter adapter;
    private MessageAPI messageAPI;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the base-class field; returning it here is what makes getView() non-null
        // later in onActivityCreated.
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_leave_msg, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHeaderView("");
        initRootView();
        initListView();

        // Created before autoRefresh is started, because the refresh listener calls getNoticeList,
        // which uses messageAPI.
        messageAPI = new MessageAPI(activity);
        iRefreshView.autoRefresh();
    }

    @Override
    protected void initHeaderView(String title) {
        super.initHeaderView(title);
        // The base header is built, then hidden, so this fragment shows no title bar of its own.
        headerView.setVisibility(View.GONE);
    }


    private void initListView() {
        // getView() is usable here because onActivityCreated runs after onCreateView has returned
        // rootView.
        iRefreshView = (MDRefreshView) getView().findViewById(R.id.mdRefreshView);
        listView = (MDAutoLoadMoreListView) getView().findViewById(R.id.listView);
        // 自定义空白页
        MDEmptyView mdEmptyView = new MDEmptyView(activity);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.NOTICE);
        iRefreshView.setEmptyView(mdEmptyView);

        list = new ArrayList();
        adapter = new NoticeAdapter(activity, list);
        listView.initLoadingMoreViewDefault();
        listView.setAdapter(adapter);

        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View refreshView) {
                // A refresh always asks for page 1, and that page number is passed on to
                // CommonUtil with the results.
                getNoticeList(1);
            }
        });

        listView.setOnLoadingMoreListener(new OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(View loadMoreView) {
                // Requests a page only while the list reports its more view as shown; otherwise
                // reaching the end does nothing.
                if (listView.isShowMoreView()) {
                    // The next page number is computed from the count already loaded, so it relies
                    // on list holding only rows received from the server.
                    getNoticeList(TurnPageUtil.getPage(list.size()));
                }
            }
        });

        listView.setOnItemClickExceptHeaderFooterViewListener(new OnItemClickExceptHeaderFooterViewListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A failed cast or lookup is caught below and only logged, so a bad row tap
                    // opens nothing.
                    NoticeModel.DataEntity model = (NoticeModel.DataEntity) adapter.getItem(position);
                    Intent intent = new Intent(activity, NoticeDetailActivity.class);
                    intent.putExtra("params_notice", model);
                    goActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClickMore(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the footer follows the same guarded path as the automatic load-more
                // above.
                if (listView.isShowMoreView()) {
                    getNoticeList(TurnPageUtil.getPage(list.size()));
                }
            }
        });


    }


    /**
     * 获取公告列表
     *
     * @param page
     */
    private void getNoticeList(final int page) {
        // The user id is read on each call, so every request uses the currently stored login.
        messageAPI.getNoticeList(UserMsgUtil.getUserId(activity), page, NoticeModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                NoticeModel model = (NoticeModel) object;
                // The page is passed so the helper receives both the new rows and which page they
                // belong to; the adapter is notified only after the helper has worked on the list.
                CommonUtil.setListViewMoreEmptyView(iRefreshView, listView, list, model.getData(), page);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinishResult() {
                // Ending the refresh state sits in the finish callback instead of the success
                // callback.
                iRefreshView.refreshComplete();
            }
        });
    }
}
