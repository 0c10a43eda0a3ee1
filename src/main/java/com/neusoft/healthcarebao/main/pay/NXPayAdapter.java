/*
 * Adapts the shared list of NXPayDataModel rows to the pay-way ListView, drawing each row's icon,
 * name and checked or unchecked mark from its model. The list is held by reference, so selection
 * changes made by the activity appear after notifyDataSetChanged.
 */
package com.neusoft.healthcarebao.main.pay;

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

import java.util.List;

public class NXPayAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<NXPayDataModel> payWaysList;

	public NXPayAdapter(Context context, List<NXPayDataModel> payWaysList) {
		inflater = LayoutInflater.from(context);
		this.payWaysList = payWaysList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return payWaysList != null ? payWaysList.size() : 0;
	}

	@Override
	public NXPayDataModel getItem(int position) {
		// Returns null for a position past the end or when the list is null.
		return payWaysList != null && position < payWaysList.size() ? payWaysList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled: a new row is inflated and its views are injected into a ViewHolder
		// kept in the tag, and reused rows read that holder back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pay_way, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			// Clears the name first so that a recycled row shows no stale text when its item is
			// null.
			viewHolder.tvPayWay.setText("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		NXPayDataModel dataModel = getItem(position);
		if (dataModel != null) {
			try {
				viewHolder.imgPayWay.setImageResource(dataModel.getPayWayIconResId());
				viewHolder.tvPayWay.setText(dataModel.getPayNameStringId());
				// Reads the flag directly; the activity's click handler keeps it set on one row at
				// a time.
				if (dataModel.isSelected) {
					viewHolder.imgCheckStatus.setBackgroundResource(R.drawable.check_on);
				} else {
					viewHolder.imgCheckStatus.setBackgroundResource(R.drawable.check_off);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	public static class ViewHolder {
		@ViewInject(R.id.img_pay_way)
		public ImageView imgPayWay;

		@ViewInject(R.id.tv_pay_way)
		public TextView tvPayWay;

		@ViewInject(R.id.img_check_status)
		public ImageView imgCheckStatus;
	}
}
