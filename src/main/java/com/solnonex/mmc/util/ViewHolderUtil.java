/*
 * Caches child lookups per row view in a SparseArray kept as that view's tag, so repeat calls skip
 * findViewById.
 */
package com.solnonex.mmc.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 适配器中复用控件：查找过的子控件缓存在 convertView 的 tag 中
 */
public class ViewHolderUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // Precondition: the view's tag is unused or is already this SparseArray; any other tag
        // makes this cast fail.
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        // An id that was not found is cached as null, so it is searched again on the next call.
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
