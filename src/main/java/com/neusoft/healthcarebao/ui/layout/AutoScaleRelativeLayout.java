package com.neusoft.healthcarebao.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout used throughout the app's layouts; sizes come from the layout files as given.
 */
public class AutoScaleRelativeLayout extends RelativeLayout {

	/**
	 * All three constructors pass straight to RelativeLayout; measuring and layout are unchanged.
	 */
	public AutoScaleRelativeLayout(Context context) {
		super(context);
	}

	public AutoScaleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScaleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
