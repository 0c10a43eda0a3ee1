/*
 * Fills a grid with at most five doctor cells, each showing the doctor's name, department and a
 * round head picture. The constructor ties one xUtils image loader to the grid's scroll events, so
 * downloads pause while the grid is scrolled. getView reuses cells through a holder whose views
 * the xUtils injector binds from the item layout. It then writes the text fields and hands the
 * picture view to loadImage, which shows a default picture and replaces it with the downloaded one
 * when a head image is set.
 */
package com.neusoft.healthcarebao.main.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.utils.NXBitmapUtils;
import com.telralor.api1.tf.resp.FindDoctorOutput;

import java.util.List;

public class NXGuidDoctorAdapter extends BaseAdapter {
    private List<FindDoctorOutput> doctorList;
    private GridView gridview;
    private LayoutInflater inflater = null;

    /**
     * Image loader shared by every cell; the scroll listener on the grid pauses and resumes this
     * same instance, so it acts on all cell downloads at once.
     */
    BitmapUtils bitmapUtils;

    public NXGuidDoctorAdapter(Context context,
            List<FindDoctorOutput> doctorList, GridView gridview) {
        this.doctorList = doctorList;
        this.gridview = gridview;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bitmapUtils = new BitmapUtils(context);
        // The two flags pause loading while the user scrolls but keep it running during a fling.
        gridview.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, true, false));

    }

    /**
     * Caps the count at five: 8 doctors give 5 cells, 3 doctors give 3, and a null list gives
     * none, so getView is never asked for a position past the fifth.
     */
    public int getCount() {
        int count = 0;
        if (doctorList == null) {
            return count;
        } else if (doctorList.size() <= 5) {
            count = doctorList.size();
            return count;
        } else {
            count = 5;
            return count;
        }
    }

    /**
     * Expects a position below getCount; there is no bounds or null check here.
     */
    public Object getItem(int position) {
        return doctorList.get(position);
    }

    /**
     * The position itself serves as the row id.
     */
    public long getItemId(int id) {
        return id;
    }

    public View getView(final int position, View contentView,
            final ViewGroup parent) {
        View view = contentView;
        ChildHolder childholder;
        // Only a fresh cell is inflated and injected; a recycled cell gets its holder back from
        // the tag set here.
        if (view == null) {
            view = inflater.inflate(R.layout.item_main_doctor, null);
            childholder = new ChildHolder();
            ViewUtils.inject(childholder, view);
            view.setTag(childholder);
        } else {
            childholder = (ChildHolder) view.getTag();
        }

        if (doctorList.get(position) != null) {
            // An empty or null name is written as empty text so a reused cell does not keep the
            // previous doctor's name; the department below is handled the same way.
            if (!TextUtils.isEmpty(doctorList.get(position).getDocName())) {
                childholder.tvName.setText(doctorList.get(position).getDocName());
            } else {
                childholder.tvName.setText("");
            }

            if (!TextUtils
                    .isEmpty(doctorList.get(position).getDeptName())) {
                childholder.tvLevel.setText(doctorList.get(position)
                        .getDeptName());
            } else {
                childholder.tvLevel.setText("");
            }

            // loadImage puts the default picture back first, so a reused cell never keeps the
            // earlier doctor's picture.
            loadImage(position, childholder.imgHeader);
        }

        return view;
    }

    /**
     * Holds the three views that ViewUtils.inject finds once per inflated cell, using the resource
     * id on each field.
     */
    private class ChildHolder {
        @ViewInject(R.id.img_header)
        public ImageView imgHeader;

        @ViewInject(R.id.tv_name)
        public TextView tvName;

        @ViewInject(R.id.tv_level)
        public TextView tvLevel;

    }

    /**
     * Description：下载头像
     */
    public void loadImage(final int position, final ImageView img_header) {

        // The reset comes before the check, so a doctor without a head image also ends up with the
        // default picture.
        img_header.setImageResource(R.drawable.doctor_man);
        if (doctorList.get(position).isSetHeadImg()) {

            // The stored head-image value with ".png" appended is the download address; on success
            // the bitmap is cut to a circle by NXBitmapUtils.toRoundBitmap before it is shown.
            bitmapUtils
                    .display(
                            img_header,
                            doctorList.get(position).getHeadImg() + ".png",
                            new BitmapLoadCallBack<ImageView>() {
                                @Override
                                public void onLoadCompleted(ImageView container,
                                        String uri, Bitmap bitmap,
                                        BitmapDisplayConfig config,
                                        BitmapLoadFrom from) {
                                    container.setImageBitmap(NXBitmapUtils
                                            .toRoundBitmap(bitmap));
                                }

                                // On failure nothing is drawn, so the view keeps the default
                                // picture.
                                @Override
                                public void onLoadFailed(ImageView container,
                                        String uri, Drawable drawable) {
                                }
                            });

        }

    }

}
