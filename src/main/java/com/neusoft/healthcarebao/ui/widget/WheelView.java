package com.neusoft.healthcarebao.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows visibleItems rows of the adapter's texts, the middle row being the
 * current item. Dragging or flinging turns it; when it comes to rest it snaps to the nearest row.
 * Every change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {

	/** Texts shown on the wheel. */
	public interface WheelAdapter {
		int getItemsCount();

		String getItem(int index);

		/** Minimum width of the wheel in pixels; 0 or less lets the texts decide. */
		int getMaximumLength();
	}

	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	private static final int TEXT_COLOR = 0xFF333333;
	private static final int LINE_COLOR = 0xFFDDDDDD;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean cyclic = false;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * Derived from the text size: 18sp at density 2 is 36 px text, giving a 79 px row (36 × 2.2).
	 */
	private final int itemHeight;
	/** Distance in pixels by which the rows are moved from their rest position. */
	private float offset = 0;

	private final Scroller scroller;
	private int lastScrollerY;
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	private float downY;
	private boolean dragged;
	private final int touchSlop;
	private final int minFlingVelocity;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(LINE_COLOR);
		// At least 1 px; 36 px text gives a 3 px line.
		linePaint.setStrokeWidth(Math.max(1, textSize / 12));
		itemHeight = (int) (textSize * 2.2f);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		offset = 0;
		// Stopping any running fling here keeps it from turning the wheel over the new adapter's
		// rows.
		scroller.forceFinished(true);
		removeCallbacks(scrollAnimation);
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		// The measured height is this many rows; onDraw draws visibleItems / 2 + 1 rows on each
		// side of the middle.
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** Makes the row at index the current one, without animation. */
	public void setCurrentItem(int index) {
		// The pending animation is cancelled first so it cannot carry the wheel off the new item.
		// Listeners hear the change; the index is wrapped or clamped, and ignored with no items.
		scroller.forceFinished(true);
		removeCallbacks(scrollAnimation);
		offset = 0;
		moveTo(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** Sets the current item (wrapped on a cyclic wheel, clamped otherwise) and reports a change. */
	private void moveTo(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// The double modulo keeps negative indexes in range: -1 with 5 items gives 4.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Listeners hear only real changes; moving to the current item is silent.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	/** Moves the rows by dy pixels, changing the current item each time a row passes the middle. */
	private void scrollRows(float dy) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		offset += dy;
		// Each pass moves one whole row. With 80 px rows, an offset of 50 becomes -30 and the
		// previous item becomes current. A non-cyclic wheel stops at item 0.
		while (offset > itemHeight / 2f && (cyclic || currentItem > 0)) {
			offset -= itemHeight;
			moveTo(currentItem - 1);
		}
		while (offset < -itemHeight / 2f && (cyclic || currentItem < count - 1)) {
			offset += itemHeight;
			moveTo(currentItem + 1);
		}
		if (!cyclic) {
			// The ends of a non-cyclic wheel stop the rows.
			if (currentItem == 0 && offset > 0) {
				offset = 0;
			}
			if (currentItem == count - 1 && offset < 0) {
				offset = 0;
			}
		}
		invalidate();
	}

	/** Animates the rows back to rest, centring the current item. */
	private void snap() {
		// With under a pixel left, the rows are set straight instead of animated.
		if (Math.abs(offset) >= 1) {
			startScroll(Math.round(-offset));
		} else {
			offset = 0;
			invalidate();
		}
	}

	/** Turns the wheel by dy pixels over a short animation. */
	private void startScroll(int dy) {
		// The scroller counts from 0, so lastScrollerY must restart at 0 for the first frame's
		// delta to be right.
		lastScrollerY = 0;
		// The snap or tap turn lasts 200 ms.
		scroller.startScroll(0, 0, 0, dy, 200);
		animateRows();
	}

	private void animateRows() {
		// Keeps a single frame chain running; a second post would apply each delta twice.
		removeCallbacks(scrollAnimation);
		postOnAnimation(scrollAnimation);
	}

	/** One animation frame of a fling or snap; once the rows stop they snap to the middle. */
	private final Runnable scrollAnimation = new Runnable() {
		@Override
		public void run() {
			// The scroller gives absolute positions; only the change since the last frame is
			// applied.
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				scrollRows(y - lastScrollerY);
				lastScrollerY = y;
				if (!scroller.isFinished()) {
					postOnAnimation(this);
					return;
				}
			}
			// Runs after a fling as well, so the wheel always rests on a row. After a snap turn,
			// the next snap finds at most half a pixel left and ends the chain.
			snap();
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on an empty or disabled wheel leaves the gesture to the parent.
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops a running fling or snap where it is.
			scroller.forceFinished(true);
			removeCallbacks(scrollAnimation);
			lastTouchY = downY = event.getY();
			dragged = false;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over vertical drags.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves within the touch slop count as a tap. The slop distance itself is never
			// applied to the rows.
			if (!dragged && Math.abs(event.getY() - downY) > touchSlop) {
				dragged = true;
			}
			if (dragged) {
				scrollRows(event.getY() - lastTouchY);
			}
			// Updated on every move, so each move applies only its own delta.
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (dragged) {
				// Velocity is in pixels per second.
				velocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					lastScrollerY = 0;
					// Fling travel is bounded to 1000 rows either way.
					scroller.fling(0, 0, 0, velocity, 0, 0, -itemHeight * 1000, itemHeight * 1000);
					animateRows();
				} else {
					snap();
				}
			} else {
				// A tap on a row above or below the middle turns the wheel to that row.
				int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				if (rows != 0) {
					startScroll(-rows * itemHeight);
				}
				// Tap is reported as a click, so click listeners and accessibility services
				// receive it.
				performClick();
			}
			// The tracker is released after each gesture; the next ACTION_DOWN obtains a new one.
			recycleTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag still settles on a row.
			snap();
			recycleTracker();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private void recycleTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int count = itemsCount();
		for (int i = 0; i < count; i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				width = Math.max(width, (int) textPaint.measureText(text));
			}
		}
		// One row height of margin is added to the widest text.
		width += itemHeight;
		// Only a positive value raises the width; it never narrows it below the texts.
		if (adapter != null && adapter.getMaximumLength() > 0) {
			width = Math.max(width, adapter.getMaximumLength());
		}
		width += getPaddingLeft() + getPaddingRight();
		// For example, 5 rows of 79 px give 395 px plus padding.
		int height = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float half = itemHeight / 2f;
		// The lines mark the selected row band and are drawn even when there are no items.
		canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
		canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);

		int count = itemsCount();
		if (count == 0) {
			return;
		}
		// One extra row on each side draws rows that slide in during a scroll; 5 visible rows give
		// i from -3 to 3.
		int range = visibleItems / 2 + 1;
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// Shifts the text so its vertical middle, not its baseline, sits on the row centre.
		float baseline = -(metrics.ascent + metrics.descent) / 2f;
		for (int i = -range; i <= range; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			// Rows fade out towards the edges of the wheel.
			float distance = Math.min(1f, Math.abs(y - centerY) / (range * itemHeight));
			// setColor also resets alpha, so it must come before setAlpha on every row.
			textPaint.setColor(TEXT_COLOR);
			textPaint.setAlpha((int) (255 * (1f - 0.8f * distance)));
			canvas.drawText(text, centerX, y + baseline, textPaint);
		}
	}
}
