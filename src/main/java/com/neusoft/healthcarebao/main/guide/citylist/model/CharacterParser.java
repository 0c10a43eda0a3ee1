/*
 * Provides one lazily created instance whose getSpelling joins the Char2Pinyin result of each
 * character in turn. A null word gives an empty string.
 */
package com.neusoft.healthcarebao.main.guide.citylist.model;

import com.neusoft.healthcarebao.utils.Char2Pinyin;

/**
 * 汉字转换成拼音，用于按首字母排序和分组；与列表 adapter 一样通过 Char2Pinyin 逐字转换，
 * 所以两者得到的首字母一致。
 */
public class CharacterParser {

	private static CharacterParser instance;

	private CharacterParser() {
	}

	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * 把一个词转换成拼音，各字的拼音依次相连；非汉字原样保留。
	 */
	public String getSpelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		if (chs != null) {
			for (int i = 0; i < chs.length(); i++) {
				buffer.append(Char2Pinyin.str2Pinyin(chs.charAt(i)));
			}
		}
		return buffer.toString();
	}
}
