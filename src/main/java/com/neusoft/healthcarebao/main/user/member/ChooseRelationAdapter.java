/*
 * Grid adapter that shows a list of Relation entries, each a picture resource and a text resource.
 * Tapping a cell opens NXHealthyCardActivity with the chosen Relation as an extra. It is started
 * for result with REQUEST_CODE_ADD_FAMILY, but only when the context is NXChooseRelationActivity.
 * Cells are recycled through a ViewHolder kept in the view tag. Its position is refreshed on every
 * bind so that the single click listener on each cell always reads the current row.
 */
package com.neusoft.healthcarebao.main.user.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.utils.LogUtils;

import java.io.Serializable;
import java.util.List;

public class ChooseRelationAdapter extends BaseAdapter {
    private static final String TAG = "ChooseRelationAdapter";
    private static LogUtils logUtil = LogUtils.getLog();

    private Context cxt = null;
    private LayoutInflater inflater = null;
    /**
     * Held as given, not copied; a null list makes getCount report zero items.
     */
    private List<Relation> relationList = null;

    public ChooseRelationAdapter(Context cxt, List<Relation> relationList) {
        this.cxt = cxt;
        this.relationList = relationList;

        inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        int nMemberCount = 0;

        if(relationList != null) {
            nMemberCount = relationList.size();
        }

        return nMemberCount;
    }

    @Override
    public Relation getItem(int position) {
        // Unlike getCount there is no null check here, so this relies on being asked only for
        // positions below getCount.
        return relationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            Relation relation = getItem(position);
            final ViewHolder viewHolder;
            if(convertView == null) {
                // The view is inflated with no parent, which is what the InflateParams suppression
                // above covers.
                convertView = inflater.inflate(R.layout.grid_relation_item, null);

                // Attached once per newly inflated cell. Because the cell is reused for other
                // rows, the listener looks the row up through the holder's position instead of
                // capturing this call's position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ViewHolder holder = (ViewHolder) v.getTag();
                            Relation relation = getItem(holder.position);
                            logUtil.d(TAG, "in View.OnClickListener(), relation=" + relation);

                            Intent intent = new Intent(cxt, NXHealthyCardActivity.class);
                            intent.putExtra(NXHealthyCardActivity.KEY_RELATION, relation);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // For any other context the intent is built but never started, so the
                            // tap does nothing visible. The result reaches
                            // NXChooseRelationActivity.onActivityResult.
                            if (cxt instanceof NXChooseRelationActivity) {
                                ((NXChooseRelationActivity) cxt).startActivityForResult(intent, NXChooseRelationActivity.REQUEST_CODE_ADD_FAMILY);
                            }
                        } catch (Exception e) {
                            logUtil.e(TAG, "ERROR !!!", e);
                        }
                    }
                });

                viewHolder = new ViewHolder();
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A holder is always present after the branch above, so this guard only skips binding
            // when the item itself is null.
            if(viewHolder != null && relation != null) {
                viewHolder.position = position;
                viewHolder.ivPic.setImageResource(relation.picResId);
                viewHolder.tvRelation.setText(relation.relDescResId);
            }

        } catch (Exception e) {
            logUtil.e(TAG, "", e);
        }
        return convertView;
    }

    static class ViewHolder {
        /**
         * Updated on each bind; the click listener reads it to find the row the recycled cell now
         * shows.
         */
        int position = 0;
        @ViewInject(R.id.iv_pic)
        ImageView ivPic;
        @ViewInject(R.id.tv_relation)
        TextView tvRelation;
    }

    /**
     * Serializable so that it can travel as an intent extra to NXHealthyCardActivity.
     */
    public static class Relation implements Serializable {
        int picResId; //图片ID
        int relDescResId; //关系描述

        @Override
        public String toString() {
            return "Relation{" +
                    "picResId=" + picResId +
                    ", relDescResId=" + relDescResId +
                    '}';
        }
    }
}
