/*
 * Feeds a list view with department rows, each taken from a map whose "deptName" value gives the
 * text and whose "selected" value picks the colours. The adapter reads the list it was given on
 * every call, so changes to that list show once the list view refreshes. Rows are recycled through
 * convertView.
 */
package com.neusoft.healthcarebao.main.hospital.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.healthcarebao.R;

import java.util.HashMap;
import java.util.List;

/**
 * 科室列表（一级或二级）的适配器：每行显示 "deptName"，带 "selected" 标记的行高亮。
 */
public class NXSelectDeptAdapter extends BaseAdapter {

    private Context context;
    private List<HashMap<String, Object>> list;
    private LayoutInflater inflater;

    public NXSelectDeptAdapter(Context context, List<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows at all.
        return list == null ? 0 : list.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the row's place in the list, not the
        // department.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_dept, parent, false);
        }
        TextView tvDeptName = (TextView) convertView.findViewById(R.id.tv_select_dept_name);
        HashMap<String, Object> dept = getItem(position);
        Object name = dept.get("deptName");
        tvDeptName.setText(name == null ? "" : name.toString());
        // The selected first-level department is shown on white in the primary colour.
        if (Boolean.TRUE.equals(dept.get("selected"))) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            tvDeptName.setTextColor(context.getResources().getColor(R.color.primary_color));
        } else {
            // Any value but Boolean.TRUE lands here, including a missing key or the string "true".
            // Setting both colours in each branch clears what a recycled row showed before.
            convertView.setBackgroundColor(0x00000000);
            tvDeptName.setTextColor(context.getResources().getColor(R.color.text_dark_color));
        }
        return convertView;
    }
}
