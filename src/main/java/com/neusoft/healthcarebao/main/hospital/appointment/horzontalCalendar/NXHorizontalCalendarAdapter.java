/*
 * Binds a list of NXHorizontalCalendarData to a horizontal strip of day cells, each showing its
 * weekday and day of month. The highlighted day comes only from each data item's isSelected flag,
 * so callers change the flags and then refresh the adapter. The last cell hides its vertical
 * separator line.
 */
package com.neusoft.healthcarebao.main.hospital.appointment.horzontalCalendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.ui.layout.AutoScaleLinearLayout;

import java.util.List;

/**
 *
 * @描述: 水平日历适配器
 */
public class NXHorizontalCalendarAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	/**
	 * Shared holder reference that getView reassigns on every call; it only describes the view
	 * being bound in the current call.
	 */
	private ViewHolder viewholder = null;

	private List<NXHorizontalCalendarData> calendarList;
	
	private Context context;

	public NXHorizontalCalendarAdapter(Context context,
			List<NXHorizontalCalendarData> calendarList) {
		this.context = context;
		this.calendarList = calendarList;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return calendarList == null ? 0 : calendarList.size();
	}

	@Override
	public NXHorizontalCalendarData getItem(int position) {
		return calendarList != null && (position < calendarList.size()) ? calendarList
				.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated and its holder injected once; reused cells get their holder back
		// from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_horizontal_calendar,
					null);
			viewholder = new ViewHolder();
			convertView.setTag(viewholder);

			ViewUtils.inject(viewholder, convertView);

		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// Cleared first so a cell whose position has no data item shows nothing.
		viewholder.tvWeekday.setText("");
		viewholder.tvDate.setText("");

		NXHorizontalCalendarData calendarData = getItem(position);

		if (calendarData != null) {

			viewholder.tvWeekday.setText(calendarData.getWeekdayString());

			viewholder.tvDate.setText(calendarData.getDayOfMonth());

			// Both branches set the date color and the circle's visibility, so a reused cell never
			// keeps the previous day's selection.
			if (calendarData.isSelected()) {
				
				viewholder.tvDate.setTextColor(context.getResources().getColor(
						R.color.primary_color));

				viewholder.imgDateSelectedCircle.setVisibility(View.VISIBLE);

			} else {
				viewholder.tvDate.setTextColor(context.getResources().getColor(
						R.color.text_dark_color));

				viewholder.imgDateSelectedCircle.setVisibility(View.INVISIBLE);
			}

		}
		// Only the final cell hides its separator; INVISIBLE keeps the line's space in the layout.
		if (position == calendarList.size() - 1) {
			viewholder.llVerticalLine.setVisibility(View.INVISIBLE);
		} else {

			viewholder.llVerticalLine.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {

		@ViewInject(R.id.tv_weekday)
		public TextView tvWeekday;

		@ViewInject(R.id.tv_date)
		public TextView tvDate;

		@ViewInject(R.id.img_date_selected_circle)
		public ImageView imgDateSelectedCircle;

		@ViewInject(R.id.ll_vertical_line)
		public AutoScaleLinearLayout llVerticalLine;
	}

}
