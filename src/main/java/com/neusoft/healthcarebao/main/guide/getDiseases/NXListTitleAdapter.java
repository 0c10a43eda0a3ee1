package com.neusoft.healthcarebao.main.guide.getDiseases;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.healthcarebao.R;

import java.util.List;
import java.util.Map;

/**
 * 左侧分类列表（人群、科室、部位）的适配器：选中的一行白底、主色文字，其余灰底。
 */
public class NXListTitleAdapter extends SimpleAdapter {

    private Context context;
    private int[] to;
    private int selectedPosition = -1;

    public NXListTitleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
            String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        this.to = to;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        View text = view.findViewById(to[0]);
        boolean selected = position == selectedPosition;
        view.setBackgroundColor(context.getResources().getColor(
                selected ? R.color.white : R.color.divider_color));
        if (text instanceof TextView) {
            ((TextView) text).setTextColor(context.getResources().getColor(
                    selected ? R.color.primary_color : R.color.text_dark_color));
        }
        return view;
    }
}
