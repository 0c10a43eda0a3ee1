package com.neusoft.healthcarebao.main.common.hlistview.util;

import android.os.Build;
import android.view.View;

import com.neusoft.healthcarebao.main.common.hlistview.util.v14.ViewHelper14;
import com.neusoft.healthcarebao.main.common.hlistview.util.v16.ViewHelper16;

/**
 * 按SDK版本创建视图辅助对象：水平列表通过它滚动视图并安排动画帧。
 */
public final class ViewHelperFactory {

	private ViewHelperFactory() {
	}

	/**
	 * 低版本SDK的行为，ViewHelper14/ViewHelper16 在其上覆盖各自能用的方法。
	 */
	public static class ViewHelperDefault {
		protected final View view;

		public ViewHelperDefault(View view) {
			this.view = view;
		}

		/** Runs the action on the UI thread; newer SDKs wait for the next animation frame. */
		public void postOnAnimation(Runnable action) {
			view.post(action);
		}

		/** Sets the horizontal scroll position, keeping the vertical one. */
		public void setScrollX(int value) {
			// scrollTo sets both axes, so the current vertical position is passed back to leave it
			// unchanged.
			view.scrollTo(value, view.getScrollY());
		}

		/** Older SDKs draw in software. */
		public boolean isHardwareAccelerated() {
			return false;
		}
	}

	/**
	 * 返回适合当前SDK的辅助对象。
	 */
	public static ViewHelperDefault create(View view) {
		// Checked from the highest level down, because any device at SDK 16 or above would also
		// pass the SDK 14 check.
		if (Build.VERSION.SDK_INT >= 16) {
			return new ViewHelper16(view);
		} else if (Build.VERSION.SDK_INT >= 14) {
			return new ViewHelper14(view);
		}
		return new ViewHelperDefault(view);
	}
}
