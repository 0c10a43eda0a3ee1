package com.neusoft.healthcarebao.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout used throughout the app's layouts; sizes come from the layout files as given.
 */
public class AutoScaleLinearLayout extends LinearLayout {

	/**
	 * All three constructors pass straight to LinearLayout; measuring and layout are unchanged.
	 */
	public AutoScaleLinearLayout(Context context) {
		super(context);
	}

	public AutoScaleLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScaleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
