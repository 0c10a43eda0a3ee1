/*
 * Adds a row background on top of the parent's text colouring, using the same selectedPosition:
 * white for the selected row, the divider colour for the rest.
 */
package com.neusoft.healthcarebao.main.guide.getDiseases;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.healthcarebao.R;

import java.util.List;
import java.util.Map;

/**
 * 左侧分类列表（人群、科室、部位）的适配器：选中的一行白底、主色文字，其余灰底。
 */
public class NXListTitleAdapter extends NXListContentAdapter {

    public NXListTitleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
            String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Set on every bind, so reused rows lose the white background when they are no longer
        // selected.
        view.setBackgroundColor(context.getResources().getColor(
                position == selectedPosition ? R.color.white : R.color.divider_color));
        return view;
    }
}
