/*
 * Date helpers behind a lazily created shared instance: setUp must first store a Context and its
 * Resources in static fields, after which getInstance builds the instance once. Date arithmetic
 * returns fresh Calendar objects, and weekday names come from the weekday_short array of the
 * stored resources.
 */
package com.neusoft.healthcarebao.utils;

import android.content.Context;
import android.content.res.Resources;

import com.neusoft.healthcarebao.R;

import java.util.Calendar;

public class NXCalendarUtils {

    private static final String TAG = "NXCalendarUtils";

    private static LogUtils logUtil = LogUtils.getLog();
    
    private static NXCalendarUtils util = null;
    
    private static Context cxt = null;
    
    private static Resources res = null;
    
    public static synchronized NXCalendarUtils getInstance() {
        // Returns null until setUp has run; later setUp calls replace the resources used but never
        // the instance.
        if (util == null && cxt != null) {
            util = new NXCalendarUtils();
        }
        return util;
    }
    
    /**
     * A null context throws here when its resources are read.
     */
    public static synchronized void setUp(Context context) {
        cxt = context;
        res = cxt.getResources();
    }
    
    public Calendar now() {
        Calendar nowCalendar = Calendar.getInstance();
        return nowCalendar;
    }
    
    public Calendar addDays(Calendar calendar, int days) {
        Calendar newCalendar = Calendar.getInstance();
        // Copies the input so it is left unchanged; e.g. Jan 30 plus 3 days gives Feb 2, and a
        // negative count moves back.
        newCalendar.setTime(calendar.getTime());
        newCalendar.add(Calendar.DATE, days);
        return newCalendar;
    }
    
    public String getWeekdayString(Calendar targetCalendar) {
        String weekDayString = "";
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the index is 0 to 6; an array
        // with fewer entries yields an empty string.
        int dayIndex = targetCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        String[] weekday = res.getStringArray(R.array.weekday_short);
        if (dayIndex < weekday.length) {
            weekDayString = weekday[dayIndex];
        }
        return weekDayString;
    }
    
    public String getMonthString(Calendar targetCalendar) {
        // MONTH is zero-based, so December (11) becomes "12".
        int month = targetCalendar.get(Calendar.MONTH) + 1;
        return String.valueOf(month);
    }
}
