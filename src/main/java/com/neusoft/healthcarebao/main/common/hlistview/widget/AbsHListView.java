/*
 * Handles horizontal dragging, flinging and smooth scrolling for a list whose children sit left to
 * right in adapter order, so child index i is also adapter position i. A drag changes scrollX by
 * the finger's movement, always clamped to 0..getMaxScrollX(). A fling or smooth scroll is driven
 * by the OverScroller and advanced once per frame by scrollRunnable until it finishes.
 * Scroll-state changes reach the listener only when the state differs from the last one reported,
 * and visible-range updates are sent after every scroll change and every layout. Subclasses must
 * call layoutFinished() once their children are placed.
 */
package com.neusoft.healthcarebao.main.common.hlistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import com.neusoft.healthcarebao.main.common.hlistview.util.ViewHelperFactory;

/**
 * 水平滚动列表的公共部分：拖动、惯性滑动、平滑滚动到某一项、可见项的计算、
 * 滚动监听以及点击某一项。子视图按 adapter 的顺序排列（第 i 个子视图即第 i 项），
 * 由子类负责创建和布局。
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

	/**
	 * 列表滚动时的回调。
	 */
	public interface OnScrollListener {
		/** 列表静止。 */
		int SCROLL_STATE_IDLE = 0;
		/** 手指正在拖动列表。 */
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		/** 手指离开后列表仍在滑动。 */
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(AbsHListView view, int scrollState);

		/**
		 * @param firstVisibleItem 第一个可见项的位置
		 * @param visibleItemCount 可见项的个数
		 * @param totalItemCount 项目总数
		 */
		void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	/**
	 * Duration of smoothScrollToPosition, in milliseconds.
	 */
	private static final int SMOOTH_SCROLL_DURATION = 300;

	private OnScrollListener onScrollListener;
	/**
	 * Last state reported; reportScrollStateChange compares against it so each transition is
	 * reported once.
	 */
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

	private final ViewHelperFactory.ViewHelperDefault viewHelper;
	private final OverScroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	/**
	 * downX is where the gesture began, used for the touch-slop test; lastX is the x of the last
	 * handled move, used for the drag delta.
	 */
	private float downX;
	private float lastX;
	private boolean dragging;

	/**
	 * Shared by fling and smooth scroll: each frame it applies the scroller's position and reposts
	 * itself until the scroller finishes, then reports IDLE.
	 */
	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				// Clamped because startScroll has no bounds and the content may shrink while a
				// scroll runs.
				viewHelper.setScrollX(clampScroll(scroller.getCurrX()));
				if (!scroller.isFinished()) {
					viewHelper.postOnAnimation(this);
					return;
				}
			}
			reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
		}
	};

	public AbsHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewHelper = ViewHelperFactory.create(this);
		scroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		setHorizontalScrollBarEnabled(true);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
		// A new listener immediately gets the current visible range.
		invokeOnItemScrollListener();
	}

	/** Position of the leftmost item that is at least partly on screen. */
	public int getFirstVisiblePosition() {
		// Left edge of the visible area in content coordinates. Example: scrollX 120 and
		// paddingLeft 10 give 130; with children at [0,100) and [100,200), the first right edge
		// past 130 is child 1.
		int left = getScrollX() + getPaddingLeft();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (getChildAt(i).getRight() > left) {
				return i;
			}
		}
		// If no child reaches past the left edge, the last child is returned, or 0 when there are
		// no children.
		return count == 0 ? 0 : count - 1;
	}

	/** Position of the rightmost item that is at least partly on screen. */
	public int getLastVisiblePosition() {
		int right = getScrollX() + getWidth() - getPaddingRight();
		int first = getFirstVisiblePosition();
		// Starting at first - 1 makes the visible count 0 when no child begins before the right
		// edge.
		int last = first - 1;
		for (int i = first; i < getChildCount(); i++) {
			if (getChildAt(i).getLeft() < right) {
				last = i;
			} else {
				// Children are laid out left to right, so once one starts at or past the right
				// edge, every later one does too.
				break;
			}
		}
		return last;
	}

	/**
	 * Scrolls the list smoothly until the item at position is fully on screen, at the left edge if
	 * it lies to the left, at the right edge if it lies to the right.
	 */
	public void smoothScrollToPosition(int position) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		// Out-of-range positions are clamped to the first or last child.
		View child = getChildAt(Math.max(0, Math.min(count - 1, position)));
		int scrollX = getScrollX();
		int target = scrollX;
		// Example: width 300, no padding, scrollX 0, child at [250,400): its right edge 400 passes
		// 300, so the target is 400 - 300 = 100.
		if (child.getLeft() < scrollX + getPaddingLeft()) {
			target = child.getLeft() - getPaddingLeft();
		} else if (child.getRight() > scrollX + getWidth() - getPaddingRight()) {
			target = child.getRight() - getWidth() + getPaddingRight();
		}
		target = clampScroll(target);
		if (target != scrollX) {
			// Cancels any running fling so the new scroll starts from the current position.
			scroller.forceFinished(true);
			scroller.startScroll(scrollX, 0, target - scrollX, 0, SMOOTH_SCROLL_DURATION);
			reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
			viewHelper.postOnAnimation(scrollRunnable);
		}
	}

	/** How far the list can scroll: the width of the items beyond the visible width. */
	protected int getMaxScrollX() {
		int count = getChildCount();
		if (count == 0) {
			return 0;
		}
		// Includes right padding so the last item can scroll fully clear of it. Example: padding
		// 10 on each side, five 100-pixel items and width 300 give 10+500+10-300 = 220.
		int contentRight = getChildAt(count - 1).getRight() + getPaddingRight();
		return Math.max(0, contentRight - getWidth());
	}

	private int clampScroll(int x) {
		return Math.max(0, Math.min(getMaxScrollX(), x));
	}

	/** Keeps the scroll position in range after the items were laid out again. */
	protected void layoutFinished() {
		// After new data the content may be narrower, so the old position is pulled back into
		// range.
		int x = clampScroll(getScrollX());
		if (x != getScrollX()) {
			viewHelper.setScrollX(x);
		}
		invokeOnItemScrollListener();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		invokeOnItemScrollListener();
	}

	private void invokeOnItemScrollListener() {
		if (onScrollListener != null) {
			int first = getFirstVisiblePosition();
			// When last is first - 1 the count is 0; Math.max keeps it from going negative.
			int visible = getLastVisiblePosition() - first + 1;
			ListAdapter adapter = getAdapter();
			onScrollListener.onScroll(this, first, Math.max(0, visible),
					adapter == null ? 0 : adapter.getCount());
		}
	}

	private void reportScrollStateChange(int newState) {
		if (newState != scrollState) {
			scrollState = newState;
			if (onScrollListener != null) {
				onScrollListener.onScrollStateChanged(this, newState);
			}
		}
	}

	@Override
	protected int computeHorizontalScrollRange() {
		// The default extent is the view width, so the scrollbar thumb covers width / (max +
		// width) of the track.
		return getMaxScrollX() + getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Takes the gesture from the children once horizontal movement passes touchSlop; after
		// that the events go to onTouchEvent.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			dragging = false;
			// Touching the list stops a fling in progress.
			stopScrolling();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
				startDrag(event);
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	/** A touch stops a running fling or smooth scroll. */
	private void stopScrolling() {
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
			// Removes the queued frame so the stopped scroll does not run again.
			removeCallbacks(scrollRunnable);
			reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	private void startDrag(MotionEvent event) {
		dragging = true;
		lastX = event.getX();
		if (getParent() != null) {
			// Asks the parents not to take over this gesture once the list is dragging.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Obtained on first use and recycled on UP or CANCEL.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		// Also handled here because events go straight to onTouchEvent when no child took the
		// DOWN.
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			dragging = false;
			stopScrolling();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
				startDrag(event);
			}
			if (dragging) {
				// Moving the finger left raises scrollX. Example: lastX 200 and x 180 add 20.
				viewHelper.setScrollX(clampScroll(getScrollX() + (int) (lastX - event.getX())));
				lastX = event.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Velocity in pixels per second, capped at the maximum fling velocity.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getXVelocity();
				if (Math.abs(velocity) > minFlingVelocity && getMaxScrollX() > 0) {
					// Negated because a leftward swipe, with negative velocity, must raise
					// scrollX; the fling is bounded to 0..max.
					scroller.fling(getScrollX(), 0, -velocity, 0, 0, getMaxScrollX(), 0, 0);
					reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
					viewHelper.postOnAnimation(scrollRunnable);
				} else {
					reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
				}
			} else {
				// An UP without a drag counts as a tap.
				clickItemAt(event.getX());
			}
			dragging = false;
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
			recycleVelocityTracker();
			break;
		default:
			break;
		}
		return true;
	}

	/** A tap at x (view coordinates) clicks the item under it. */
	private void clickItemAt(float x) {
		// Converts to content coordinates. Example: x 50 and scrollX 120 give 170.
		int contentX = (int) x + getScrollX();
		ListAdapter adapter = getAdapter();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (contentX >= child.getLeft() && contentX < child.getRight()) {
				// A tap that lands between items or past the last item does nothing; a child is
				// clicked only when its index is inside the adapter's count.
				if (adapter != null && i < adapter.getCount()) {
					performItemClick(child, i, adapter.getItemId(i));
				}
				return;
			}
		}
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the fling so no frames run after the view leaves the window.
		scroller.forceFinished(true);
		removeCallbacks(scrollRunnable);
	}
}
