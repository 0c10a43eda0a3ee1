/*
 * Adapts a list of MedCardDto to ListView rows that show the hospital logo, hospital name, mark
 * number and card number. getView reuses rows through a ViewHolder bound with ViewUtils.inject.
 * loadImage fetches the logo with xUtils BitmapUtils and rounds it once loaded. The adapter holds
 * the ListView so that loadImage can install a scroll listener that pauses image loading while the
 * list is dragged.
 */
package com.neusoft.healthcarebao.main.user.mymedcards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.telralor.api1.tf.resp.MedCardDto;

import java.util.List;

/**
 * <p>
 * 文件描述： 自定义base Arapter
 */
public class NXMyMedCardsAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;  //  上下文对象

    /**
     * Kept by reference, not copied; getCount and getItem read it directly, so it must be non-null
     * when they run.
     */
    private List<MedCardDto> medCardsListDto;  // 已绑卡列表对象

    private BitmapUtils bitmapUtils;

    /**
     * Used only to attach the pause-on-scroll listener in loadImage.
     */
    private ListView listView;

    public class ViewHolder {

        @ViewInject(R.id.iv_hosp_logo)
        ImageView ivHospLogo;

        @ViewInject(R.id.tv_mark_no)
        TextView tvMarkNo;

        @ViewInject(R.id.tv_card_no)
        TextView tvCardNo;

        @ViewInject(R.id.tv_hosp_name)
        TextView tvHospName;

    }


    public NXMyMedCardsAdapter(Context context, List<MedCardDto> medCardsListDto, ListView listView) {
        this.context = context;
        this.medCardsListDto = medCardsListDto;
        inflater = LayoutInflater.from(context);
        bitmapUtils = new BitmapUtils(context);
        this.listView = listView;
    }


    @Override
    public int getCount() {
        return medCardsListDto.size();
    }

    @Override
    public Object getItem(int position) {
        return medCardsListDto.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // holder is stored as the tag for later reuse.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.bind_med_card_item, null); // 获取view布局
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // A null list or a null entry leaves a recycled row showing whatever card it last held.
        if (medCardsListDto != null) {
            // 数据不为空的时候执行
            if (medCardsListDto.get(position) != null) {

                // A recycled row is cleared where this card has no value.
                if (!TextUtils.isEmpty(medCardsListDto.get(position).getHospLogo())) {
                    loadImage(position, holder.ivHospLogo);
                } else {
                    holder.ivHospLogo.setImageDrawable(null);
                }
                if (!TextUtils.isEmpty(medCardsListDto.get(position).getHospName())) {
                    holder.tvHospName.setText(medCardsListDto.get(position).getHospName());
                } else {
                    holder.tvHospName.setText("");
                }
                if (!TextUtils.isEmpty(medCardsListDto.get(position).getMarkNo())) {
                    holder.tvMarkNo.setText(medCardsListDto.get(position).getMarkTypeName() + "：" + medCardsListDto.get(position).getMarkNo());
                } else {
                    holder.tvMarkNo.setText("");
                }
                if (!TextUtils.isEmpty(medCardsListDto.get(position).getCardNo())) {
                    // The card number is prefixed with the card_no string resource.
                    holder.tvCardNo.setText(context.getResources().getString(R.string.card_no) + medCardsListDto.get(position).getCardNo());
                } else {
                    holder.tvCardNo.setText("");
                }

            }

        }
        return convertView;
    }

    public void loadImage(int position, ImageView hospLogo) {
        if (!TextUtils.isEmpty(medCardsListDto.get(position).getHospLogo())) {

            // ".png" is appended to the stored logo value to form the image address, e.g. "logo/7"
            // becomes "logo/7.png".
            bitmapUtils.display(hospLogo,
                    medCardsListDto.get(position).getHospLogo() + ".png",
                    new BitmapLoadCallBack<ImageView>() {

                        @Override
                        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                            // Shows a round copy of the loaded bitmap made by
                            // NXBitmapUtils.toRoundBitmap in place of the plain one.
                            container.setImageBitmap(NXBitmapUtils.toRoundBitmap(bitmap));
                        }

                        @Override
                        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

                        }
                    });
            // Installed again on every logo load, each time replacing the ListView's previous
            // scroll listener. With these arguments, loading pauses during a touch scroll but not
            // during a fling.
            listView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, true, false));
        }
    }
}
