/*
 * Checks DateUtils.getDateByCustom, which rewrites a date string from one pattern into another. A
 * 14-digit string read as yyyyMMddHHmmss comes back in the labelled output pattern. A
 * slash-separated string that does not fit the input pattern gives null instead of throwing. setUp
 * with the application context comes before getInstance.
 */
package com.neusoft.healthcarebao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

	@Test
	public void customFormatGivesNullForDateInAnotherPattern() {
		DateUtils.setUp(RuntimeEnvironment.getApplication());
		DateUtils d = DateUtils.getInstance();
		assertEquals("2024年03月15 09:30", d.getDateByCustom("20240315093000", "yyyyMMddHHmmss", "yyyy年MM月dd HH:mm"));
		assertNull(d.getDateByCustom("2024/03/15 09:30", "yyyyMMddHHmmss", "yyyy年MM月dd HH:mm"));
	}
}
