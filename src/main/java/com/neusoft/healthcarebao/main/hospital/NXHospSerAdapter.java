/*
 * Builds the service tiles for one hospital and routes a tap on an open tile to the matching
 * screen. The constructor calls getData, which builds nine tile maps in a fixed order, each with
 * an icon resource, a title string and an "opened" flag of "1" or "0" taken from NXHospServiceCode
 * support checks. getView binds a map to a recycled row through a ViewHolder stored as the row's
 * tag, and the click listener reads the holder's current position back from that tag. Taps on
 * closed tiles do nothing, and open tiles are told apart by comparing their title with string
 * resources.
 */
package com.neusoft.healthcarebao.main.hospital;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NioxApplication;
import com.neusoft.healthcarebao.main.base.NXBaseAdapter;
import com.neusoft.healthcarebao.main.hospital.experts.NXExpertsActivity;
import com.neusoft.healthcarebao.main.hospital.inhospitals.NXInHospitalsActivity;
import com.neusoft.healthcarebao.main.hospital.navigation.NXHospNavigationActivity;
import com.neusoft.healthcarebao.main.hospital.paylist.NXPaylistActivity;
import com.neusoft.healthcarebao.main.hospital.register.NXSelectAllDeptActivity;
import com.neusoft.healthcarebao.main.hospital.report.NXReportListActivity;
import com.neusoft.healthcarebao.main.treatment.outpatientexplian.NXTreatmentGuidelinesActivity;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.telralor.api1.tf.resp.GetHospResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医院服务列表的适配器
 */
@SuppressWarnings("unused")
public class NXHospSerAdapter extends NXBaseAdapter {
	private static final String TAG = "NXHospSerAdapter";
	private Context context;
	private String hospId;
	private List<Map<String, Object>> list;
	private LayoutInflater lyinflater;
	private Map<String, Object> map;
	private GetHospResp hospitalInfo;
	private static LogUtils logUtil = LogUtils.getLog();
	/**
	 * hospId must parse as an integer, because getData calls Integer.valueOf on it and throws
	 * NumberFormatException otherwise.
	 */
	public NXHospSerAdapter(Context context, GetHospResp hospitalInfo,
			String hospId) {
		this.context = context;
		this.hospitalInfo = hospitalInfo;
		this.hospId = hospId;
		this.lyinflater = LayoutInflater.from(context);
		this.list = getData();
	}

