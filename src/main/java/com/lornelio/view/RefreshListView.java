/*
 * A ListView with a hidden loading footer. When scrolling stops being a drag and the last data row
 * is visible, it shows the footer, marks itself busy and asks the listener for more; the listener
 * must call hideFooterView to clear the busy flag. Separately, lifting a finger more than 100
 * pixels below where it pressed, while the first row is visible, triggers the pull-refresh
 * callback.
 */
package com.lornelio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelio.interge.OnRefreshListener;

/**
 * 
 * @Description 下拉刷新, 滚动到最后一行时显示"正在加载"并加载更多
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	private TextView footerView;
	private OnRefreshListener mOnRefreshListener;
	/**
	 * Blocks repeated load requests while one is still pending.
	 */
	private boolean isLoadingMore = false;
	/**
	 * -1 means no press is recorded; a press inside the view never gives a negative y.
	 */
	private float downY = -1;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Wrapping the text in a layout lets the footer row stay in the list while its hidden
		// content collapses it to nothing.
		LinearLayout footer = new LinearLayout(context);
		footerView = new TextView(context);
		footerView.setText("正在加载...");
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, 20, 0, 20);
		footerView.setVisibility(View.GONE);
		footer.addView(footerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// Added as not selectable, so taps on the footer give no item click; it is added in the
		// constructor, before any adapter.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Index of the last data row: with 7 items and one footer, getCount is 8 and lastRow is 6.
		int lastRow = getCount() - 1 - getFooterViewsCount();
		// Fires on the idle or fling state, not while the finger drags; lastRow >= 0 skips an
		// empty list.
		if (scrollState != SCROLL_STATE_TOUCH_SCROLL && !isLoadingMore && lastRow >= 0
				&& getLastVisiblePosition() >= lastRow && mOnRefreshListener != null) {
			isLoadingMore = true;
			footerView.setVisibility(View.VISIBLE);
			mOnRefreshListener.onLoadingMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// For example, a press at y=50 and a lift at y=200 is a 150 px pull, which is enough;
			// a lift at 120 is not.
			if (downY >= 0 && ev.getY() - downY > 100 && getFirstVisiblePosition() == 0
					&& mOnRefreshListener != null) {
				mOnRefreshListener.onDownPullRefresh();
			}
			downY = -1;
			break;
		}
		// Always passes the event on, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 加载完毕, 隐藏"正在加载"
	 */
	public void hideFooterView() {
		footerView.setVisibility(View.GONE);
		isLoadingMore = false;
	}
}
