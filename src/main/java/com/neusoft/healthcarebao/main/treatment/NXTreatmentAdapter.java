/*
 * Binds treatment records to list rows, reusing row views through a ViewHolder kept in each view's
 * tag. getView fills each field from the record or clears it, so recycled rows keep no stale text.
 * Dates are cut from fixed positions of a yyyyMMddHHmm-style string. A year divider row is shown
 * when a record's year is earlier than the row above it, or than the current year for the first
 * row.
 */
package com.neusoft.healthcarebao.main.treatment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.telralor.api1.tf.resp.MedInfoDto;

import java.util.Calendar;
import java.util.List;

public class NXTreatmentAdapter extends BaseAdapter {
	private static final String TAG = "NXFragmentTreatmentAdapter";
	private static LogUtils logUtil = LogUtils.getLog();

	Context cxt;
	private LayoutInflater inflater = null;
	/**
	 * The list passed in, not a copy. The fragment clears and refills that same list.
	 */
	private List<MedInfoDto> list = null;

	public NXTreatmentAdapter(Context cxt, List<MedInfoDto> list) {
		this.cxt = cxt;
		inflater = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public MedInfoDto getItem(int position) {
		// A null list gives null. A position outside the list throws.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		MedInfoDto dto = getItem(position);

		logUtil.d(TAG, "in getView(), position=" + position + ", dto=" + dto);

		// A recycled view already carries its holder in its tag, so lookups run only when a row is
		// first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_treatment_item, null);

			if (convertView != null) {
				holder = new ViewHolder();
				holder.tvMedDay = (TextView) convertView
						.findViewById(R.id.tv_day);
				holder.tvMedTime = (TextView) convertView
						.findViewById(R.id.tv_time);

				holder.tvDistrictName = (TextView) convertView
						.findViewById(R.id.tv_city);
				holder.tvCardNo = (TextView) convertView
						.findViewById(R.id.tv_treat_number);
				holder.tvHospName = (TextView) convertView
						.findViewById(R.id.tv_hosp);
				holder.tvDept = (TextView) convertView
						.findViewById(R.id.tv_office);
				holder.tvDr = (TextView) convertView
						.findViewById(R.id.tv_doctor);
				holder.tvFee = (TextView) convertView.findViewById(R.id.tv_pay);
				holder.tvOrderDate = (TextView) convertView
						.findViewById(R.id.tv_treat_time);

				holder.tvStatus = (TextView) convertView
						.findViewById(R.id.tv_state);
				holder.tvDiverYear = (TextView) convertView.findViewById(R.id.tv_diver_year);

				holder.layoutDiverYear = (RelativeLayout) convertView.findViewById(R.id.layout_diver_year);

				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The medical date needs at least 12 characters. Characters 4–6 give the month, 6–8 the
		// day, 8–10 the hour and 10–12 the minute, shown as month+unit+day+unit and hour:minute.
		if (!TextUtils.isEmpty(dto.getMedDate())) {
			
			String month=dto.getMedDate().substring(4, 6);
			String day=dto.getMedDate().substring(6, 8);
			String hour=dto.getMedDate().substring(8, 10);
			String minute=dto.getMedDate().substring(10, 12);
			
			String monthStr = cxt.getResources().getString(R.string.month);
			String dayStr = cxt.getResources().getString(R.string.day);
			
			holder.tvMedDay.setText(month+monthStr+day+dayStr);
			holder.tvMedTime.setText(hour+":"+minute);
		} else {
			holder.tvMedDay.setText("");
			holder.tvMedTime.setText("");
		}

		if (!TextUtils.isEmpty(dto.getDistrictName())) {
			holder.tvDistrictName.setText(dto.getDistrictName());
		} else {
			holder.tvDistrictName.setText("");
		}

		if (!TextUtils.isEmpty(dto.getCardNo())) {
			holder.tvCardNo.setText(dto.getCardNo());
		} else {
			holder.tvCardNo.setText("");
		}

		if (!TextUtils.isEmpty(dto.getHospName())) {
			holder.tvHospName.setText(dto.getHospName());
		} else {
			holder.tvHospName.setText("");
		}
		if (!TextUtils.isEmpty(dto.getDept())) {
			holder.tvDept.setText(dto.getDept());
		} else {
			holder.tvDept.setText("");
		}

		if (!TextUtils.isEmpty(dto.getDr())) {
			holder.tvDr.setText(dto.getDr());
		} else if (TextUtils.isEmpty(dto.getDr())) {
			String str = cxt.getResources().getString(R.string.dept_appointment);
			holder.tvDr.setText(str);
		}

		if (!TextUtils.isEmpty(dto.getFee())) {
			holder.tvFee.setText(dto.getFee());
		} else {
			holder.tvFee.setText("");
		}

		if (!TextUtils.isEmpty(dto.getOrderDate())) {
			
			String month=dto.getOrderDate().substring(4, 6);
			String day=dto.getOrderDate().substring(6, 8);
			String hour=dto.getOrderDate().substring(8, 10);
			String minute=dto.getOrderDate().substring(10, 12);
			
			String year = dto.getOrderDate().substring(0, 4);
			String str = "年";
			String monthStr = cxt.getResources().getString(R.string.month);
			String dayStr = cxt.getResources().getString(R.string.day);
			
			// The row time omits the year, which goes to the divider label as the year plus "年".
			holder.tvOrderDate.setText(month+monthStr+day+dayStr+" "+hour+":"+minute);

			holder.tvDiverYear.setText(year + str);

			// show the year divider when this record is from an earlier year than the one above it
			// (than the current year at the top, or below a record without a date)
			if(position > 0 && !TextUtils.isEmpty(getItem(position - 1).getOrderDate())) {
				String yearThis = getItem(position).getOrderDate().substring(0,4);
				int yearintThis = Integer.parseInt(yearThis);
				logUtil.d(TAG,"yearThis=="+yearintThis);

				String yearAbove = getItem(position - 1).getOrderDate().substring(0,4);
				int yearintAbove = Integer.parseInt(yearAbove);
				logUtil.d(TAG,"yearAbove=="+yearintAbove);

				if(yearintThis < yearintAbove) {
					holder.layoutDiverYear.setVisibility(View.VISIBLE);
				} else {
					// GONE must be set explicitly, since a recycled row may still have the divider
					// visible.
					holder.layoutDiverYear.setVisibility(View.GONE);
				}
			} else {
				// The first row, or a row below one without an order date, compares its year with
				// the device's current year.
				Calendar c = Calendar.getInstance();
				int currentYear = c.get(Calendar.YEAR);
				logUtil.d(TAG,"currentYear = "+currentYear);
				String yearThis = getItem(position).getOrderDate().substring(0,4);
				int yearintThis = Integer.parseInt(yearThis);

				if(yearintThis < currentYear) {
					holder.layoutDiverYear.setVisibility(View.VISIBLE);
				} else {
					holder.layoutDiverYear.setVisibility(View.GONE);
				}
			}
		} else {
			holder.tvOrderDate.setText("");
			// Without an order date there is no year, so the divider is always hidden.
			holder.layoutDiverYear.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(dto.getStatus())) {
			holder.tvStatus.setText(dto.getStatus());
		} else {
			holder.tvStatus.setText("");
		}
		return convertView;
	}

	/**
	 * Caches each row's views so that binding avoids repeated findViewById calls.
	 */
	public static class ViewHolder {
		TextView tvMedDay;
		TextView tvMedTime;
		TextView tvDistrictName;
		TextView tvCardNo;
		TextView tvHospName;
		TextView tvDept;
		TextView tvDr;
		TextView tvFee;
		TextView tvOrderDate;
		TextView tvStatus;
		TextView tvDiverYear;
		RelativeLayout layoutDiverYear;
	}

}
