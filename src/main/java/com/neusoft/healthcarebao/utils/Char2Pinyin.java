package com.neusoft.healthcarebao.utils;

import android.icu.text.Transliterator;

/**
 * Pinyin of a Chinese character, in lower case without tones ('北' gives "bei"), through the
 * platform's ICU Han-Latin transliteration. Any other character comes back as itself.
 */
public class Char2Pinyin {

	private static Transliterator hanToLatin = null;

	public static synchronized String str2Pinyin(char c) {
		String s = String.valueOf(c);
		// Non-Han characters return before the transliterator is ever built.
		if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
			return s;
		}
		if (null == hanToLatin) {
			// Built once, on first use; the method's lock guards this field and every use of the
			// instance.
			hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		String pinyin = hanToLatin.transliterate(s).trim();
		// A character the transliteration drops comes back unchanged.
		return pinyin.isEmpty() ? s : pinyin;
	}
}
