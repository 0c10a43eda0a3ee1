package com.neusoft.healthcarebao.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * RadioGroup used for the home tabs and the campus tabs; sizes come from the layout files as given.
 */
public class AutoScaleRadioGroup extends RadioGroup {

	/**
	 * Only the XML constructor exists; selection and layout behave as in RadioGroup.
	 */
	public AutoScaleRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
