/*
 * Turns every adapter item into a child view, measures them side by side and lays them out left to
 * right, leaving scrolling to the parent class. setAdapter swaps the data-set observer and
 * rebuilds. populate() runs again on every data change, offering each existing child back to the
 * adapter and trimming any surplus. onLayout places children from the left padding and then calls
 * layoutFinished(), which clamps the scroll position and notifies the scroll listener. Off-screen
 * items stay attached, since no views are recycled.
 */
package com.neusoft.healthcarebao.main.common.hlistview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 水平列表：adapter 的每一项从左到右排成一行，可左右滚动。
 * 每一项都作为子视图保留；数据变化时，已有的子视图作为 convertView 交回 adapter 重新绑定。
 */
public class HListView extends AbsHListView {

	private ListAdapter adapter;

	/**
	 * Both change and invalidation rebuild the children from the current adapter.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Unregisters the old adapter so its later changes no longer rebuild this list.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// Clearing the children prevents views from the old adapter from being offered to the new
		// one; the list returns to its left end.
		removeAllViews();
		scrollTo(0, getScrollY());
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		populate();
	}

	/** Asks the adapter for every item's view, handing back the current one for reuse. */
	private void populate() {
		int count = adapter == null ? 0 : adapter.getCount();
		// A child is passed back as convertView only when the adapter has exactly one view type,
		// because otherwise the old child could be the wrong type.
		boolean reusable = adapter != null && adapter.getViewTypeCount() == 1;
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View view = adapter.getView(i, reusable ? old : null, this);
			// If the adapter returned the same view, the child stays; otherwise the new view
			// replaces it at index i.
			if (view != old) {
				if (old != null) {
					removeViewAt(i);
				}
				// addView rejects a view that still has a parent, so it is detached first.
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				addView(view, i);
			}
		}
		// Removes children left over from a larger data set. Example: 5 children and count 3
		// remove 2, starting at index 3.
		if (getChildCount() > count) {
			removeViews(count, getChildCount() - count);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int innerWidth = Math.max(0, widthSize - getPaddingLeft() - getPaddingRight());
		int contentWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int childWidthSpec;
			// A fixed width is exact, and match_parent fills the inner width unless the width is
			// unspecified. Otherwise the child gets an unspecified width and takes its natural
			// size, which lets the content grow wider than the list.
			if (lp.width >= 0) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
			} else if (lp.width == LayoutParams.MATCH_PARENT && widthMode != MeasureSpec.UNSPECIFIED) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
			} else {
				childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
					getPaddingTop() + getPaddingBottom(), lp.height);
			child.measure(childWidthSpec, childHeightSpec);
			contentWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Under an EXACTLY spec the list keeps the given width, and any wider content is reached
		// by scrolling.
		int width = resolveSize(Math.max(getSuggestedMinimumWidth(),
				contentWidth + getPaddingLeft() + getPaddingRight()), widthMeasureSpec);
		int height = resolveSize(Math.max(getSuggestedMinimumHeight(),
				maxHeight + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Items lower than the list are centred vertically.
			int top = getPaddingTop() + Math.max(0, (innerHeight - h) / 2);
			child.layout(x, top, x + w, top + h);
			x += w;
		}
		// Must come after the children are placed, because the maximum scroll is read from the
		// last child's right edge.
		layoutFinished();
	}
}
