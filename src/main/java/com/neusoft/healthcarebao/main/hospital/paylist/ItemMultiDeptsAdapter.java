/*
 * Shows a list of prescription items, one row each, with the item name, department and location. A
 * row is inflated only when no convertView is offered, and every text is set on each bind. An
 * empty department or location is shown as the please-ask-in-the-hospital text.
 */
package com.neusoft.healthcarebao.main.hospital.paylist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.healthcarebao.R;
import com.telralor.api1.tf.resp.RecipeItemDto;

import java.util.List;

/**
 * 多个执行科室的对话框列表：每个处方项目一行，显示项目名称、执行科室和执行地点。
 */
public class ItemMultiDeptsAdapter extends BaseAdapter {

    private List<RecipeItemDto> recipeItems;
    private Context mContext;
    private LayoutInflater inflater;

    public ItemMultiDeptsAdapter(List<RecipeItemDto> recipeItems, Context mContext) {
        this.recipeItems = recipeItems;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return recipeItems == null ? 0 : recipeItems.size();
    }

    @Override
    public RecipeItemDto getItem(int position) {
        // The position must be inside the list; the list is never null here when getCount() is
        // above 0.
        return recipeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with false lets the layout parameters come from the parent
            // without attaching the row.
            convertView = inflater.inflate(R.layout.item_multi_depts, parent, false);
        }
        RecipeItemDto item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_multi_item_name)).setText(item.getItemName());
        ((TextView) convertView.findViewById(R.id.tv_multi_exec_dept))
                .setText(orAsk(item.getExecDeptName()));
        ((TextView) convertView.findViewById(R.id.tv_multi_exec_location))
                .setText(orAsk(item.getExecLocation()));
        return convertView;
    }

    /** An unknown department or place reads "please ask in the hospital". */
    private String orAsk(String value) {
        // Covers both null and the empty string.
        return TextUtils.isEmpty(value) ? mContext.getString(R.string.please_ask_in_the_hospital) : value;
    }
}
