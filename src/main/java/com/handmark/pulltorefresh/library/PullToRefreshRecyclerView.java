/*
 * Connects a RecyclerView to the pull-to-refresh base class. It creates the RecyclerView with the
 * given attributes, fixes the pull direction to vertical, and tells the base class whether a pull
 * may start at the top or the bottom by checking the first and last attached child views.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新、上拉加载的RecyclerView：列表顶端时可下拉，最后一项完全显示时可上拉
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

	public PullToRefreshRecyclerView(Context context) {
		super(context);
	}

	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		RecyclerView recyclerView = new RecyclerView(context, attrs);
		// A fixed id lets the framework save and restore the RecyclerView's view state.
		recyclerView.setId(R.id.recyclerview);
		return recyclerView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// An empty list counts as scrolled to the top.
		if (mRefreshableView.getChildCount() == 0) {
			return true;
		}
		View first = mRefreshableView.getChildAt(0);
		// Pull-down is allowed only when the first attached child is adapter item 0 and its top is
		// not above the top padding, meaning fully scrolled up.
		return mRefreshableView.getChildAdapterPosition(first) == 0 && first.getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		RecyclerView.Adapter adapter = mRefreshableView.getAdapter();
		int count = mRefreshableView.getChildCount();
		// No adapter, or nothing attached, counts as being at the end.
		if (adapter == null || count == 0) {
			return true;
		}
		View last = mRefreshableView.getChildAt(count - 1);
		// The last attached child must be the adapter's last item and end within the padded
		// height; with height 800 and no padding, a bottom of 800 passes and 801 does not.
		return mRefreshableView.getChildAdapterPosition(last) == adapter.getItemCount() - 1
				&& last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
	}
}