	@Override
	public int getCount() {
		// list is set by getData in the constructor, so these null checks only matter if that
		// assignment changes.
		return list != null ? list.size() : 0;
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map<String, Object> data = getItem(position);
		ViewHolder viewHolder;

		// Only a newly inflated row gets a listener and holder, and a recycled row reuses both.
		// For that reason the listener reads the position from the tag rather than capturing the
		// position parameter.
		if (convertView == null) {
			convertView = lyinflater.inflate(R.layout.activity_hospser, null);

			viewHolder = new ViewHolder();

			viewHolder.serIcon = (ImageView) convertView
					.findViewById(R.id.ser_icon);
			viewHolder.serTitle = (TextView) convertView
					.findViewById(R.id.ser_title);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NioxApplication app = NioxApplication
							.getInstance(context);
					if (v.getTag() instanceof ViewHolder) {
						Intent intent = new Intent();
						ViewHolder viewHolder = (ViewHolder) v.getTag();
						// This shadows the outer position argument with the holder's value, which
						// the binding step below refreshes on every getView call.
						final int position = viewHolder.position;

						// The flag is compared as a string, so only exactly "1" counts as open.
						if (list.get(position).get("opened").equals("1")) {
							// Dispatch is by displayed title. Each branch compares the tile's
							// title with a string resource, so getData and these branches must use
							// the same resources.
							if (list.get(position).get("ser_title")
									.equals(context.getResources()
											.getString(R.string.appointment))) {
								intent.setClass(context,
										NXSelectAllDeptActivity.class);
								// Registration receives hospId as a string plus the hospital name,
								// so hospitalInfo must be non-null here.
								intent.putExtra("hospId", hospId);
								intent.putExtra("hospName", hospitalInfo.getName());
								intent.putExtra("fromHosp", true);
								context.startActivity(intent);
							}
							
							else if (list
									.get(position)
									.get("ser_title")
									.equals(context.getResources().getString(
											R.string.hospinfo))) {
								intent.setClass(context,
										NXTreatmentGuidelinesActivity.class);
								intent.putExtra("hospId",
										Integer.parseInt(hospId));
								intent.putExtra("hospDescIsShow", true);
								context.startActivity(intent);
							} 
							
							else if (list
									.get(position)
									.get("ser_title")
									.equals(context.getResources().getString(
											R.string.hospguide))) {
								intent.setClass(context,
										NXTreatmentGuidelinesActivity.class);
								// Unlike the other branches, a non-numeric hospId falls back to -1
								// here instead of throwing.
								int iHospId = -1;
								try {
									logUtil.d(TAG, "hospId=" + hospId);
									iHospId = Integer.parseInt(hospId);
								} catch (Exception e) {

								}
								intent.putExtra("hospId", iHospId);
								context.startActivity(intent);
							} 
							
							else if (list
									.get(position)
									.get("ser_title")
									.equals(context.getResources().getString(
											R.string.hospmap))) {
								intent.setClass(context,
										NXHospNavigationActivity.class);
								intent.putExtra("hospId", hospId);
								context.startActivity(intent);
							} 
							
							else if (list
									.get(position)
									.get("ser_title")
									.equals(context.getResources().getString(
											R.string.report))) {
								// When logged out, a login broadcast is sent and no screen opens.
								// When logged in, the report list gets the id as an int plus the
								// hospital name.
								if (!app.isLogin()) {
									Intent intent1 = new Intent();
									intent1.setAction("android.intent.action.ShowLogin.BroadcastReceiver");
									context.sendBroadcast(intent1);
								} else {
									intent.setClass(context,
											NXReportListActivity.class);
									intent.putExtra("hospId",
											Integer.parseInt(hospId));
									intent.putExtra("hospName",
											hospitalInfo.getName());
									context.startActivity(intent);
								}
							}
							
							else if (list
									.get(position)
									.get("ser_title")
									.equals(context.getResources().getString(
											R.string.pay))) {
								if (!app.isLogin()) {
									Intent intent1 = new Intent();
									intent1.setAction("android.intent.action.ShowLogin.BroadcastReceiver");
									context.sendBroadcast(intent1);
								} else {
									intent.setClass(context,
											NXPaylistActivity.class);
									intent.putExtra("hospId",
											Integer.parseInt(hospId));
									intent.putExtra("hospName",
											hospitalInfo.getName());
									context.startActivity(intent);
								}
							}
							
							else if (list
									.get(position)
									.get("ser_title")
									.equals(context.getResources().getString(
											R.string.knowperson))) {
								intent.setClass(context,
										NXExpertsActivity.class);
								intent.putExtra("hospId",
										Integer.parseInt(hospId));
								context.startActivity(intent);
							}
							
							else if (list
									.get(position)
									.get("ser_title")
									.equals(context.getResources().getString(
											R.string.waiting))) {
							}
							
							else if (list
									.get(position)
									.get("ser_title")
									.equals(context.getResources().getString(
											R.string.inpatient))) {
								intent.setClass(context,
										NXInHospitalsActivity.class);
								intent.putExtra("hospId", hospId);
								context.startActivity(intent);
							}
						}
					}
				}
			});
			// The click listener's instanceof check relies on this tag, and without it every tap
			// would be ignored.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (viewHolder != null) {
			// The position is refreshed on each bind, so a reused row reports the item it now
			// shows.
			viewHolder.position = position;
			// ser_icon holds an Integer drawable id from getData, and the cast fails if a map
			// stores anything else.
			viewHolder.serIcon.setBackgroundResource((Integer) data
					.get("ser_icon"));
			viewHolder.serTitle.setText("" + data.get("ser_title"));
		}

		return convertView;
	}

	public List<Map<String, Object>> getData() {
		// Rebuilds list and the shared map field from scratch and returns the same list the field
		// now holds.
		list = new ArrayList<Map<String, Object>>();

		// Each tile starts with its closed icon and "0" and is switched to the open icon and "1"
		// only when its support check passes. For example, if REG_REGISTER supports the hospital,
		// this first tile ends with registration_open and opened "1".
		map = new HashMap<String, Object>();
		map.put("ser_icon", R.drawable.registration_close);
		map.put("opened", "0");
		if (NXHospServiceCode.REG_REGISTER.isSupport(Integer.valueOf(hospId))) {
			map.put("ser_icon", R.drawable.registration_open);
			map.put("opened", "1");
		}
		map.put("ser_title", context.getResources().getString(R.string.appointment));
		list.add(map);

		// The waiting tile has no support check, so it is always closed and its tap branch is
		// never reached.
		map = new HashMap<String, Object>();
		map.put("ser_icon", R.drawable.queue_close);
		map.put("opened", "0");
		map.put("ser_title", context.getResources().getString(R.string.waiting));
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("ser_icon", R.drawable.pay_close);
		map.put("opened", "0");
		// Payment opens when either the recipe-pay or the see-prescription service is supported.
		if (NXHospServiceCode.RECIPE_PAY.isSupport(Integer.valueOf(hospId))
				|| NXHospServiceCode.SEE_PRESCRIPTION.isSupport(Integer
						.valueOf(hospId))) {
			map.put("ser_icon", R.drawable.pay_open);
			map.put("opened", "1");
		}
		map.put("ser_title", context.getResources().getString(R.string.pay));
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("ser_icon", R.drawable.report_close);
		map.put("opened", "0");
		if (NXHospServiceCode.REPORT.isSupport(Integer
				.valueOf(hospId))) {
			map.put("ser_icon", R.drawable.report_open);
			map.put("opened", "1");
		}
		map.put("ser_title", context.getResources().getString(R.string.report));
		list.add(map);

		// The inpatient tile, like waiting, is always closed.
		map = new HashMap<String, Object>();
		map.put("ser_icon", R.drawable.in_hospital_close);
		map.put("opened", "0");
		map.put("ser_title", context.getResources().getString(R.string.inpatient));
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("ser_icon", R.drawable.navigation_close);
		map.put("opened", "0");
		if (NXHospServiceCode.HOSP_MAP.isSupport(Integer.valueOf(hospId))) {
			map.put("ser_icon", R.drawable.navigation_open);
			map.put("opened", "1");
		}
		map.put("ser_title", context.getResources().getString(R.string.hospmap));
		list.add(map);

		// Hospital info and the guide tile below use the same HOSP_MAP check as navigation, so
		// these three open or close together.
		map = new HashMap<String, Object>();
		map.put("ser_icon", R.drawable.intro_close);
		map.put("opened", "0");
		if (NXHospServiceCode.HOSP_MAP.isSupport(Integer.valueOf(hospId))) {
			map.put("ser_icon", R.drawable.intro_open);
			map.put("opened", "1");
		}
		map.put("ser_title", context.getResources().getString(R.string.hospinfo));
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("ser_icon", R.drawable.expert_close);
		map.put("opened", "0");
		// The experts tile's state follows the IN_PATIENT check.
		if (NXHospServiceCode.IN_PATIENT.isSupport(Integer.valueOf(hospId))) {
			map.put("ser_icon", R.drawable.expert_open);
			map.put("opened", "1");
		}
		map.put("ser_title", context.getResources().getString(R.string.knowperson));
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("ser_icon", R.drawable.guide_close);
		map.put("opened", "0");
		if (NXHospServiceCode.HOSP_MAP.isSupport(Integer.valueOf(hospId))) {
			map.put("ser_icon", R.drawable.guide_open);
			map.put("opened", "1");
		}
		map.put("ser_title", context.getResources().getString(R.string.hospguide));
		list.add(map);

		return list;
	}

	/**
	 * Caches one row's views and the list position the row currently shows, and is stored as the
	 * row's tag.
	 */
	static class ViewHolder {
		int position;
		ImageView serIcon;
		TextView serTitle;
	}
}
