/*
 * Adapter for the hospital level list. Each row shows the "name" value of one map and a check
 * icon. The icon is visible only on the row whose position equals the int saved under
 * "levelHospSelected" in the "User" preferences. Because that index is read again on every
 * getView, a notifyDataSetChanged after the preference is written is enough to move the mark.
 */
package com.neusoft.healthcarebao.main.guide.getHosps.filtrate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NXGetHospsFiltrateLevelAdapter extends BaseAdapter {

	private static final String TAG = "NXGetHospsFiltrateLevelAdapter";
	private static LogUtils logUtil = LogUtils.getLog();
	private LayoutInflater inflater = null;
	private ArrayList<HashMap<String, String>> list = null;
	private Context cxt;
	private SharedPrefUtils sharedPrefUtils;

	public NXGetHospsFiltrateLevelAdapter(Context cxt,
			ArrayList<HashMap<String, String>> list) {
		super();
		this.cxt = cxt;
		this.inflater = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
	}

	public int getCount() {
		// A null list is treated as empty.
		return list == null ? 0 : list.size();
	}

	public HashMap<String, String> getItem(int position) {
		// With a non-null list, a position outside the list makes get throw.
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		HashMap<String, String> dto = getItem(position);
		sharedPrefUtils = SharedPrefUtils.getInstance("User");
		// The -1 default matches no row, so every check icon stays hidden until a level has been
		// saved.
		int positionSelect = sharedPrefUtils.getInt("levelHospSelected", -1);
		// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_find_doctors_filtrate, null);
			if (convertView != null) {
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.ivSelected = (ImageView) convertView
						.findViewById(R.id.iv_Selected);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		logUtil.d(TAG, "dto.get(name)" + dto.get("name"));
		holder.tvName.setText(dto.get("name").toString());
		// Both branches set the visibility, so a recycled row cannot keep a mark from the position
		// it showed before.
		if (positionSelect == position) {
			holder.ivSelected.setVisibility(View.VISIBLE);
		} else {
			holder.ivSelected.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView tvName;
		ImageView ivSelected;
	}
}
