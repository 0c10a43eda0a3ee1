package com.neusoft.healthcarebao.utils;

import android.content.Context;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Checks of what the user typed: names, and input fields by kind.
 */
public class ValidateUiIput {

	/** Chinese or Latin letters, in parts joined by a middle dot or a full stop (e.g. 阿依·买买提). */
	private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z]+([·.][\\u4e00-\\u9fa5A-Za-z]+)*$");
	/** What may appear while a name is being typed. */
	private static final Pattern NAME_INPUT = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z·.]+$");

	/**
	 * The screen the checks are made for; the checks themselves need nothing from it.
	 */
	public ValidateUiIput(Context context) {
	}

	/**
	 * Whether the trimmed text of the field is valid for its kind; an empty field is not.
	 */
	public boolean validate(EditText editText, ValidateUiInputType type) {
		if (null == editText) {
			return false;
		}
		// Leading and trailing spaces are dropped before the check, so they never make input
		// invalid on their own.
		String text = editText.getText().toString().trim();
		// type must not be null: a switch on a null enum throws NullPointerException.
		switch (type) {
		case idCard:
			return ValidateIdentification.validate(text);
		default:
			return false;
		}
	}

	/**
	 * A whole name: letters only, with a dot only between parts.
	 */
	public static boolean checkName(String name) {
		// A dot may only sit between two parts: "阿依·买买提" matches, but "·阿依", "阿依·" and "阿依··买" do
		// not, and spaces never match.
		return null != name && NAME.matcher(name).matches();
	}

	/**
	 * A name being typed: only letters and dots so far.
	 */
	public static boolean checkValidNameInput(String input) {
		// Dots may stand anywhere here, even alone, because a half-typed name can end in one.
		return null != input && NAME_INPUT.matcher(input).matches();
	}
}
