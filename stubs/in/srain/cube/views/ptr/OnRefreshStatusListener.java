package in.srain.cube.views.ptr;

/**
 * Stands in for ultra-ptr's pull status callback, which the served ultra-ptr 1.0.11 lacks:
 * MDRefreshView calls it when a pull starts.
 */
public interface OnRefreshStatusListener {
    void onRefreshPrepare();
}
