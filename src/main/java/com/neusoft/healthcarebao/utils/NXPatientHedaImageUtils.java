/*
 * Chooses a head-portrait drawable from a relation id and a gender code, where gender 0 picks the
 * female variant and 1 the male one.
 */
package com.neusoft.healthcarebao.utils;

import com.neusoft.healthcarebao.R;

public class NXPatientHedaImageUtils {

	public static int patientHeadImageResId(int gender, int relationId){
		// Fallback for a negative relation, a gender other than 0 or 1, or any relation id not
		// listed below, such as 0 or 12.
		int headImageResId = R.drawable.pic_male_me;
		if (relationId < 0 || !(gender == 0 | gender == 1)) {
			headImageResId = R.drawable.pic_male_me;
		} else if (1 == relationId) {
			if (gender == 0) {
				headImageResId = R.drawable.pic_female_me;
			} else if (1 == gender) {
				headImageResId = R.drawable.pic_male_me;
			}
		} else if (2 == relationId) {
			headImageResId = R.drawable.pic_grandma;
		} else if (3 == relationId) {
			headImageResId = R.drawable.pic_grandpa;
		} else if (4 == relationId
				|| 8 == relationId
				|| 9 == relationId
				|| 10 == relationId) {
			if (gender == 0) {
				headImageResId = R.drawable.family_sister;
			} else if (1 == gender) {
				headImageResId = R.drawable.family_brother;
			}
		} else if (5 == relationId) {
			headImageResId = R.drawable.family_sister;
		} else if (6 == relationId) {
			headImageResId = R.drawable.pic_son;
		} else if (7 == relationId) {
			headImageResId = R.drawable.pic_daughter;
		} else if (11 == relationId) {
			if (gender == 0) {
				headImageResId = R.drawable.family_sister;
			} else if (1 == gender) {
				headImageResId = R.drawable.family_brother;
			}
		}
		return headImageResId;
	}
}
