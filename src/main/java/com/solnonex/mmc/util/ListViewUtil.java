/*
 * Finds item views and estimates the vertical scroll offset of an AbsListView. The static helpers
 * work from the rows currently laid out and assume every row is as tall as the first visible one.
 * An instance instead measures every adapter item and sums the real heights. Call computeScrollY
 * after the adapter's data changes and before getComputedScrollY, which reads the stored heights
 * by position.
 */
package com.solnonex.mmc.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import java.util.ArrayList;

public class ListViewUtil {

    private ArrayList<Integer> itemsHeightList;
    private AbsListView absListView;

    public ListViewUtil(AbsListView absListView) {
        this.absListView = absListView;
        itemsHeightList = new ArrayList<Integer>();
    }

    /**
     * 通过位置，获取listview 的view item
     */
    public static View getListViewItemViewByPosition(int pos, AbsListView listView) {
        View view = null;
        try {
            int firstListItemPosition = listView.getFirstVisiblePosition();
            int lastListItemPosition = listView.getChildCount() + firstListItemPosition - 1;

            // A position outside the visible window has no child, so a fresh, unattached view is
            // built from the adapter; it has not been laid out, so its height reads 0.
            if (pos < firstListItemPosition || pos > lastListItemPosition) {
                view = listView.getAdapter().getView(pos, null, listView);
            } else {
                // Children are indexed from the first visible row: with first visible 10, position
                // 12 is child 2.
                final int childIndex = pos - firstListItemPosition;
                view = listView.getChildAt(childIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public static int getListViewItemHeight(AbsListView listView) {
        int h = 0;
        View view = getListViewItemViewByPosition(0, listView);
        if (view != null) {
            h = view.getHeight();
        }
        return h;
    }

    public static int getListViewScrollY(AbsListView listView) {
        View c = listView.getChildAt(0); //this is the first visible row
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        if (listView instanceof GridView) {
            // A GridView row holds several items; halving treats it as two columns, so position 6
            // maps to row 3.
            firstVisiblePosition = firstVisiblePosition / 2;
        }
        int top = c.getTop();
        int h = c.getHeight();
        // Example: row height 100, first visible row 3 and its top at -40 give 40 + 300 = 340.
        return -top + firstVisiblePosition * h;
    }

    public void computeScrollY() {
        itemsHeightList.clear();
        int itemCount = absListView.getAdapter().getCount();
        for (int i = 0; i < itemCount; i++) {
            if (itemsHeightList.size() > i && itemsHeightList.get(i) != null) {
                //do nothing
            } else {
                View view = absListView.getAdapter().getView(i, null, absListView);
                // UNSPECIFIED specs let each item take its natural size, with no limit from the
                // list.
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                itemsHeightList.add(i, view.getMeasuredHeight());
            }
        }
    }

    public int getComputedScrollY() {
        int scrollY = 0;
        try {
            int position = absListView.getFirstVisiblePosition();
            View firstVisibleChild = absListView.getChildAt(0);
            int itemY = 0;
            if (null != firstVisibleChild) {
                itemY = firstVisibleChild.getTop();
            }
            int itemsTotalHeight   = 0; //item缓存高度的总和
            for (int index = 0; index < position; index++) {
                itemsTotalHeight += itemsHeightList.get(index);
            }
            // Example: heights 80 and 120 above position 2, with the first child's top at -30,
            // give 230. If computeScrollY hasn't run, the lookup throws; the exception is caught
            // and the result stays 0.
            scrollY = itemsTotalHeight - itemY;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scrollY;
    }

}
