/*
 * Grid that auto-loads by wrapping the caller's adapter to append one footer cell; the shared
 * footer object is also the grid's scroll listener. initLoadingMoreViewDefault must run before
 * setAdapter, or the adapter is used unwrapped and no footer cell exists. The show and finish
 * calls only change the footer's flags. The load callback fires when scrolling stops with the
 * footer cell as the last visible position.
 */
package com.solnonex.mmc.widget.mdautoloadview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 滑到底部自动加载更多的 GridView。GridView 没有 footer，底部视图作为最后一格接在数据后面。
 */
public class MDAutoLoadMoreGridView extends GridView implements IAutoLoadMoreView {
    private final LoadMoreFooter footer = new LoadMoreFooter();

    public MDAutoLoadMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(footer);
    }

    /**
     * 创建默认的底部视图（初始隐藏），须在 setAdapter 之前调用
     */
    public void initLoadingMoreViewDefault() {
        footer.init(getContext());
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // The wrapper's count is one more than the data. With 10 items, positions 0 to 9 go to the
        // inner adapter and position 10 is the footer.
        super.setAdapter(footer.view == null ? adapter : new BaseAdapter() {
            {
                // Changes in the inner adapter are relayed so the grid re-reads the wrapper's
                // count; without this, new pages would not appear.
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                });
            }

            @Override
            public int getCount() {
                return adapter.getCount() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < adapter.getCount() ? adapter.getItem(position) : null;
            }

            @Override
            public long getItemId(int position) {
                // The footer has no data item, so it reports a null item and an id of -1.
                return position < adapter.getCount() ? adapter.getItemId(position) : -1;
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public int getItemViewType(int position) {
                // 底部视图不参与复用
                return position < adapter.getCount() ? adapter.getItemViewType(position) : ITEM_VIEW_TYPE_IGNORE;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The same footer view object is returned every time it is asked for.
                return position < adapter.getCount() ? adapter.getView(position, convertView, parent) : footer.view;
            }
        });
    }

    public void setOnLoadingMoreListener(OnLoadingMoreListener onLoadingMoreListener) {
        footer.onLoadingMoreListener = onLoadingMoreListener;
    }

    public void setOnScrollListeners(OnScrollListener onScrollListener) {
        // The footer stays the grid's real scroll listener and calls this one after its own check;
        // calling setOnScrollListener directly would replace the footer and stop auto-loading.
        footer.onScrollListeners = onScrollListener;
    }

    public boolean isShowMoreView() {
        return footer.shown;
    }

    @Override
    public void showLoadingMoreView() {
        footer.setShown(true);
    }

    @Override
    public void hideLoadingMoreView() {
        footer.setShown(false);
    }

    @Override
    public void showMoreViewStatusMore() {
        footer.setFinish(false);
    }

    @Override
    public void showMoreViewStatusFinish() {
        footer.setFinish(true);
    }
}
