/*
 * Adapts a raw list to RecyclerView with adapter positions laid out as an optional header at 0,
 * then the list items, then an optional footer last. Subclasses supply the item layout id, a
 * holder factory and a binder. This class inflates item rows and wraps the header and footer views
 * in anonymous holders. Before binding, it shifts each adapter position down by the header count
 * and routes row clicks and long clicks to the item listeners. Changing the header, the footer or
 * the list through removeItem calls notifyDataSetChanged, so every row rebinds.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a plain list with an optional header and footer view. Positions handed
 * to subclasses and listeners are list indexes; the header is not counted.
 */
public abstract class MRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;

    protected Context context;
    protected List list;
    private View headerView, footerView;
    /**
     * Pixel height applied to the header's layout params each time its holder is created; the
     * width always matches the parent.
     */
    private int headerHeight;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public MRecyclerViewAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    protected abstract int getItemViewLayoutId();

    protected abstract VH getViewHolder(View view);

    protected abstract void onBindViewHolderData(VH holder, int position);

    public Context getContext() {
        return context;
    }

    /**
     * Takes a list index, not an adapter position, so callers holding an adapter position must
     * subtract the header first.
     */
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Checks list indexes only; a header or footer adapter position is not valid here.
     */
    public boolean isValidPosition(int position) {
        return position >= 0 && position < list.size();
    }

    /**
     * For an int argument Java picks this overload over removeItem(Object), so removing an Integer
     * element by value needs an explicit Object cast.
     */
    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    public void removeItem(Object item) {
        list.remove(item);
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getFooterView() {
        return footerView;
    }

    /**
     * Passing null removes the header on the next layout; the height is then unused until a new
     * header is set.
     */
    public void setHeaderView(View headerView, int height) {
        this.headerView = headerView;
        this.headerHeight = height;
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Either 0 or 1; used both to size the adapter and to turn adapter positions into list
     * indexes.
     */
    private int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: 10 items with a header and a footer give 12 positions, with the header at 0,
        // items at 1 to 10 and the footer at 11; an empty list with neither gives 0.
        return list.size() + getHeaderCount() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        // Checked after the header, so an empty list with both views still yields the header at 0
        // and the footer at 1.
        if (footerView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Layout params are set on every header holder creation so the stored height applies
            // whatever params the view had before.
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
            // Header and footer need no binding, so an empty anonymous holder is enough; the same
            // view instance is handed over each time.
            return new RecyclerView.ViewHolder(detach(headerView)) {
            };
        }
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(detach(footerView)) {
            };
        }
        return getViewHolder(LayoutInflater.from(context).inflate(getItemViewLayoutId(), parent, false));
    }

    /**
     * A View can have only one parent, so it is removed from any current ViewGroup first; adding a
     * view that still has a parent throws IllegalStateException.
     */
    private View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int adapterPosition) {
        // Header and footer rows are fixed views, so there is nothing to bind and no click
        // listeners are attached to them.
        if (getItemViewType(adapterPosition) != TYPE_ITEM) {
            return;
        }
        // Example: with a header, adapter position 3 binds list index 2; without one it binds
        // index 3.
        final int position = adapterPosition - getHeaderCount();
        onBindViewHolderData((VH) holder, position);
        // Listeners are attached again on every bind so a recycled row reports the index it was
        // last bound to; the listener fields are read at click time, so a listener set after
        // binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Uses the index captured at bind time and reads the item from the list only
                    // when the click happens.
                    onItemClickListener.onItemClick(v, getItem(position), position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when no listener is set, so the long press is not consumed and the
                // view's normal handling continues.
                return onItemLongClickListener != null
                        && onItemLongClickListener.onItemLongClick(v, getItem(position), position);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Object data, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, Object data, int position);
    }
}
