/*
 * Placeholder shown when a screen has no content. It inflates one layout holding an icon, a title
 * and an intro line, and fills them from a preset chosen by MDEmptyViewType. init applies the
 * PRODUCT_PARAM preset, and setEmptyViewType can switch presets at any time.
 */
package com.solnonex.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.util.StringUtil;

/**
 * 空视图
 */
public class MDEmptyView extends LinearLayout {

	private ImageView ivIcon;
	private TextView tvTitle;
	private TextView tvIntro;
	private View emptyView;

	public MDEmptyView(Context context) {
		super(context);
		init();
	}

	public MDEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		setGravity(Gravity.CENTER);
		// Fills the parent in both directions and centers the inflated child.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);//水平充满
		setLayoutParams(params);
		// Inflated with attachToRoot false and then added explicitly, so emptyView is the inflated
		// layout itself, which setBackColor colors.
		emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view_leave_msg, this, false);
		addView(emptyView);

		ivIcon = (ImageView) emptyView.findViewById(R.id.ivIcon);
		tvTitle = (TextView) emptyView.findViewById(R.id.tvTitle);
		tvIntro = (TextView) emptyView.findViewById(R.id.tvIntro);
		// Applies a preset at once, so the view never shows blank text before setEmptyViewType is
		// called.
		setEmptyViewType(MDEmptyViewType.PRODUCT_PARAM);
	}

	/**
	 * 设置背景色
	 * @param colorId 颜色ID
     */
	public void setBackColor(int colorId){
		// Colors the inflated child, not this container; colorId must be a color resource id.
		emptyView.setBackgroundColor(getResources().getColor(colorId));
	}

	/**
	 * 设置EmptyView的类型
	 * @param mdEmptyViewType
     */
	public void setEmptyViewType(MDEmptyViewType mdEmptyViewType){

		// These defaults apply to any field a case leaves unset: NOTICE keeps an empty intro, and
		// IFIND_NEED keeps the default title beside its own intro.
		int iconId = R.mipmap.empty_view_no_product_param;
		String title = "暂无数据";
		String intro = "";
		switch (mdEmptyViewType){
			case PRODUCT_PARAM://暂无商品参数
				iconId = R.mipmap.empty_view_no_product_param;
				title = "暂无数据";
				intro = "先去看看其它款吧!";
				break;
			case NOTICE://暂无通知
				iconId = R.mipmap.empty_view_no_product_param;
				title = "暂无通知";
				break;
			case ATTENTION://别玩了，快去关注别人吧
				iconId = R.mipmap.empty_view_no_attention;
				title = "别玩了，快去关注别人吧！";
				break;
			case LEAVE_MSG://亲，试试给买手留言吧！
				iconId = R.mipmap.empty_view_no_product_param;
				title = "暂无留言";
				intro = "亲，试试给买手留言吧！";
				break;
			case FIND_BUYER://找不到相关买手
				iconId = R.mipmap.empty_view_no_buyer;
				title = "没有找到相关的买手！";
				break;
			case FIND_HOT_PRODUCT://找不到相关爆款
				iconId = R.mipmap.empty_view_no_find_hot_product;
				title = "没有找到相关爆款！";
				break;
			case COMMENT: //暂无评论
				iconId = R.mipmap.empty_view_no_comment;
				title = "暂无评论";
				intro = "还做闷蛋？快来评论吧！";
				break;
			case LIKE: //暂无喜欢
				iconId = R.mipmap.empty_view_no_like;
				title = "还不下手？喜欢的都跟别人跑了";
				break;
			case DEFAULT: //暂无数据
				iconId = R.mipmap.empty_view_no_product_param;
				title = "暂无数据";
				break;
			case INDEX_CUSTOM:
				iconId = R.mipmap.empty_view_index_custom;
				title = "您还未设置定制规则";
				intro = "点击右下角按钮，开始新增规则吧";
				break;
			case IFIND:
				iconId = R.mipmap.ic_add_ifind;
				title = "点击右下角新增按钮";
				intro = "发布你需要寻找的款式或面料等";
				break;
			case IFIND_NEED:
				iconId = R.mipmap.ic_add_ifind;
				intro = "暂无已结束的需求";
				break;
			case BILL:
				iconId = R.mipmap.ic_add_ifind;
				intro = "";
				title = "暂无数据";
				break;
		}

		setEmptyMsg(iconId, title, intro);
	}

	/**
	 * 根据参数设置数据
	 * @param iconId
	 * @param title
	 * @param intro
     */
	private void setEmptyMsg(int iconId, String title, String intro){
		ivIcon.setImageResource(iconId);
		tvTitle.setText(title);
		// An empty intro hides the intro line with GONE, so it takes no space in the layout.
		if (StringUtil.isEmpty(intro)){
			tvIntro.setVisibility(GONE);
		}else {
			tvIntro.setVisibility(VISIBLE);
			tvIntro.setText(intro);
		}
	}

	/**
	 * Each constant picks one icon, title and intro preset in setEmptyViewType.
	 */
	public enum MDEmptyViewType{
		FIND_HOT_PRODUCT,
		ATTENTION,
		LEAVE_MSG,
		FIND_BUYER,
		COMMENT,
		PRODUCT_PARAM,
		LIKE,
		DEFAULT,
		NOTICE,
		INDEX_CUSTOM,//首页定制
		IFIND,//我要找
		IFIND_NEED,//我要找
		BILL //我的账单
	}
}
