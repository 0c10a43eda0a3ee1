/*
 * Turns a list of RegTargetDto doctor records into rows for a doctor schedule list. Each row shows
 * an avatar, name, level, remark, visit count, a consult icon and an evaluation line. getCount and
 * getItem read the list reference stored at construction. getView inflates a new row or reuses a
 * recycled one, and xUtils view injection fills the row's ViewHolder. An isFromHosp flag, set once
 * in the constructor, hides the appointment icon, and avatars load asynchronously through
 * BitmapUtils.
 */
package com.neusoft.healthcarebao.main.hospital.appointment.doctorSchedule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.utils.NXBitmapUtils;
import com.telralor.api1.tf.resp.RegTargetDto;

import java.util.List;

public class NXDoctorScheduleAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<RegTargetDto> regTargetDtoList;
	private Context context;
	private BitmapUtils bitmapUtils;

	public NXDoctorScheduleAdapter(Context context,
			List<RegTargetDto> regTargetDtoList) {
		this.inflater = LayoutInflater.from(context);
		this.regTargetDtoList = regTargetDtoList;
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
	}

	/**
	 * Defaults to false, so rows built through the two-argument constructor keep the appointment
	 * icon as the layout or recycled row left it.
	 */
	private boolean isFromHosp = false;

	public NXDoctorScheduleAdapter(Context context,
			List<RegTargetDto> regTargetDtoList, boolean isFromHosp) {
		this.inflater = LayoutInflater.from(context);
		this.regTargetDtoList = regTargetDtoList;
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
		this.isFromHosp = isFromHosp;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		return regTargetDtoList != null ? regTargetDtoList.size() : 0;
	}

	@Override
	public RegTargetDto getItem(int position) {
		// Returns null for a null list or a position at or past the end; getView checks for that
		// null before binding.
		return regTargetDtoList != null && position < regTargetDtoList.size() ? regTargetDtoList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// With no recycled row, a new one is inflated, its holder fields are filled from the
		// @ViewInject ids, and the holder is kept in the tag so reused rows skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.listview_item_doctor_schedule, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// reset
		holder.tvName.setText("");
		holder.tvLevel.setText("");
		holder.tvRemark.setText("");

		// set
		RegTargetDto doctorScheduleDto = getItem(position);
		// A null item leaves only name, level and remark cleared; the avatar, count and icons keep
		// whatever the recycled row showed.
		if (doctorScheduleDto != null) {
			// Any exception while binding is printed and swallowed, so the row is returned partly
			// filled instead of breaking the list.
			try {
				loadImage(holder.imgHeader, doctorScheduleDto);
				String doctorName = doctorScheduleDto.isSetName() ? doctorScheduleDto
						.getName() : "";
				holder.tvName.setText(doctorName);

				String doctorLevel = doctorScheduleDto.isSetLevelName() ? doctorScheduleDto
						.getLevelName() : "";
				holder.tvLevel.setText(doctorLevel);

				// The remark falls back to the no_content string; the shown text is the
				// remark_text label, a colon, then the remark, e.g. label "Remark" with remark "AM
				// only" gives "Remark:AM only".
				String doctorRemark = context.getResources().getString(
						R.string.no_content);
				if (doctorScheduleDto.isSetRemark()) {
					doctorRemark = doctorScheduleDto.getRemark();
				}
				
				holder.tvRemark.setText(context.getResources().getString(
						R.string.remark_text)
						+ ":" + doctorRemark);

				// An unset total shows as "0".
				int doctorVisitCount = 0;
				if (doctorScheduleDto.isSetTotalVisited()) {
					doctorVisitCount = doctorScheduleDto.getTotalVisited();
				}
				// 问诊人数
				holder.tvTotalVisited.setText(String.valueOf(doctorVisitCount));

				// 去医院页面，预约不可用
				if (isFromHosp) {
					// This is the only place the icon's visibility is changed here, so it is
					// hidden but never made visible again.
					holder.imgAppointmentAvailable.setVisibility(View.GONE);
				}

				// 可以问诊 ，图片可见
				if (doctorScheduleDto.isSetIsConsulted()
						&& doctorScheduleDto.isIsConsulted()) {
					holder.imgConsultAvailable.setVisibility(View.VISIBLE);
				} else {
					holder.imgConsultAvailable.setVisibility(View.GONE);
				}

				//医生评论
				if(!TextUtils.isEmpty(doctorScheduleDto.getEvaluation())){
					holder.tvEvaluate.setText(doctorScheduleDto.getEvaluation());
					holder.imgEvaluate.setBackgroundResource(R.drawable.evaluate_star_normal);
					
				}else if(TextUtils.isEmpty(doctorScheduleDto.getEvaluation())){
					String noContent=context.getResources().getString(R.string.no_content);
					holder.tvEvaluate.setText(noContent);
					holder.imgEvaluate.setBackgroundResource(R.drawable.evaluate_star_none);
					
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	private void loadImage(final ImageView imgHeader, RegTargetDto targetDto) {
		// The request URI is the header URL with ".png" appended.
		bitmapUtils.display(imgHeader, targetDto.getHeaderUrl() + ".png",
				new BitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView container,
							String uri, Bitmap bitmap,
							BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						// On success the loaded bitmap goes through NXBitmapUtils.toRoundBitmap
						// and that result is shown in place of the raw bitmap.
						container.setImageBitmap(NXBitmapUtils
								.toRoundBitmap(bitmap));
					}

					@Override
					public void onLoadFailed(ImageView container, String uri,
							Drawable drawable) {

					}

					@Override
					public void onLoading(ImageView container, String uri,
							BitmapDisplayConfig config, long total,
							long current) {

					}
				});
	}

	public static class ViewHolder {

		@ViewInject(R.id.img_header)
		public ImageView imgHeader;

		@ViewInject(R.id.tv_name)
		public TextView tvName;

		@ViewInject(R.id.tv_level)
		public TextView tvLevel;

		@ViewInject(R.id.tv_doctor_remark)
		public TextView tvRemark;

		@ViewInject(R.id.tv_total_visited)
		public TextView tvTotalVisited;

		// 可预约的图片
		@ViewInject(R.id.img_appointment_available)
		public ImageView imgAppointmentAvailable;

		// 可问诊的图片
		@ViewInject(R.id.img_consult_available)
		public ImageView imgConsultAvailable;
		
		@ViewInject(R.id.img_evaluate_star)
		public ImageView imgEvaluate;//评价图片
		@ViewInject(R.id.tv_evaluate)
		public TextView tvEvaluate;//评价
		


	}
}
