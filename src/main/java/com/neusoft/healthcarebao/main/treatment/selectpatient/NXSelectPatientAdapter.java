/*
 * Feeds the patient grid: one cell per PatientDto followed by an add cell, kept apart by view
 * type. Patient cells show the relation name, an icon chosen by relation id, the name and a
 * default marker. They also carry in view tags the values NXSelectPatientActivity reads back on a
 * tap. The add cell is hidden once there are nine or more patients; otherwise it opens
 * NXChooseRelationActivity and passes keySpouseGender once a relation 11 row has been bound. The
 * list must not be null, since getCount and getView read its size.
 */
package com.neusoft.healthcarebao.main.treatment.selectpatient;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.user.member.NXChooseRelationActivity;
import com.neusoft.healthcarebao.utils.EllipsizeUtils;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.RelationShip;
import com.telralor.api1.tf.resp.PatientDto;

import java.util.List;

/**
 * 选择就诊人员适配类
 */
public class NXSelectPatientAdapter extends BaseAdapter {
    private static final String TAG = "NXSelectPatientAdapter";
    private List<PatientDto> patientDtoList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Id of the saved default patient, or null when none was saved.
     */
    private String defaultPatientId;
    LogUtils logUtils = LogUtils.getLog();
    /**
     * Set only while binding a relation 11 row, from the first patient's gender; while it is null
     * or empty the add cell sends no extra.
     */
    String keySpouseGender = null;

    public NXSelectPatientAdapter(Context context, List<PatientDto> data, String defaultPatientId) {
        this.context = context;
        this.patientDtoList = data;
        this.inflater = LayoutInflater.from(context);
        this.defaultPatientId = defaultPatientId;
    }

    @Override
    public int getCount() {
        // The extra slot is the add cell, so an empty list yields a count of 1.
        return patientDtoList.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        // Patient cells and the add cell are recycled apart, as they set different views.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 patients, positions 0 to 2 are type 0 and position 3 is type 1.
        return position < patientDtoList.size() ? 0 : 1;
    }

