/*
 * Draws the 27 index letters in equal-height cells and maps a touch's y position to one of them.
 * When the touched letter changes, it is highlighted, the bar gets a tinted background, and the
 * list jumps to that letter's first item through the adapter's SectionIndexer. Lifting or
 * cancelling the touch clears the highlight and the background.
 */
package com.neusoft.healthcarebao.main.guide.citylist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 右侧的字母索引条（# A–Z）：按下或滑过某个字母时，列表跳到以该字母开头的第一项。
 * 列表的 adapter 须实现 SectionIndexer，getPositionForSection 收到的是字母本身（如 'A'）。
 */
public class SideBar extends View {

	/**
	 * The order of this array sets both the drawing order and the touch mapping; the first char of
	 * each entry is passed as the section.
	 */
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private StickyListHeadersListView listView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 when no letter is touched.
	 */
	private int touchedIndex = -1;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	/** 设置索引条控制的列表；每次更换 adapter 后重新设置。 */
	public void setListView(StickyListHeadersListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellHeight = (float) getHeight() / LETTERS.length;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Centres the text in its cell; ascent is negative. Example: cell 30, ascent -12, descent
		// 4 give a baseline of 15 + 4 = 19.
		float baseline = cellHeight / 2 - (metrics.ascent + metrics.descent) / 2;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touchedIndex ? 0xFF3384D6 : 0xFF666666);
			canvas.drawText(LETTERS[i], getWidth() / 2f, i * cellHeight + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Example: height 540 and y 100 give 100 / 540 * 27 = 5, which is "E". The clamp
			// covers moves above or below the bar.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			// Scrolls only when the letter changes, so sliding within one cell does not reselect.
			if (index != touchedIndex) {
				touchedIndex = index;
				setBackgroundColor(0x22000000);
				scrollListTo(LETTERS[index].charAt(0));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchedIndex = -1;
			setBackgroundColor(0x00000000);
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void scrollListTo(char letter) {
		if (listView != null && listView.getAdapter() instanceof SectionIndexer) {
			int position = ((SectionIndexer) listView.getAdapter()).getPositionForSection(letter);
			// -1 means no item starts with that letter, so the list stays where it is.
			if (position != -1) {
				listView.setSelection(position);
			}
		}
	}
}
