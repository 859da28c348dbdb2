package com.lornelio.interge;

/**
 * 
 * @Description RefreshListView的下拉刷新和加载更多回调
 */
public interface OnRefreshListener {
	void onDownPullRefresh();

	/**
	 * The implementer must end by calling RefreshListView.hideFooterView, or no further load
	 * fires.
	 */
	void onLoadingMore();
}
