package com.neusoft.healthcarebao.ui.widget;

import android.app.Dialog;

/**
 * Button callback of the wheel dialog (NXBaseActivity.showWheelView): receives the dialog, which
 * the listener dismisses itself, and the index selected on the wheel.
 */
public interface OnWheelViewClickListener {

	/**
	 * position is 0-based, an index into the wheel adapter's items.
	 */
	void onWheelClick(Dialog dialog, int position);
}
