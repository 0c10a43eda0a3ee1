package com.neusoft.healthcarebao.main.common.hlistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 水平列表的基类：其子视图由 Adapter 提供，点击某一项时通知 OnItemClickListener。
 */
public abstract class AdapterView<T extends Adapter> extends ViewGroup {

	/**
	 * 列表项被点击时调用。
	 */
	public interface OnItemClickListener {
		/**
		 * @param parent 被点击的列表
		 * @param view 被点击的项目视图
		 * @param position 项目在 adapter 中的位置
		 * @param id 项目的 id
		 */
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener onItemClickListener;

	public AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/**
	 * Reports a click on the item at position to the listener; returns whether one was set.
	 */
	public boolean performItemClick(View view, int position, long id) {
		// Without a listener, no click sound plays and false is returned.
		if (onItemClickListener == null) {
			return false;
		}
		// The click sound plays before the listener runs.
		playSoundEffect(SoundEffectConstants.CLICK);
		onItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
