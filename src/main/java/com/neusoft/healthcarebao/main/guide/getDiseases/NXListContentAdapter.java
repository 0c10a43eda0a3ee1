/*
 * Lets SimpleAdapter bind each row, then colours the view whose id is the first entry of to. The
 * row at selectedPosition gets the primary colour and every other row the dark text colour; -1
 * selects none. setSelectedPosition only stores the value, so the colours change when rows are
 * next bound.
 */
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
 * 右侧疾病列表的适配器：点中的疾病以主色文字显示。
 */
public class NXListContentAdapter extends SimpleAdapter {

    protected Context context;
    /**
     * Kept because the first target id names the view to colour.
     */
    private int[] to;
    protected int selectedPosition = -1;

    public NXListContentAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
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
        // Both branches set a colour, so a reused row never keeps an old highlight.
        if (text instanceof TextView) {
            ((TextView) text).setTextColor(context.getResources().getColor(
                    position == selectedPosition ? R.color.primary_color : R.color.text_dark_color));
        }
        return view;
    }
}
