/*
 * Stand-in for Square's android-times-square CalendarPickerView (com.squareup.timessquare; the
 * served 1.6.5 does not fit: it lacks setMarkDay and its OnDateSelectedListener has two methods),
 * with the members the app calls: a scrolling list of months from which one date is picked.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Months, one under another, from the month of the first selectable date to that of the last.
 * Days from minDate's (inclusive) to maxDate's (exclusive) can be tapped; a tap selects the date and
 * tells the listener. Marked dates (setMarkDay) are drawn bold in orange, the selected one on blue.
 */
public class CalendarPickerView extends ListView {

    /**
     * Only SINGLE is defined here. The library's enum also has MULTIPLE and RANGE, which keep
     * several dates, or a span of dates, selected at once.
     */
    public enum SelectionMode {
        /** One date at a time. */
        SINGLE
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_DISABLED = 0xFFBBBBBB;
    private static final int COLOR_MARK = 0xFFE8711A;
    private static final int COLOR_SELECTED = 0xFF3A8FE0;

    private final Locale locale = Locale.getDefault();
    private final MonthAdapter adapter = new MonthAdapter();
    private final List<Calendar> months = new ArrayList<Calendar>();
    private final Set<Long> markedDays = new HashSet<Long>();
    private Calendar minCal;
    private Calendar maxCal;
    private Date selectedDate = null;
    private OnDateSelectedListener listener;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDividerHeight(0);
        setAdapter(adapter);
    }

    /**
     * The selectable range: minDate up to, not including, maxDate.
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        if (null == minDate || null == maxDate || !minDate.before(maxDate)) {
            throw new IllegalArgumentException("minDate must be before maxDate: " + minDate + ", " + maxDate);
        }
        minCal = dayOf(minDate);
        // maxDate's day is not part of the range, whatever its time of day.
        maxCal = dayOf(maxDate);
        maxCal.add(Calendar.DATE, -1);
        if (maxCal.before(minCal)) {
            throw new IllegalArgumentException("no whole day between " + minDate + " and " + maxDate);
        }
        selectedDate = null;
        months.clear();
        Calendar month = (Calendar) minCal.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (!month.after(maxCal)) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        adapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    /**
     * Dates drawn as marked (e.g. today).
     */
    public void setMarkDay(List<Date> days) {
        markedDays.clear();
        if (null != days) {
            for (Date d : days) {
                markedDays.add(dayOf(d).getTimeInMillis());
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public class FluentInitializer {

        /**
         * SINGLE is the only mode: a tap replaces the selection.
         */
        public FluentInitializer inMode(SelectionMode mode) {
            // The mode argument is ignored and nothing is stored, so every tap replaces the one
            // selection. The library's FluentInitializer records the mode and, for MULTIPLE or
            // RANGE, keeps earlier taps selected.
            return this;
        }

        /**
         * Selects a date of the range (without telling the listener) and scrolls to its month.
         */
        public FluentInitializer withSelectedDate(Date date) {
            Calendar day = dayOf(date);
            if (!isSelectable(day)) {
                throw new IllegalArgumentException("selected date must be in the range: " + date);
            }
            selectedDate = day.getTime();
            adapter.notifyDataSetChanged();
            setSelection(monthIndex(day));
            return this;
        }
    }

    private void onDayTapped(Calendar day) {
        if (!isSelectable(day)) {
            return;
        }
        selectedDate = day.getTime();
        adapter.notifyDataSetChanged();
        if (null != listener) {
            listener.onDateSelected(day.getTime());
        }
    }

    private boolean isSelectable(Calendar day) {
        return null != minCal && !day.before(minCal) && !day.after(maxCal);
    }

    private int monthIndex(Calendar day) {
        for (int i = 0; i < months.size(); i++) {
            Calendar m = months.get(i);
            if (m.get(Calendar.YEAR) == day.get(Calendar.YEAR) && m.get(Calendar.MONTH) == day.get(Calendar.MONTH)) {
                return i;
            }
        }
        return 0;
    }

    private Calendar dayOf(Date date) {
        Calendar c = Calendar.getInstance(locale);
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Calendar getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return monthView(getItem(position));
        }
    }

    private View monthView(Calendar month) {
        Context cxt = getContext();
        LinearLayout view = new LinearLayout(cxt);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(0, dp(8), 0, dp(8));

        TextView title = cell(new SimpleDateFormat(
                android.text.format.DateFormat.getBestDateTimePattern(locale, "yMMMM"), locale).format(month.getTime()));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        view.addView(title);

        int firstDay = month.getFirstDayOfWeek();
        String[] weekdays = new DateFormatSymbols(locale).getShortWeekdays();
        LinearLayout header = row();
        for (int i = 0; i < 7; i++) {
            TextView name = cell(weekdays[(firstDay - 1 + i) % 7 + 1]);
            name.setTextColor(COLOR_DISABLED);
            header.addView(name, weight());
        }
        view.addView(header);

        Calendar day = (Calendar) month.clone();
        int lead = (day.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
        day.add(Calendar.DATE, -lead);
        while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH) || day.before(month)) {
            LinearLayout week = row();
            for (int i = 0; i < 7; i++) {
                week.addView(dayView(month, (Calendar) day.clone()), weight());
                day.add(Calendar.DATE, 1);
            }
            view.addView(week);
        }
        return view;
    }

    private View dayView(Calendar month, final Calendar day) {
        if (day.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
            return cell("");
        }
        TextView cell = cell(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        boolean selectable = isSelectable(day);
        boolean marked = markedDays.contains(day.getTimeInMillis());
        cell.setTextColor(!selectable ? COLOR_DISABLED : marked ? COLOR_MARK : COLOR_TEXT);
        if (marked) {
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (null != selectedDate && selectedDate.equals(day.getTime())) {
            cell.setBackgroundColor(COLOR_SELECTED);
            cell.setTextColor(Color.WHITE);
        }
        cell.setEnabled(selectable);
        if (selectable) {
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayTapped(day);
                }
            });
        }
        return cell;
    }

    private TextView cell(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setMinHeight(dp(40));
        tv.setTextColor(COLOR_TEXT);
        return tv;
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private LinearLayout.LayoutParams weight() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
