package com.neusoft.healthcarebao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Chinese resident ID card numbers (GB 11643): 18 characters, six of region, eight of birth date
 * (yyyyMMdd), three of sequence and one ISO 7064 MOD 11-2 check character (0-9 or X); or the old
 * 15-digit form with a six-digit birth date (yyMMdd, 19yy) and no check character. The odd or
 * even sequence number gives the sex.
 */
public class ValidateIdentification {

	/**
	 * The weight at position i is 2^(17-i) mod 11; for the first digit, 2^17 mod 11 = 7.
	 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/**
	 * Indexed by the weighted sum mod 11; a remainder of 2 gives 'X'.
	 */
	private static final String CHECK_CHARS = "10X98765432";
	/** Province-level region codes, the first two digits. */
	private static final String PROVINCES = " 11 12 13 14 15 21 22 23 31 32 33 34 35 36 37 41 42 43 44 45 46"
			+ " 50 51 52 53 54 61 62 63 64 65 71 81 82 91 ";

	public static boolean validate(String id) {
		if (null == id) {
			return false;
		}
		if (id.length() == 18) {
			// Only the first 17 characters must be digits. The last may be 'x' or 'X', since the
			// check ignores case.
			if (!id.substring(0, 17).matches("\\d{17}")) {
				return false;
			}
			return isProvince(id) && isBirthDate(id.substring(6, 14))
					&& Character.toUpperCase(id.charAt(17)) == checkChar(id);
		} else if (id.length() == 15) {
			// 15-digit numbers always have their year read as 19yy.
			return id.matches("\\d{15}") && isProvince(id) && isBirthDate("19" + id.substring(6, 12));
		}
		return false;
	}

	/**
	 * "男" for an odd sequence number, "女" for an even one, "" for an invalid number.
	 */
	public static String getGender(String id) {
		if (!validate(id)) {
			return "";
		}
		// The last sequence digit sits at index 16 (18 characters) or 14 (15 characters).
		int digit = id.charAt(id.length() == 18 ? 16 : 14) - '0';
		return (digit % 2 == 1) ? "男" : "女";
	}

	private static char checkChar(String id) {
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CHARS.charAt(sum % 11);
	}

	private static boolean isProvince(String id) {
		// The padding spaces let only whole two-digit codes match.
		return PROVINCES.contains(" " + id.substring(0, 2) + " ");
	}

	/**
	 * A real calendar date (yyyyMMdd) from 1900 up to today.
	 */
	private static boolean isBirthDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Non-lenient parsing rejects 19990230 instead of rolling it into March.
		format.setLenient(false);
		try {
			Date birth = format.parse(yyyyMMdd);
			// Rejects future dates and years before 1900.
			return !birth.after(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}
}
