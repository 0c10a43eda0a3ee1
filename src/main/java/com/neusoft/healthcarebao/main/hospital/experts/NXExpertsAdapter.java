/*
 * Binds expert doctors to cards in a RecyclerView. onCreateViewHolder inflates the item_favor_dr
 * card, and DocterViewHolder looks up its sub-views and registers itself as the card's click
 * listener. onBindViewHolder fills the photo, name, title, hospital, department and specialty, and
 * hides the registration, consult and second-row views. A tap is forwarded, with the card's
 * adapter position, to the listener set by setOnRecyclerViewItemClickListener. The adapter holds
 * the caller's list by reference.
 */
package com.neusoft.healthcarebao.main.hospital.experts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.ui.layout.AutoScaleLinearLayout;
import com.neusoft.healthcarebao.utils.NXBitmapUtils;
import com.telralor.api1.tf.resp.DoctorDto;

import java.util.ArrayList;
import java.util.List;

public class NXExpertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The empty list is replaced by the constructor's argument, which must not be null because
     * getItemCount calls size on it.
     */
    private List<DoctorDto> list = new ArrayList<>();

    public NXExpertsAdapter(Context context, List<DoctorDto> messageList) {
        list = messageList;
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Every card uses the default view type, so one holder class serves all rows.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the card the parent's layout
        // parameters without adding it to the parent here.
        View v = LayoutInflater.from(context).inflate(R.layout.item_favor_dr, parent, false);
        return new DocterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DoctorDto item = list.get(position);
        if (item.isSetHeadImg()) {
            // The photo address is the head image value with ".png" appended, so "abc" loads
            // "abc.png". A loaded bitmap is passed through NXBitmapUtils.toRoundBitmap before
            // display. A failed load falls back to the doctor_man drawable, as does an unset head
            // image.
            bitmapUtils.display(((DocterViewHolder) holder).ivDoctor, item.getHeadImg() + ".png", new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    imageView.setImageBitmap(NXBitmapUtils.toRoundBitmap(bitmap));
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                    imageView.setImageResource(R.drawable.doctor_man);
                }
            });
        } else if (!item.isSetHeadImg()) {
            ((DocterViewHolder) holder).ivDoctor.setImageResource(R.drawable.doctor_man);
        }
        // Each field sets its text in both branches, so a recycled card never shows the previous
        // doctor's values.
        if (!TextUtils.isEmpty(item.getDrName())) {
            ((DocterViewHolder) holder).tvDoctorName.setText(item.getDrName());
        } else {
            ((DocterViewHolder) holder).tvDoctorName.setText("");
        }
        if (!TextUtils.isEmpty(item.getLevelName())) {
            ((DocterViewHolder) holder).tvDoctorPosition.setText(item.getLevelName());
        } else {
            ((DocterViewHolder) holder).tvDoctorPosition.setText("");
        }
        ((DocterViewHolder) holder).ivRegistration.setVisibility(View.GONE);
        ((DocterViewHolder) holder).ivConsult.setVisibility(View.GONE);
        ((DocterViewHolder) holder).layoutItem.setVisibility(View.GONE);
        // Empty hospital and department names are set to "" as well.
        if (!TextUtils.isEmpty(item.getHospName())) {
            ((DocterViewHolder) holder).tvHospName.setText(item.getHospName());
        } else {
            ((DocterViewHolder) holder).tvHospName.setText("");
        }
        if (!TextUtils.isEmpty(item.getDeptName())) {
            ((DocterViewHolder) holder).tvDepartment.setText(item.getDeptName());
        } else {
            ((DocterViewHolder) holder).tvDepartment.setText("");
        }
        // An empty specialty shows the no_content string instead of a blank.
        if (!TextUtils.isEmpty(item.getSpecialty())) {
            ((DocterViewHolder) holder).tvRemark.setText(item.getSpecialty());
        } else {
            String noContent = context.getResources().getString(R.string.no_content);
            ((DocterViewHolder) holder).tvRemark.setText(noContent);
        }

    }

    private Context context;
    /**
     * Created once per adapter in the constructor and used for every photo load.
     */
    private BitmapUtils bitmapUtils;

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * May stay null; clicks are then ignored.
     */
    OnRecyclerViewItemClickListener clickListener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClicked(NXExpertsAdapter adapter, int position);
    }

    /**
     * Holds the card's sub-views, looked up once when the holder is created, and forwards taps on
     * the whole card.
     */
    class DocterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivDoctor;
        ImageView ivIsapprove;
        TextView tvDoctorName;
        TextView tvDoctorPosition;
        ImageView ivRegistration;
        ImageView ivConsult;
        AutoScaleLinearLayout layoutItem;
        TextView tvEvaluate;
        ImageView ivEvaluate;
        TextView tvTreatNum;
        TextView tvTreat;
        TextView tvHospName;
        TextView tvDepartment;
        TextView tvRemark;

        public DocterViewHolder(View itemView) {
            super(itemView);
            ivDoctor = (ImageView) itemView.findViewById(R.id.iv_doctor_img);
            ivIsapprove = (ImageView) itemView.findViewById(R.id.iv_isapprove);
            tvDoctorName = (TextView) itemView.findViewById(R.id.tv_doctor_name);
            tvDoctorPosition = (TextView) itemView.findViewById(R.id.tv_doctor_position);
            ivRegistration = (ImageView) itemView.findViewById(R.id.iv_registration);
            ivConsult = (ImageView) itemView.findViewById(R.id.iv_consult);
            // The layout_item2 view is stored as layoutItem and hidden on every bind.
            layoutItem = (AutoScaleLinearLayout) itemView.findViewById(R.id.layout_item2);
            tvEvaluate = (TextView) itemView.findViewById(R.id.tv_evaluate);
            ivEvaluate = (ImageView) itemView.findViewById(R.id.iv_evaluate);
            tvTreatNum = (TextView) itemView.findViewById(R.id.tv_treat_num);
            tvTreat = (TextView) itemView.findViewById(R.id.treat_num);
            tvHospName = (TextView) itemView.findViewById(R.id.tv_hosp_name);
            tvDepartment = (TextView) itemView.findViewById(R.id.tv_department);
            tvRemark = (TextView) itemView.findViewById(R.id.tv_remark);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition gives the card's current position in the adapter. It is
                // RecyclerView.NO_POSITION (-1) when the holder is no longer tied to a data item.
                clickListener.onItemClicked(NXExpertsAdapter.this, getAdapterPosition());
            }
        }
    }
}
