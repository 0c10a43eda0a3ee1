/*
 * RecyclerView adapter that renders each DoctorDto into an item_favor_dr row and reports taps and
 * long presses through two listener interfaces, using the row's current adapter position. It holds
 * the caller's list by reference, so the item count and bound data follow whatever the owner puts
 * into it, and the owner must call notify methods after changing it. Head images load through
 * xUtils BitmapUtils from getHeadImg() plus ".png", are rounded on success, and fall back to
 * doctor_man on failure or when no image is set. Every text field is written on each bind, so a
 * recycled row never keeps the previous doctor's data.
 */
package com.neusoft.healthcarebao.main.user.favordr;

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
import com.neusoft.healthcarebao.utils.NXBitmapUtils;
import com.telralor.api1.tf.resp.DoctorDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 我收藏的医生Adapter
 *
 */
public class NXFavorDrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private BitmapUtils bitmapUtils;
    /**
     * The initial empty list is replaced by the constructor argument, so it is never used.
     */
    private List<DoctorDto> list = new ArrayList<>();
    OnRecyclerViewItemClickListener clickListener;
    OnRecyclerViewItemLongClickListener longClickListener;

    /**
     * Stores the caller's list itself, not a copy, so edits made by the owner show up here after a
     * notify call.
     */
    public NXFavorDrAdapter(Context context, List<DoctorDto> dtos) {
        this.list = dtos;
        this.context = context;
        // One BitmapUtils per adapter, shared by all rows for loading head images.
        bitmapUtils = new BitmapUtils(context);
    }

    /**
     * Returns the default type, so there is a single view type and onCreateViewHolder ignores
     * viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so layout params from the item XML apply.
        View v = LayoutInflater.from(context).inflate(R.layout.item_favor_dr, parent,false);
        return new DocterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Casting holder to DocterViewHolder below is valid because onCreateViewHolder only
        // creates that type.
        DoctorDto item = list.get(position);

        if (item.isSetHeadImg()) {
            // The image address is the stored head image value with ".png" appended.
            bitmapUtils.display(((DocterViewHolder) holder).ivDoctor, item.getHeadImg() + ".png", new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    // Successful loads are cropped round before display.
                    bitmap = NXBitmapUtils.toRoundBitmap(bitmap);
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                    // A failed load shows the same placeholder as a doctor with no head image.
                    imageView.setImageResource(R.drawable.doctor_man);
                }
            });

        } else if (!item.isSetHeadImg()) {
            ((DocterViewHolder) holder).ivDoctor.setImageResource(R.drawable.doctor_man);
        }

        // Empty names are written as "" rather than skipped, so a recycled holder does not show
        // the previous row's name.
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
        ((DocterViewHolder) holder).tvTreatNum.setVisibility(View.GONE);
        ((DocterViewHolder) holder).tvTreat.setVisibility(View.GONE);

        // A non-empty evaluation shows with the normal star; otherwise the no_content text shows
        // with the empty star.
        if (!TextUtils.isEmpty(item.getEvaluation())) {
            ((DocterViewHolder) holder).tvEvaluate.setText(item.getEvaluation());
            ((DocterViewHolder) holder).ivEvaluate.setBackgroundResource(R.drawable.evaluate_star_normal);
        } else if (TextUtils.isEmpty(item.getEvaluation())) {
            String noContent = context.getResources().getString(R.string.no_content);
            ((DocterViewHolder) holder).tvEvaluate.setText(noContent);
            ((DocterViewHolder) holder).ivEvaluate.setBackgroundResource(R.drawable.evaluate_star_none);
        }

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
        // Unlike name, title, hospital and department, a missing specialty shows the no_content
        // string instead of blank text.
        if (!TextUtils.isEmpty(item.getSpecialty())) {
            ((DocterViewHolder) holder).tvRemark.setText(item.getSpecialty());
        } else {
            String noContent = context.getResources().getString(R.string.no_content);
            ((DocterViewHolder) holder).tvRemark.setText(noContent);
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Each holder sets itself as the click and long-click listener of its row and forwards both to
     * the adapter-level listeners.
     */
    class DocterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        ImageView ivDoctor;    //医生头像
        ImageView ivIsapprove;
        TextView tvDoctorName;//医生姓名
        TextView tvDoctorPosition ;//医生职位

        ImageView ivRegistration;//挂号
        ImageView ivConsult;//咨询
        TextView tvEvaluate ;//评价
        ImageView ivEvaluate ;    //评价的星星
        TextView tvTreatNum;
        TextView tvTreat;

        TextView tvHospName;  //医院名称
        TextView tvDepartment ;//科室
        TextView tvRemark;

        public DocterViewHolder(View itemView) {
            super(itemView);

            ivDoctor = (ImageView) itemView.findViewById(R.id.iv_doctor_img) ;   //医生
            ivIsapprove = (ImageView) itemView.findViewById(R.id.iv_isapprove);
            tvDoctorName = (TextView) itemView.findViewById(R.id.tv_doctor_name);
            tvDoctorPosition = (TextView) itemView.findViewById(R.id.tv_doctor_position);
            ivRegistration = (ImageView) itemView.findViewById(R.id.iv_registration);
            ivConsult = (ImageView) itemView.findViewById(R.id.iv_consult);
            tvEvaluate = (TextView) itemView.findViewById(R.id.tv_evaluate);
            ivEvaluate = (ImageView) itemView.findViewById(R.id.iv_evaluate);
            tvTreatNum = (TextView) itemView.findViewById(R.id.tv_treat_num);
            tvTreat = (TextView) itemView.findViewById(R.id.treat_num);

            tvHospName = (TextView) itemView.findViewById(R.id.tv_hosp_name);
            tvDepartment = (TextView) itemView.findViewById(R.id.tv_department);
            tvRemark = (TextView) itemView.findViewById(R.id.tv_remark);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (clickListener != null) {
                clickListener.onItemClicked(NXFavorDrAdapter.this, getAdapterPosition()); // getAdapterPosition() 获取position RecyclerView 中没有position
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                longClickListener.onItemLongClicked(NXFavorDrAdapter.this, getAdapterPosition());
            }
            // Returning true consumes the long press, so no ordinary click follows it, even when
            // no listener is set.
            return true;
        }
    }



    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener clickListener) {
        this.clickListener = clickListener;

    }

    public void setOnRecyclerViewItemLongClickListener(OnRecyclerViewItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }



    public interface OnRecyclerViewItemClickListener {
        void onItemClicked(NXFavorDrAdapter adapter, int position);
    }

    public interface OnRecyclerViewItemLongClickListener {
        void onItemLongClicked(NXFavorDrAdapter adapter, int position);
    }



}
