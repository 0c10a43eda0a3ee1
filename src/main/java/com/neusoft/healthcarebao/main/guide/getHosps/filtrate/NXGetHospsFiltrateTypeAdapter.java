/*
 * Adapter for the hospital type list. It works like the level adapter but reads "typeHospSelected"
 * from the "User" preferences to decide which row shows its check icon. The saved index is fetched
 * on every getView, so after a click writes the new position, notifyDataSetChanged redraws the
 * mark on the chosen row.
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

public class NXGetHospsFiltrateTypeAdapter extends BaseAdapter {

	private static final String TAG = "NXGetHospsFiltrateTypeAdapter";
	private static LogUtils logUtil = LogUtils.getLog();
	private LayoutInflater inflater = null;
	private ArrayList<HashMap<String, String>> list = null;
	private Context cxt;
	private SharedPrefUtils sharedPrefUtils;

	public NXGetHospsFiltrateTypeAdapter(Context cxt,
			ArrayList<HashMap<String, String>> list) {
		super();
		this.cxt = cxt;
		this.inflater = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
	}

	public int getCount() {
		// A null list gives zero rows.
		return list == null ? 0 : list.size();
	}

	public HashMap<String, String> getItem(int position) {
		// With a non-null list, get throws for a position outside the list.
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		HashMap<String, String> dto = getItem(position);
		sharedPrefUtils = SharedPrefUtils.getInstance("User");
		// If no type has been saved, -1 is returned, which equals no position, so no row is
		// marked.
		int positionSelect = sharedPrefUtils.getInt("typeHospSelected", -1);
		// A reused row gets its holder back from the tag, and only newly inflated rows look up
		// their child views.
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
		// Visibility is set in both branches, so a recycled row drops a mark it showed for another
		// position.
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
