/*
 * Base for list and grid adapters. Subclasses write getView and call initConvertView, which
 * inflates a row only when no recycled view is offered and stores the row's current item as a tag.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solnonex.mmc.R;

import java.util.List;

/**
 * ListView/GridView adapter over a plain list; rows reuse convertView through initConvertView, which tags
 * the row with its item under R.string.key_tag.
 */
public abstract class WYAdapter extends BaseAdapter {
    protected Context context;
    protected List list;

    public WYAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows and never calls getItem.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed
        // before a row.
        return position;
    }

    protected View initConvertView(int layoutId, View convertView, ViewGroup parent, int position) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        // Set on every call, not just after inflating, because a recycled view still carries the
        // item of the row it showed before.
        convertView.setTag(R.string.key_tag, getItem(position));
        return convertView;
    }
}