    @Override
    public Object getItem(int position) {
        // Cell data is read back from view tags, not from getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The public fields are the ones NXSelectPatientActivity reads tags from.
     */
    public class ViewHolder {
        @ViewInject(R.id.grid_bg)
        public RelativeLayout gridBg;
        @ViewInject(R.id.patient_icon)
        public ImageView patientIcon;
        @ViewInject(R.id.patient_relation)
        public TextView patientRelation;
        @ViewInject(R.id.patient_line)
        TextView patientLine;
        @ViewInject(R.id.patient_name)
        public TextView patientName;
        @ViewInject(R.id.patient_default)
        ImageView patientDefault;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_select_patient_item, parent, false);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            // The holder is kept as the view's tag so a recycled view skips the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position < patientDtoList.size()) {
            // Without a saved default, only the first patient gets the marker.
            if (defaultPatientId == null) {
                if (position == 0) {
                    holder.patientDefault.setVisibility(View.VISIBLE);
                } else {
                    holder.patientDefault.setVisibility(View.GONE);
                }
            }
            int relationId = 0;
            if (patientDtoList.get(position).isSetRelationId()) {
                // The relation id arrives as a string; an unset id stays 0, and a non-numeric
                // value makes parseInt throw.
                relationId = Integer.parseInt(patientDtoList.get(position).getRelationId());
            }
            logUtils.d(TAG,defaultPatientId+" :defaultPatientId in NXSelectPatientAdapter");
            // With a saved default, the marker is set only for rows that have a patient id, and
            // shown when it equals the saved one.
            if (defaultPatientId != null && !TextUtils.isEmpty(patientDtoList.get(position).getPatientId())){
                if (patientDtoList.get(position).getPatientId().equals(defaultPatientId)) {
                    holder.patientDefault.setVisibility(View.VISIBLE);
                } else {
                    holder.patientDefault.setVisibility(View.GONE);
                }
            }
            RelationShip rs = RelationShip.parseById(relationId);
            String relaName = rs.getName();
            // Relations 1 and 11 choose their icon from the first patient's gender, not this
            // row's: with gender 1 there, relation 1 shows the brother icon and relation 11 the
            // sister icon.
            if (relationId == 1) {
                if (!TextUtils.isEmpty(patientDtoList.get(0).getGender())){
                    if (patientDtoList.get(0).getGender().equals("0")) {
                        holder.patientIcon.setBackgroundResource(R.drawable.family_sister);
                    } else if (patientDtoList.get(0).getGender().equals("1")) {
                        holder.patientIcon.setBackgroundResource(R.drawable.family_brother);
                    }
                }
            } else if (relationId == 2) {
                holder.patientIcon.setBackgroundResource(R.drawable.pic_grandma);
            } else if (relationId == 3) {
                holder.patientIcon.setBackgroundResource(R.drawable.pic_grandpa);
            } else if (relationId == 5) {
                holder.patientIcon.setBackgroundResource(R.drawable.family_sister);
            } else if (relationId == 6) {
                holder.patientIcon.setBackgroundResource(R.drawable.pic_son);
            } else if (relationId == 7) {
                holder.patientIcon.setBackgroundResource(R.drawable.pic_daughter);
            } else if (relationId == 4 || relationId == 8 || relationId == 9 || relationId == 10) {
                // Here the row's own gender is read; an unset gender gets the brother icon.
                if ("0".equals(patientDtoList.get(position).getGender())) {
                    holder.patientIcon.setBackgroundResource(R.drawable.family_sister);
                } else {
                    holder.patientIcon.setBackgroundResource(R.drawable.family_brother);
                }
            } else if (relationId == 11) {
                if (!TextUtils.isEmpty(patientDtoList.get(0).getGender())) {
                    keySpouseGender = patientDtoList.get(0).getGender();
                    if (patientDtoList.get(0).getGender().equals("0")) {
                        holder.patientIcon.setBackgroundResource(R.drawable.family_brother);
                    } else if (patientDtoList.get(0).getGender().equals("1")) {
                        holder.patientIcon.setBackgroundResource(R.drawable.family_sister);
                    }
                }
            }
            holder.patientRelation.setText(relaName);
            if (!TextUtils.isEmpty(patientDtoList.get(position).getName())) {
                holder.patientName.setText(patientDtoList.get(position).getName());
            }
            holder.gridBg.setBackgroundColor(context.getResources().getColor(R.color.white));

            if(!TextUtils.isEmpty(patientDtoList.get(position).getPatientId())){
                // This tag is what makes the cell selectable in NXSelectPatientActivity.
                holder.gridBg.setTag(patientDtoList.get(position).getPatientId());
            }
            if (!TextUtils.isEmpty(patientDtoList.get(position).getName())) {
                // A label of the form relation-name, with the name passed to EllipsizeUtils with a
                // limit of 4.
                holder.patientRelation.setTag(relaName + "-" + EllipsizeUtils.getEllipsizeString(patientDtoList.get(position).getName(), 4));
            }
            holder.patientIcon.setTag(relationId);
            // The gender tag comes from the first patient and is set only for 0 or 1; any other
            // value sets no tag.
            if (!TextUtils.isEmpty(patientDtoList.get(0).getGender())) {
                if (patientDtoList.get(0).getGender().equals("0")) {
                    holder.patientName.setTag("0");
                } else if (patientDtoList.get(0).getGender().equals("1")) {
                    holder.patientName.setTag("1");
                }
            }
        } else {
            // With 9 patients, positions 0 to 8 are patients and position 9 is this cell, whose
            // background view is hidden.
            if (patientDtoList.size() >= 9) {
                holder.gridBg.setVisibility(View.GONE);
            } else {
                holder.gridBg.setBackgroundResource(R.drawable.bg_grid_add);
            }
            // The add cell shows none of the patient views.
            holder.patientIcon.setVisibility(View.GONE);
            holder.patientRelation.setVisibility(View.GONE);
            holder.patientLine.setVisibility(View.GONE);
            holder.patientName.setVisibility(View.GONE);
            holder.patientDefault.setVisibility(View.GONE);
            // Only add cells reuse this view (see getItemViewType), so its listener and hidden
            // views never reach a patient cell.
            holder.gridBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started from the context given to the constructor, which
                    // NXSelectPatientActivity passes as itself.
                    Intent intent = new Intent(NXSelectPatientAdapter.this.context, NXChooseRelationActivity.class);
                    if (!TextUtils.isEmpty(keySpouseGender)){
                        // keySpouseGender is sent as an int, so it must hold digits.
                        intent.putExtra("keySpouseGender",Integer.parseInt(keySpouseGender));
                    }
                    NXSelectPatientAdapter.this.context.startActivity(intent);

                }
            });
        }
        return convertView;
    }
}
