/*
 * A bottom sheet that lists accounts from search results in a RecyclerView so the user can pick
 * one. The list given to the adapter at construction is reused: setData refills it in place,
 * notifies the adapter and resizes the view to show one to three rows. Item taps reach the caller
 * through the adapter's click listener.
 */
package com.solnonex.mmc.widget.bottommenupw;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.MPickerAccountAdapter;
import com.solnonex.mmc.adapter.MRecyclerViewAdapter;
import com.solnonex.mmc.model.SearchBuyerModel;
import com.solnonex.mmc.util.UnitConversionUtil;

import java.util.ArrayList;
import java.util.List;

public class MPickerAccountPW extends MBottomPW {
    private Context context;
    private View itemView;
    private RecyclerView recyclerView;
    private List list;
    private MPickerAccountAdapter adapter;

    public MPickerAccountPW(Activity context) {
        super(context);
        this.context = context;
        initRecyclerView(context);
        setTitle("MMC对应用户，请选择");
    }

    protected void initRecyclerView(Context context) {
        // Inflating against the content layout without attaching gives the item view that layout's
        // params before setMContentView appends it.
        itemView = LayoutInflater.from(context).inflate(R.layout.view_m_picker_account_pw, getMContentView(), false);
        setMContentView(itemView);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter keeps this same list object, so setData has to refill it rather than assign
        // a new one.
        list = new ArrayList();
        adapter = new MPickerAccountAdapter(context, list);
        recyclerView.setAdapter(adapter);
    }

    public void setData(List<SearchBuyerModel.DataEntity> list) {
        // Rows shown: null, empty or one item gives one row, two items give two, and three or more
        // give three, at 65dp each. For example, five items give 195dp and the rest scroll.
        int count = 1;
        if (list != null) {
            if (list.size() == 2) {
                count = 2;
            } else if (list.size() >= 3) {
                count = 3;
            }
            // A null argument leaves the old items in place but still shrinks the view to one row.
            this.list.clear();
            this.list.addAll(list);
        }
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = UnitConversionUtil.dpToPx(context, count * 65);
        recyclerView.setLayoutParams(params);

        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(MRecyclerViewAdapter.OnItemClickListener onItemClickListener) {
        adapter.setOnItemClickListener(onItemClickListener);
    }
}
