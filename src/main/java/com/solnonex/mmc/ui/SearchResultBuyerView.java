/*
 * A header view that lists recommended buyers in a horizontal scrolling list above the search
 * results and opens the buyer detail screen on tap. Each constructor inflates the same layout and
 * sets up the list. setData replaces the list contents and toggles an empty hint.
 */
package com.solnonex.mmc.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.MRecyclerViewAdapter;
import com.solnonex.mmc.adapter.SearchResultBuyerAdapter;
import com.solnonex.mmc.model.SearchResultModel;
import com.solnonex.mmc.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultBuyerView extends RelativeLayout {
    private RecyclerView recyclerView;
    private SearchResultBuyerAdapter adapter;
    private List list;
    private TextView tvHintEmpty;

    public SearchResultBuyerView(Context context) {
        super(context);
        init();
    }

    public SearchResultBuyerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchResultBuyerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated without attaching and then added explicitly, so its root becomes
        // a child of this RelativeLayout.
        View view = inflater.inflate(R.layout.header_view_search_result_buyer, this, false);
        addView(view);
        initListView(view);
    }

    protected void initListView(View view) {
        tvHintEmpty = (TextView) view.findViewById(R.id.tvHintEmpty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        list = new ArrayList();
        adapter = new SearchResultBuyerAdapter(getContext(), list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                try {
                    SearchResultModel.DataEntity.BuyerDataEntity dataEntity = (SearchResultModel.DataEntity.BuyerDataEntity) data;
                    if (data != null) {

                        // The id arrives as a string and is passed on as an int. A non-numeric id
                        // throws NumberFormatException, which the catch below swallows, so nothing
                        // opens.
                        int buyerId = Integer.parseInt(dataEntity.getId());
                        Intent intent = new Intent(getContext(), BuyerDetailActivity.class);
                        intent.putExtra("buyer_id", buyerId);
                        // Launches through WYActivity's static helper with this view's context.
                        WYActivity.goActivity(getContext(), intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void setData(List<SearchResultModel.DataEntity.BuyerDataEntity> list) {
        // A null list is ignored and the previous buyers stay on screen. An empty list clears them
        // and shows the hint.
        if (!ListUtil.isNull(list)) {
            this.list.clear();
            this.list.addAll(list);
            adapter.notifyDataSetChanged();
            if (list.isEmpty()) {
                tvHintEmpty.setVisibility(VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the hint's space in the layout.
                tvHintEmpty.setVisibility(INVISIBLE);
            }
        }
    }
}
