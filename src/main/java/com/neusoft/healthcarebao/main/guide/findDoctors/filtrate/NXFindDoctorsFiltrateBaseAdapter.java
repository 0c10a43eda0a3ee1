/*
 * Renders the department rows of the filter screen, each row showing a name and a check mark. The
 * list of row maps is held by reference, and the "name" entry of each map is shown. The check mark
 * state is not kept in the adapter: getView reads the "deptSelected" int from the "User"
 * preferences on every call and shows the mark only on the row whose position equals it. The
 * activity therefore writes that key and then calls notifyDataSetChanged.
 */
package com.neusoft.healthcarebao.main.guide.findDoctors.filtrate;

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

public class NXFindDoctorsFiltrateBaseAdapter extends BaseAdapter{
	private static final String TAG = "NXFindDoctorsFiltrateBaseAdapter";
	private static LogUtils logUtil = LogUtils.getLog();
	private SharedPrefUtils sharedPrefUtils;
	private LayoutInflater inflater = null;
	private ArrayList<HashMap<String, String>> list = null;
	private Context cxt;
	
	public NXFindDoctorsFiltrateBaseAdapter(Context cxt, ArrayList<HashMap<String, String>>list) {
		this.cxt = cxt;
		inflater = (LayoutInflater)cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;

	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return (list == null) ? 0 : list.size();
	}
	
	@Override
	public HashMap<String, String> getItem(int position) {
		return (list == null)? null: list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	//先绑定列表数据，放置从网络异步获取到的文字，再判断并显示对应科室分类选中状态
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		HashMap<String, String> dto = getItem(position);
		sharedPrefUtils = SharedPrefUtils.getInstance("User");
		// The default of -1 matches no row, so nothing is checked before the first click.
		int positionSelect = sharedPrefUtils.getInt("deptSelected", -1);//选中的位置
		//适配器作用：1 将标签转为View对象。2  保存子控件的引用，提高效率
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_find_doctors_filtrate, null);
			if(convertView != null) {
				holder = new ViewHolder();
				//封装控件
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_type);
				holder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_Selected);
				// The holder kept in the tag lets recycled rows skip findViewById in the else
				// branch.
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		//取出数据
		logUtil.d(TAG, "dto.get(name)" + dto.get("name"));
		// Each row map must hold a "name" entry, or toString throws.
		holder.tvName.setText(dto.get("name").toString());
		//显示与隐藏
		logUtil.d(TAG, "position for seleed = "+positionSelect);
		// Visibility is set in both branches because a recycled row still carries the previous
		// row's state.
		if (positionSelect == position) {
			holder.ivSelected.setVisibility(ImageView.VISIBLE);
		} else {
			holder.ivSelected.setVisibility(ImageView.GONE);
		}
		return convertView;
	}
	public static class ViewHolder {
		TextView tvName;
		ImageView ivSelected;
	}
}
