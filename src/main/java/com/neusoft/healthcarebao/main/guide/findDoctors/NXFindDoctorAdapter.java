/*
 * Fills the rows of a doctor list with FindDoctorOutput records. A row view is inflated from
 * item_find_doctors only when no recycled view is offered, and its child views are cached in a
 * ViewHolder stored as the view's tag. Each getView call first restores the visibility and picture
 * that earlier records may have changed. It then starts an asynchronous head-image load through
 * BitmapUtils, whose callback rounds the bitmap, and fills the texts and icons from the record.
 */
package com.neusoft.healthcarebao.main.guide.findDoctors;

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
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.NXBitmapUtils;
import com.telralor.api1.tf.resp.FindDoctorOutput;

import java.util.List;

public class NXFindDoctorAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;

	/**
	 * Kept as the caller's own list reference, so the rows follow whatever that list holds when
	 * the view is next drawn.
	 */
	private List<FindDoctorOutput> list = null;
	private BitmapUtils bitmapUtils;

	private static final String TAG = "NXFindDoctorAdapter";
	private static LogUtils logUtil = LogUtils.getLog();

	private Context cxt;



	public NXFindDoctorAdapter(Context cxt, List<FindDoctorOutput> list) {
		this.cxt = cxt;
		this.inflater = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		bitmapUtils = new BitmapUtils(cxt);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not asked for a row that getItem would
		// return as null.
		return list == null ? 0 : list.size();
	}

	@Override
	public FindDoctorOutput getItem(int position) {
		// The position must lie in [0, size), otherwise List.get throws.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when records are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FindDoctorOutput dto = getItem(position);
		logUtil.d(TAG, "in getView(), position=" + position + ", dto=" + dto);
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_find_doctors, null);
			holder = new ViewHolder();
			// Fills every @ViewInject field of the holder with the child view of that id. The tag
			// lets a recycled view reuse the holder without new lookups.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The remark, department and separator branches below may hide these views for one record.
		// Without this reset, a recycled row would keep them hidden for the next record.
		holder.tvLine.setVisibility(View.VISIBLE);
		holder.tvHospName.setVisibility(View.VISIBLE);
		holder.tvDepartment.setVisibility(View.VISIBLE);
		holder.tvRemark.setVisibility(View.VISIBLE);
		holder.tvRemarkTitle.setVisibility(View.VISIBLE);
		// 头像加载完成后显示为圆形; a recycled row first gets the default picture back, so a doctor
		// without a head image, or whose image fails to load, never shows the previous doctor's.
		holder.ivDoctor.setImageResource(R.drawable.doctor_man);
		// The image address is the head image value with ".png" appended, so "abc" loads
		// "abc.png".
		if (dto.isSetHeadImg()) {
			BitmapLoadCallBack<ImageView> iCallback = new BitmapLoadCallBack<ImageView>() {

				@Override
				public void onLoadFailed(ImageView imageView, String uri,
 Drawable drawable) {
				}

				// Replaces the loaded image with a round copy of it; a failed load leaves the default
				// picture.
				@Override
				public void onLoadCompleted(ImageView imageView, String uri,
						Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					imageView.setImageBitmap(NXBitmapUtils
							.toRoundBitmap(bitmap));
				}
			};
			bitmapUtils.display(
					holder.ivDoctor,
					dto.getHeadImg()
							+ ".png", iCallback);
		}

		// 医生名字
		if (!TextUtils.isEmpty(dto.getDocName())) {
			String doctorName = dto.getDocName();
			holder.tvDoctorName.setText(doctorName);
		}

		// 如果医生职位
		if (!TextUtils.isEmpty(dto.getLevelName())) {
			String doctorPosition = dto.getLevelName();
			holder.tvDoctorPosition.setText(doctorPosition);
		}
		// 是否可以挂号
		if (!TextUtils.isEmpty(dto.getIsRegisted())) {
			// Only "1" and "0" change the icon. An empty or other value leaves it as the recycled
			// row last had it, and the same holds for the consult icon below.
			if (dto.getIsRegisted().equals("1")) {// 可以挂号
				holder.ivRegistration.setVisibility(View.VISIBLE);
			} else if (dto.getIsRegisted().equals("0")) {// 不可以
				holder.ivRegistration.setVisibility(View.GONE);
			}
		}

		if (!TextUtils.isEmpty(dto.getIsExpert())) {
			if (dto.getIsExpert().equals("1")) {// 可以会诊
				holder.ivConsult.setVisibility(View.VISIBLE);
			} else if (dto.getIsExpert().equals("0")) {// 不可以
				holder.ivConsult.setVisibility(View.GONE);
			}
		}

		// 评价分数，没有评价时显示无内容
		if (!TextUtils.isEmpty(dto.getEvaluation())) {
			String evaluate = dto.getEvaluation();
			holder.tvEvaluate.setText(evaluate);
			// The star background follows the score: the normal star with a score, the empty star
			// with the no-content text.
			holder.ivEvaluate.setBackgroundResource(R.drawable.evaluate_star_normal);

		} else if (TextUtils.isEmpty(dto.getEvaluation())) {
			String evaluate = cxt.getResources().getString(R.string.no_content);
			holder.ivEvaluate
					.setBackgroundResource(R.drawable.evaluate_star_none);
			holder.tvEvaluate.setText(evaluate);

		}

		// 就诊次数量
		if (!TextUtils.isEmpty(dto.getTotalVisits())) {
			String treatNum = dto.getTotalVisits();
			holder.tvTreatNumber.setText(treatNum);
		} else if (TextUtils.isEmpty(dto.getTotalVisits())) {
			// A missing visit count is shown as "0" rather than left blank.
			holder.tvTreatNumber.setText("0");
		}

		// 医院名称
		if (!TextUtils.isEmpty(dto.getHospName())) {
			String hospName = dto.getHospName();
			holder.tvHospName.setText(hospName);
		} else {
			// The hospital name is cleared, not hidden, so the text view keeps its place in the
			// row.
			holder.tvHospName.setText("");
		}

		// 科室
		if (!TextUtils.isEmpty(dto.getDeptName())) {
			String department = dto.getDeptName();
			holder.tvDepartment.setText(department);
		} else if (TextUtils.isEmpty(dto.getDeptName())) {
			// Without a department, both the department text and its separator line are hidden.
			holder.tvDepartment.setVisibility(View.GONE);
			holder.tvLine.setVisibility(View.GONE);
		}

		// 备注
		if (!TextUtils.isEmpty(dto.getRemark())) {
			String remark = dto.getRemark();
			holder.tvRemark.setText(remark);
		} else if (TextUtils.isEmpty(dto.getRemark())) {
			// The remark title is hidden together with the remark, so no label appears without
			// text.
			holder.tvRemarkTitle.setVisibility(View.GONE);
			holder.tvRemark.setVisibility(View.GONE);
			
		}
		// The separator shows only when both names are present. For example, an empty hospital
		// name with department "Cardiology" still hides the line, although the department text
		// stays visible.
		if(TextUtils.isEmpty(dto.getHospName()) || TextUtils.isEmpty(dto.getDeptName())){
			holder.tvLine.setVisibility(View.GONE);
			
		}

		return convertView;
	}

	/**
	 * Each field is filled by ViewUtils.inject from the view id in its annotation when a row is
	 * first inflated.
	 */
	public static class ViewHolder {
		@ViewInject(R.id.tv_line)
		TextView tvLine;
		@ViewInject(R.id.iv_doctor_img)
		ImageView ivDoctor;
		@ViewInject(R.id.tv_doctor_name)
		TextView tvDoctorName;
		@ViewInject(R.id.tv_doctor_position)
		TextView tvDoctorPosition;
		@ViewInject(R.id.iv_registration)
		ImageView ivRegistration;
		@ViewInject(R.id.iv_consult)
		ImageView ivConsult;
		@ViewInject(R.id.iv_evaluate)
		ImageView ivEvaluate;
		@ViewInject(R.id.tv_evaluate)
		TextView tvEvaluate;// 评价
		@ViewInject(R.id.treat_num)
		TextView tvTreatNum;// 就诊次数
		@ViewInject(R.id.tv_treat_num)
		TextView tvTreatNumber;
		@ViewInject(R.id.tv_hosp_name)
		// 医院名称
		TextView tvHospName;
		@ViewInject(R.id.tv_department)
		TextView tvDepartment;
		@ViewInject(R.id.tv_remark_title)
		TextView tvRemarkTitle;
		@ViewInject(R.id.tv_remark)
		TextView tvRemark;
		@ViewInject(R.id.iv_isapprove)
		ImageView ivIsapprove;

	}
}
