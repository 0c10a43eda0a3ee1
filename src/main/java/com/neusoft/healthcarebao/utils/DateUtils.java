/*
 * Converts between Date, Calendar and fixed-pattern strings, and measures spans between calendars.
 * A process-wide Context and its Resources are set by setUp. getInstance returns null until setUp
 * has run, so setUp must come first. Every format or parse call builds a new SimpleDateFormat in
 * the default locale. Most failures give an empty string or null instead of an exception.
 */
package com.neusoft.healthcarebao.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.neusoft.healthcarebao.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    private static final String TAG = "DateUtils";
    private static LogUtils logUtil = LogUtils.getLog();
    public final static int SECOND = 0;
    public final static int MINUTE = 1;
    public final static int HOUR = 2;
    public final static int DAY = 3;

    private static DateUtils util = null;
    private static Context cxt = null;
    private static Resources res = null;

    /**
     * Creates the single instance only once a Context exists; callers must handle a null return
     * before setUp.
     */
    public static synchronized DateUtils getInstance() {
        if (util == null && cxt != null) {
            util = new DateUtils();
        }
        return util;
    }

    /**
     * Stores the context statically and caches its Resources for getMonthAndDate; a later call
     * replaces both.
     */
    public static synchronized void setUp(Context context) {
        cxt = context;
        res = cxt.getResources();
    }

    /**
     * Counts calendar-day boundaries, not elapsed 24-hour periods. The result is never negative,
     * because out-of-order arguments are swapped. Across years it adds the length of each year
     * from the start year up to the one before the end year, working on a clone so the caller's
     * Calendar is untouched. Example: day 365 of a 365-day year to day 1 of the next year gives 1
     * - 365 + 365 = 1.
     */
    public int getDaysBetween(Calendar start, Calendar end) {
        if (start.after(end)) {
            Calendar swap = start;
            start = end;
            end = swap;
        }
        int days = end.get(Calendar.DAY_OF_YEAR) - start.get(Calendar.DAY_OF_YEAR);
        int endYear = end.get(Calendar.YEAR);
        if (start.get(Calendar.YEAR) != endYear) {
            start = (Calendar) start.clone();
            do {
                days += start.getActualMaximum(Calendar.DAY_OF_YEAR);
                start.add(Calendar.YEAR, 1);
            } while (start.get(Calendar.YEAR) != endYear);
        }
        return days;
    }

    /**
     * Splits the absolute millisecond span into days, hours, minutes and seconds, and returns only
     * the requested part, not a total. For 1 day, 2 hours and 30 minutes, HOUR gives 2 and MINUTE
     * gives 30. An unknown unit gives -1.
     */
    public long getDiff(Calendar start, Calendar end, int unit) {
        if (start.after(end)) {
            Calendar swap = start;
            start = end;
            end = swap;
        }
        Date startDate = start.getTime();
        Date endDate = end.getTime();
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long elapsedDays;
        long elapsedHours;
        long elapsedMinutes;
        long elapsedSeconds;
        long diff;
        elapsedDays = different / daysInMilli;
        different = different % daysInMilli;
        elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;
        elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;
        elapsedSeconds = different / secondsInMilli;
        switch (unit) {
            case SECOND:
                diff = elapsedSeconds;
                break;
            case MINUTE:
                diff = elapsedMinutes;
                break;
            case HOUR:
                diff = elapsedHours;
                break;
            case DAY:
                diff = elapsedDays;
                break;
            default:
                diff = -1;
                break;
        }
        return diff;
    }

    public String getYYYYMMDDHHMMSSString(Date date) {
        String yyyyMMddHHmmss = "";
        if (date != null) {
            yyyyMMddHHmmss = getStringFromDateByFormat(date, "yyyyMMddHHmmss");
        }
        return yyyyMMddHHmmss;
    }

    public String getYYYYMMDDString(Date date) {
        String yyyyMMdd = "";
        if (date != null) {
            yyyyMMdd = getStringFromDateByFormat(date, "yyyyMMdd");
        }
        return yyyyMMdd;
    }

    public String getHHMMString(Date date) {
        String hhmm = "";
        if (date != null) {
            hhmm = getStringFromDateByFormat(date, "HH:mm");
        }
        return hhmm;
    }


    /**
     * A pattern that SimpleDateFormat rejects is caught and gives an empty string.
     */
    public String getStringFromDateByFormat(Date date, String format) {
        String stringValue = "";
        try {
            SimpleDateFormat dateFormater = new SimpleDateFormat(format);
            stringValue = dateFormater.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringValue;
    }

    public Date getDateByYYYYMMDDString(String yyyyMMddString) {
        return TextUtils.isEmpty(yyyyMMddString) ? null : getDateFromStringByFormat(yyyyMMddString, "yyyyMMdd");
    }

    public Date getDateByYYYYMMDDHHMMSSString(String yyyyMMddHHmmssString) {
        return TextUtils.isEmpty(yyyyMMddHHmmssString) ? null : getDateFromStringByFormat(yyyyMMddHHmmssString, "yyyyMMddHHmmss");
    }

    /**
     * Returns null when the text does not match the pattern. Parsing is lenient by default, so an
     * out-of-range field such as month 13 rolls over instead of failing.
     */
    private Date getDateFromStringByFormat(String dateString, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Expects a yyyyMMdd-style string and passes the characters at positions 4-5 (month) and 6-7
     * (day) into the resource format. A string shorter than 8 characters falls back to the
     * unknown-date resource.
     */
    public String getMonthAndDate(String serverDate) {
        String date = res.getString(R.string.recipe_date_format);
        try {
            date = String.format(date, serverDate.substring(4, 6), serverDate.substring(6, 8));
        } catch (IndexOutOfBoundsException e) {
            date = res.getString(R.string.unknown_date);
        }
        return date;
    }

    /**
     * Reformats a date string from one pattern to another, for example from yyyyMMdd to MM-dd.
     * Null or empty input gives null.
     */
    public String getDateByCustom(String dateString, String byFormat, String toFormat) {
        String s;
        if (TextUtils.isEmpty(dateString)) {
            s = null;
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(byFormat);
            SimpleDateFormat sdf = new SimpleDateFormat(toFormat);
            Date date = null;
            try {
                date = simpleDateFormat.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // An unparsable input leaves date null, and gives null like an empty one.
            s = date == null ? null : sdf.format(date);
        }
        return s;
    }
}
