/*
 * Holds one day of the horizontal calendar as a Calendar plus a selected flag, and derives its
 * display strings from that Calendar. The weekday and day-of-month getters return "" when no
 * calendar is set, while the month and date-string getters need a calendar first.
 */
package com.neusoft.healthcarebao.main.hospital.appointment.horzontalCalendar;

import com.neusoft.healthcarebao.utils.DateUtils;
import com.neusoft.healthcarebao.utils.NXCalendarUtils;

import java.util.Calendar;

/**
 *
 * @描述: 水平日历数据类型
 * 
 */
public class NXHorizontalCalendarData {

	private Calendar calendar;

	boolean isSelected = false;

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	/**
	 * @return 日期的星期
	 */
	public String getWeekdayString() {
		
		String weekdayString = "";
		
		NXCalendarUtils calendarUtils = NXCalendarUtils.getInstance();

		if (calendarUtils != null && calendar != null) {
			weekdayString = calendarUtils.getWeekdayString(calendar);
		}
 		
		return weekdayString;
	}

	/**
	 * @return 日期
	 */
	public String getDayOfMonth() {

		String dayOfMonth = "";
		
		if (calendar != null) {
			
			// Day 5 gives "5"; there is no zero padding.
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			dayOfMonth = String.valueOf(day);
		}
 		
		return dayOfMonth;
	}
	
	
	/**
	 * @return 月份
	 */
	public String getMonthString() {
		
		// Calendar.MONTH counts from 0, so adding 1 turns January's 0 into "1".
		int month = calendar.get(Calendar.MONTH) + 1;

		return String.valueOf(month);
	}
	
	
	/**
	 * @return 年月日日期字符串
	 */
	public String getDateYYYYMMddString() {
		DateUtils dateUtils = DateUtils.getInstance();
		return dateUtils.getYYYYMMDDString(calendar.getTime());
	}
}
