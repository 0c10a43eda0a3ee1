/*
 * Shows bookable time slots in a list with sticky section headers. The constructor sorts the
 * caller's slot list in place by department id. getHeaderId groups rows under the upper-case first
 * letter of the pinyin of each department name, and getHeaderView labels that header with the
 * department name of the row it is drawn for. getView turns each slot into a time label, a
 * registration level and a fee. A slot's label and row are grayed when isFull says it has no
 * places left, or when its end time is earlier than the device clock.
 */
package com.neusoft.healthcarebao.main.hospital.appointment.doctorTimePoint;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.utils.Char2Pinyin;
import com.neusoft.healthcarebao.utils.DateUtils;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.telralor.api1.tf.resp.RegPointDto;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 *
 * @描述: 号源列表提供器[身份]
 */
public class NXDoctorTimePointAdapter extends BaseAdapter  implements StickyListHeadersAdapter{

	public static final String TAG = NXDoctorTimePointAdapter.class
			.getSimpleName();

	private static LogUtils logUtil = LogUtils.getLog();

	private LayoutInflater inflater;

	/**
	 * The caller's list itself, held by reference; the constructor reorders it, so the caller sees
	 * the new order too.
	 */
	private List<RegPointDto> regPointsDtoList;

	private Context context;

	private DateUtils dateUtils;

	public NXDoctorTimePointAdapter(Context context,
			List<RegPointDto> regPointsDtoList) {
		this.inflater = LayoutInflater.from(context);
		this.regPointsDtoList = regPointsDtoList;
		this.context = context;
		dateUtils = DateUtils.getInstance();
		
		// Sorting here, before any row is drawn, fixes the row order by department id. Every slot
		// must have a non-null department id, or compare throws a NullPointerException.
		Comparator<RegPointDto> comp = new SortComparator(); 		
		Collections.sort(this.regPointsDtoList,comp);
 	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder headerHolder;
		
		// A new header view is inflated and its holder injected only once; later calls reuse the
		// holder stored in the view's tag.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.header_doctor_time_point, parent, false);
			
			headerHolder = new HeaderViewHolder();
			ViewUtils.inject(headerHolder, convertView);
			convertView.setTag(headerHolder);
		}
		else {
			headerHolder = (HeaderViewHolder) convertView.getTag();
		}
		
 		RegPointDto dto = getItem(position);
		if(dto != null) {
 
 			String deptName = dto.getDeptName();
 
 			headerHolder.tvDeptName.setText(deptName); 			
 		}

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		RegPointDto dto = getItem(position);
		if(dto != null) {
			
			String deptName = dto.getDeptName();
			
			// The header id is the character code of the upper-cased first letter of the pinyin of
			// the department name's first character. If that pinyin begins with "n", the id is
			// 'N', i.e. 78, so every department whose name starts that way shares one header. The
			// department name must be non-empty, because charAt(0) needs a character.
			char firstLetter =  Char2Pinyin
					.str2Pinyin(deptName.charAt(0)).toUpperCase()
					.charAt(0);			
			
			return firstLetter;

		}
		
