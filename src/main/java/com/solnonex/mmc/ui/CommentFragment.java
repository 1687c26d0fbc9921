/*
 * Lists the comments for one product, whose id comes from the fragment arguments, and lets a
 * logged-in user post a new comment. onActivityCreated builds the views and reads the arguments,
 * which can hide the header, and starts autoRefresh only when a product id is present. A refresh
 * loads page 1, and reaching the end of the list requests the next page, derived from the list
 * size. getCommentList passes each result to CommonUtil.setListViewMoreEmptyView, which fills the
 * shared list and sets the empty and load-more views. A successful post clears the input and
 * refreshes again.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.CommentAdapter;
import com.solnonex.mmc.api.HotProductAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.CommentListModel;
import com.solnonex.mmc.model.PublishCommentHotProductModel;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.KeyboardUtil;
import com.solnonex.mmc.util.LogUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.TurnPageUtil;
import com.solnonex.mmc.util.UserMsgUtil;
import com.solnonex.mmc.widget.MDEmptyView;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreListView;
import com.solnonex.mmc.widget.mdautoloadview.OnLoadingMoreListener;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends WYFragment {

	private static final String TAG = CommentFragment.class.getSimpleName();

	private HotProductAPI hotProductAPI;
	private CommentAdapter adapter;
	private MDAutoLoadMoreListView listView;
	private IRefreshView iRefreshView;
	/**
	 * Raw list shared with CommentAdapter. It is filled by CommonUtil.setListViewMoreEmptyView.
	 */
	private List list;
	public static final String KEY_PARAMS_PRODUCT_ID = "key_params_product_id";
	/**
	 * Argument key. When its value is true, the header view is hidden.
	 */
	public static final String KEY_PARAMS_HIDE_HEADER = "key_params_hide_header";
	private Bundle bundle;


	private TextView tvSend;
	private EditText etMsg;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Child views are looked up later, in onActivityCreated, through getView, after this
		// layout has been returned.
		rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_comment,
				container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initHeaderView("更多评论");
		initRootView();
		initListView();

		bundle = getArguments();
		if (StringUtil.isNull(bundle)) {
			// Missing arguments are replaced by an empty Bundle, so later reads do not hit null.
			// With an empty Bundle the product id is null, so nothing loads and the header stays
			// visible.
			bundle = new Bundle();
		}
		if (bundle.getBoolean(KEY_PARAMS_HIDE_HEADER)) {
			headerView.setVisibility(View.GONE);
		}

		tvSend = (TextView) getView().findViewById(R.id.tvSend);
		etMsg = (EditText) getView().findViewById(R.id.etMsg);
		tvSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMsg();
			}
		});

		// Must be created before autoRefresh, because the refresh listener calls getCommentList,
		// which uses hotProductAPI.
		hotProductAPI = new HotProductAPI(activity);

		String productId = bundle.getString(KEY_PARAMS_PRODUCT_ID);
		if (!StringUtil.isEmpty(productId)) {
			iRefreshView.autoRefresh();
		}
	}

	private void initListView() {
		iRefreshView = (MDRefreshView) getView().findViewById(R.id.mdRefreshView);
		listView = (MDAutoLoadMoreListView) getView().findViewById(R.id.listView);
		listView.initLoadingMoreViewDefault();
		MDEmptyView mdEmptyView = new MDEmptyView(activity);
		mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.COMMENT);
		iRefreshView.setEmptyView(mdEmptyView);
		list = new ArrayList<>();
		adapter = new CommentAdapter(activity, list);
		listView.setAdapter(adapter);
		iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {

			@Override
			public void onRefresh(View view) {
				getCommentList(1);
			}
		});


		listView.setOnLoadingMoreListener(new OnLoadingMoreListener() {

			@Override
			public void onLoadingMore(View view) {
				// Further pages are requested only while the list shows its load-more view.
				if (listView.isShowMoreView()) {
					// The next page number comes from the number of comments already shown.
					int page = TurnPageUtil.getPage(list.size());
					getCommentList(page);
				}
			}
		});
	}


	private void getCommentList(final int page) {
		String productId = bundle.getString(KEY_PARAMS_PRODUCT_ID);
		if (StringUtil.isEmpty(productId)) {
			// No request is made here, so the refresh indicator is stopped directly, together with
			// a toast and a log line.
			iRefreshView.refreshComplete();
			ToastUtil.show(activity, "加载数据失败");
			LogUtil.e(TAG, "productId is null !");
			return;
		}

		hotProductAPI.getHotProductComment(
				productId, page,
				CommentListModel.class,
				new MDHttpResponseCallback() {
					@Override
					public void onSuccessResult(int statusCode, Header[] header, Object object) {
						CommentListModel model = (CommentListModel) object;
						// The page number is passed on so the helper can handle a first page
						// differently from later pages.
						CommonUtil.setListViewMoreEmptyView(iRefreshView, listView, list, model.getData(), page);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFinishResult() {
						iRefreshView.refreshComplete();
					}
				});
	}


	/**
	 * 发送评论
	 */
	private void sendMsg() {
		// A user who is not logged in is sent to LoginActivity, and the typed text is kept.
		if (UserMsgUtil.isLogin(activity)) {
			String msg = etMsg.getText().toString().trim();
			if (StringUtil.isEmpty(msg)) {
				ToastUtil.show(activity, "请输入消息");
				return;
			}

			String productId = bundle.getString(KEY_PARAMS_PRODUCT_ID);
			if (StringUtil.isEmpty(productId)) {
				ToastUtil.show(activity, "加载数据失败");
				return;
			}

			// The keyboard is hidden before the request starts.
			KeyboardUtil.hidekeyboardAt(etMsg);

			String userId = UserMsgUtil.getUserId(activity);
			showProgressView();
			hotProductAPI.publishCommentHotProduct(
					productId, userId, msg,
					PublishCommentHotProductModel.class,
					new MDHttpResponseCallback() {

						@Override
						public void onSuccessResult(int statusCode,
						                            Header[] header, Object object) {
							PublishCommentHotProductModel model = (PublishCommentHotProductModel) object;
							// A status of 1 counts as success. Any other status shows the failure
							// toast and keeps the typed text.
							if (model.getStatus() == 1) {
								ToastUtil.show(activity, "评论成功");
								etMsg.setText("");
								// Triggers a refresh from page 1, so the new comment appears in
								// the list.
								iRefreshView.autoRefresh();
							} else {
								ToastUtil.show(activity, "评论失败");
							}

						}

						@Override
						public void onFinishResult() {
							hideProgressView();
						}
					});
		} else {
			Intent intent = new Intent(activity, LoginActivity.class);
			goActivity(intent);
		}
	}
}
