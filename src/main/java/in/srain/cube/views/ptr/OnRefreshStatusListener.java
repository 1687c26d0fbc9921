package in.srain.cube.views.ptr;

/**
 * 下拉刷新状态回调（served ultra-ptr 1.0.11 没有这个接口）：MDRefreshView 在开始下拉时调用
 */
public interface OnRefreshStatusListener {
    void onRefreshPrepare();
}