		// Positions past the end of the list fall into header 0.
		return 0;
	}
	
	@Override
	public int getCount() {
		return regPointsDtoList != null ? regPointsDtoList.size() : 0;
	}

	@Override
	public RegPointDto getItem(int position) {
		// Returns null for a null list or for a position at or past its end; the callers check for
		// null before binding.
		return regPointsDtoList != null && position < regPointsDtoList.size() ? regPointsDtoList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_doctor_time_point,
					null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Cleared first so a recycled row does not keep the previous slot's texts when this slot
		// lacks them.
		viewHolder.tvDoctorTimePoint.setText("");
		viewHolder.tvRegLevel.setText("");
		viewHolder.tvTotalFee.setText("");

		RegPointDto regPointDto = getItem(position);
		if (regPointDto != null) {

			String pointType = regPointDto.isSetPointType() ? regPointDto
					.getPointType() : "";
					
			// With no point type the time text stays blank, and the text color and background are
			// not changed.
			if(!TextUtils.isEmpty(pointType)) {
				
				boolean isNeedTimePointGray = false;
				
				String timePoint = "";
				
				// Type "0" shows the point's name as is, "1" shows start and end as hour-minute
				// joined by a dash, and any other type shows the start only.
				if ("0".equals(pointType)) {
				
					// Type0:直接显示点名 如 上午 下午
					timePoint = regPointDto.isSetPointName() ? regPointDto
							.getPointName() : "";
				} else if ("1".equals(pointType)) {
					
					// Type1：显示起始时间-截止时间
					String startTime = regPointDto.isSetStartTime() ?  
							regPointDto.getStartTime()
							: "";
					String endTime = regPointDto.isSetEndTime() ? 
							regPointDto.getEndTime()
							: "";
		 
					// Both strings go through the YYYYMMDDHHMMSS parser before being reformatted
					// with getHHMMString.
					Date startDate = dateUtils.getDateByYYYYMMDDHHMMSSString(startTime);
					Date endDate = dateUtils.getDateByYYYYMMDDHHMMSSString(endTime);
					
					timePoint = dateUtils.getHHMMString(startDate)
							+ "-"
							+ dateUtils.getHHMMString(endDate);
					
				} else {
					// 其他类型：显示起始时间
					String startTime = regPointDto.isSetStartTime() ? 
							regPointDto.getStartTime() : "";
				
					Date startDate = dateUtils.getDateByYYYYMMDDHHMMSSString(startTime);
					timePoint = dateUtils.getHHMMString(startDate);
				}
				
				// 如果号源已满，追加约满提示并显示灰色
				if (isFull(regPointDto)) {
					
					// The full notice is appended after two spaces, so a full slot reads as its
					// time followed by the app's full text.
					isNeedTimePointGray = true;
					timePoint += "  " + 
							context.getResources().getString(R.string.appointment_full);					
				}
				
				viewHolder.tvDoctorTimePoint.setText(timePoint);
				 
				// The expiry check reads the end time for every point type, even type "0", and
				// compares it with the current device time in milliseconds.
				String endTime = regPointDto.getEndTime();
				
				Date endDate = dateUtils.getDateByYYYYMMDDHHMMSSString(endTime);
				
				Date nowDate = new Date();
				
				if(endDate.getTime() < nowDate.getTime()) {
					// 如果号源已经过期 ，显示灰色
					isNeedTimePointGray = true;
				}
				
				// Both branches set the text color and the background, so a recycled row shows the
				// state of the slot it now holds.
				if(isNeedTimePointGray) {
					
					viewHolder.tvDoctorTimePoint.setTextColor(context.getResources().getColor(
							R.color.text_gray_color));
					convertView.setBackgroundColor(context.getResources().getColor(
							R.color.background_divider_color));
 				
				} else {
					
					viewHolder.tvDoctorTimePoint.setTextColor(context.getResources().getColor(
							R.color.text_primary_color));
					convertView.setBackgroundColor(context.getResources().getColor(
							R.color.background_primary_color));		
					
				}
			}
 
			String regLevel = regPointDto.isSetRegLevelName() ? regPointDto
					.getRegLevelName() : "";
			viewHolder.tvRegLevel.setText(regLevel);

			String totalFee = regPointDto.isSetTotalFee() ? regPointDto
					.getTotalFee() : "";
			// The fee is shown only when present, prefixed by the currency sign string and a
			// space.
			if (!TextUtils.isEmpty(totalFee)) {
				viewHolder.tvTotalFee.setText(context.getString(R.string.money_sign)
						+ " " + totalFee);
			}

		}

		return convertView;
	}

	public static class HeaderViewHolder {
		
		@ViewInject(R.id.tv_dept_name)
		TextView tvDeptName;
 	}

	public static class ViewHolder {

		@ViewInject(R.id.tv_doctor_time_point)
		public TextView tvDoctorTimePoint;

		@ViewInject(R.id.tv_reg_level)
		public TextView tvRegLevel;

		 
		@ViewInject(R.id.tv_total_fee)
		public TextView tvTotalFee;
	}
	   
    /**
     * A slot is full when its remaining count (rmngNum) is zero or less; an unset count is not
     * known to be full.
     */
    static boolean isFull(RegPointDto point) {
        // A remaining count of "3" gives false, and "0" or "-1" gives true. Text that is not a
        // whole number makes parseInt throw NumberFormatException out of getView.
        String rmngNum = point.getRmngNum();
        return !TextUtils.isEmpty(rmngNum) && Integer.parseInt(rmngNum) <= 0;
    }

    /**
     * Orders slots by department id as plain strings, so "10" sorts before "9". Equal ids keep
     * their relative order because Collections.sort is stable.
     */
    class SortComparator implements Comparator<RegPointDto>{

        @Override
        public int compare(RegPointDto lhs, RegPointDto rhs) {
        	
        	String str1 = lhs.getDeptId();
        	String str2 = rhs.getDeptId();
         	return str1.compareTo(str2);

        }
    }		
}
