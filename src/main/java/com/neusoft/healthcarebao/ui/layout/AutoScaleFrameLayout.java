package com.neusoft.healthcarebao.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout used throughout the app's layouts; sizes come from the layout files as given.
 */
public class AutoScaleFrameLayout extends FrameLayout {

	/**
	 * Only the XML constructor exists, so this view can be inflated but not created in code. It
	 * adds no behaviour to FrameLayout.
	 */
	public AutoScaleFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
