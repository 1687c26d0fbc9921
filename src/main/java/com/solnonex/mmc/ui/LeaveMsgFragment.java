/*
 * Shows the user's message conversations as a paged list with pull-to-refresh and load-more, and
 * fetches pages from MessageAPI into a list that the adapter shares. A refresh asks for page 1,
 * and load-more asks for the page TurnPageUtil derives from the current list size. Tapping a row
 * builds a ChatModel from that row and opens ChatActivity. A long press confirms in a dialog and
 * then deletes the conversation on the server, removing its row only when the server reports
 * status 1.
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
import com.solnonex.mmc.adapter.LeaveMsgAdapter;
import com.solnonex.mmc.api.MessageAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.ChatModel;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.model.MsgListModel;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.LogUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.TurnPageUtil;
import com.solnonex.mmc.util.UserMsgUtil;
import com.solnonex.mmc.widget.MDEmptyView;
import com.solnonex.mmc.widget.WYDialog;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreListView;
import com.solnonex.mmc.widget.mdautoloadview.OnItemClickExceptHeaderFooterViewListener;
import com.solnonex.mmc.widget.mdautoloadview.OnLoadingMoreListener;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言Fragment
 */
public class LeaveMsgFragment extends WYFragment {

    private static final String TAG = LeaveMsgFragment.class.getSimpleName();
    private IRefreshView iRefreshView;
    private MDAutoLoadMoreListView listView;
    /**
     * The same list instance is handed to the adapter, so changing it and calling
     * notifyDataSetChanged updates the rows.
     */
    private List list;
    private LeaveMsgAdapter adapter;

    private MessageAPI messageAPI;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_leave_msg, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHeaderView("我的留言");
        initRootView();
        initListView();
        messageAPI = new MessageAPI(activity);
        // Runs after messageAPI is created, because the refresh callback calls getMsgList, which
        // uses it.
        iRefreshView.autoRefresh();
    }

    /**
     * 初始化头部View
     * @param title
     */
    @Override
    protected void initHeaderView(String title) {
        super.initHeaderView(title);
        // The header is set up by the superclass and then hidden, so this screen has no title bar.
        headerView.setVisibility(View.GONE);
    }

    /**
     * 初始化ListView
     */
    private void initListView(){
        iRefreshView = (MDRefreshView) getView().findViewById(R.id.mdRefreshView);
        listView = (MDAutoLoadMoreListView) getView().findViewById(R.id.listView);
        MDEmptyView mdEmptyView = new MDEmptyView(activity);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.LEAVE_MSG);
        iRefreshView.setEmptyView(mdEmptyView);
        list = new ArrayList();
        adapter = new LeaveMsgAdapter(activity, list);
        listView.initLoadingMoreViewDefault();
        listView.setAdapter(adapter);
        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View view) {
                getMsgList(1);
            }
        });
        listView.setOnLoadingMoreListener(new OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                // Fetches only while the list's "more" view is shown, which avoids a request when
                // no more view is displayed.
                if(listView.isShowMoreView()){
                    getMsgList(TurnPageUtil.getPage(list.size()));
                }
            }
        });
        listView.setOnItemClickExceptHeaderFooterViewListener(new OnItemClickExceptHeaderFooterViewListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    //去除头部HeaderViewCount
                    int headerViewCount = listView.getHeaderViewsCount();
                    if (position < headerViewCount) {
                        return;
                    }
                    if (headerViewCount > 0){
                        position -= headerViewCount;
                    }
                    if (position >= adapter.getCount()) {
                        return;
                    }
                    MsgListModel.DataEntity model = (MsgListModel.DataEntity)adapter.getItem(position);
                    ChatModel firstChatModel = new ChatModel();
                    // The chat target takes its id from the row's receiver_id but its avatar and
                    // name from the sender fields.
                    firstChatModel.setId(model.getReceiver_id());
                    firstChatModel.setAvatar(model.getSender_avatar());
                    firstChatModel.setName(model.getSender_name());
                    firstChatModel.setViewType(0);
                    Intent intent = new Intent(activity, ChatActivity.class);
                    intent.putExtra("receiver_chat_model", firstChatModel);
                    goActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClickMore(AdapterView<?> parent, View view, int position, long id) {
                if(listView.isShowMoreView()){
                    getMsgList(TurnPageUtil.getPage(list.size()));
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final WYDialog dialog = new WYDialog(activity);
                dialog.setMsg("确定删除该用户聊天记录？");
                dialog.setOnClickYesListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        try{
                            MsgListModel.DataEntity model = (MsgListModel.DataEntity)adapter.getItem(position);
                            String groupId = model.getDialogue_id();
                            // An empty conversation id stops the request and only shows the
                            // failure toast and a log warning.
                            if(StringUtil.isEmpty(groupId)){
                                ToastUtil.show(activity, "删除失败");
                                LogUtil.w(TAG, "消息组id失败");
                            }else {
                                delMsgGroup(groupId, position);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                dialog.show();
                return true;
            }
        });
    }

    /**
     * 删除消息组
     * @param groupId
     * @param position
     */
    private void delMsgGroup(String groupId, final int position){
        showProgressView();
        String userId = UserMsgUtil.getUserId(activity);
        messageAPI.delMsgGroup(userId, groupId, MDMsgStatusModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                MDMsgStatusModel model = (MDMsgStatusModel)object;
                // Only status 1 counts as success. The row at the captured position is removed
                // locally, so the list updates without a reload.
                if(!StringUtil.isNull(model) && model.getStatus() == 1){
                    ToastUtil.show(activity, "删除成功");
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                }else {
                    ToastUtil.show(activity, "删除失败");
                }
            }

            @Override
            public void onFinishResult() {
                // Runs after either outcome, so the progress view shown before the request is
                // always hidden.
                hideProgressView();
            }
        });
    }

    /**
     * 获取消息列表
     * @param page 页数
     */
    private void getMsgList(final int page){
        String userId = UserMsgUtil.getUserId(activity);
        messageAPI.getMsgList(userId, page, MsgListModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                MsgListModel model = (MsgListModel) object;
                // The fetched data, the shared list, the list view and the requested page are all
                // handed to CommonUtil.
                CommonUtil.setListViewMoreEmptyView(iRefreshView, listView, list, model.getData(), page);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinishResult() {
                // Ends the refresh animation after success or failure, including the first
                // autoRefresh.
                iRefreshView.refreshComplete();
            }
        });
    }
}
