/*
 * Adapts a list of SortHospDto to a sticky-header list with a letter index. The constructor sorts
 * the caller's list in place by sortLetters. It then caches where each section starts and that
 * section's letter, both taken from the uppercased first character of Char2Pinyin.str2Pinyin
 * applied to each name's first character. getHeaderId, getHeaderView and getPositionForSection
 * compute that letter per row, while getSectionForPosition and getSections read the cached arrays.
 * clear and restore remove and rebuild those cached arrays without touching the rows.
 */
package com.neusoft.healthcarebao.main.user.selectbindcardhosp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.utils.Char2Pinyin;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.NXBitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class NXSelectBindMedHospAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    private static final String TAG = "NXSelectBindMedHospAdapter";
    private LogUtils logUtils = LogUtils.getLog();
    private final Context context;
    private List<SortHospDto> hospDtoList;
    private LayoutInflater inflater;
    /**
     * Each adapter creates its own BitmapUtils for the logos.
     */
    BitmapUtils bitmapUtils;
    /**
     * Kept so that loadImage can attach a scroll listener to the list.
     */
    StickyListHeadersListView lv;

    /**
     * Ascending row positions where a new letter begins. Null when the list is empty.
     */
    private int[] sectionIndices;
    /**
     * One letter per entry of sectionIndices, in the same order.
     */
    private Character[] sectionLetters;

    public NXSelectBindMedHospAdapter(Context context, List<SortHospDto> hospDtoList, StickyListHeadersListView lv, int patientId) {

        this.context = context;
        bitmapUtils = new BitmapUtils(context);
        this.lv = lv;
        this.hospDtoList = hospDtoList;
        inflater = LayoutInflater.from(context);
        // Sorting changes the caller's list itself, not a copy, and sortLetters must be non-null
        // for this comparator.
        Collections.sort(hospDtoList, new Comparator<SortHospDto>() {
            @Override
            public int compare(SortHospDto lhs, SortHospDto rhs) {
                // "#" entries sort ahead of all letters; two "#" entries are equal.
                if (lhs.getSortLetters().equals("#")) {
                    return rhs.getSortLetters().equals("#") ? 0 : -1;
                } else if (rhs.getSortLetters().equals("#")) {
                    return 1;
                } else {
                    return lhs.getSortLetters().compareTo(rhs.getSortLetters());
                }
            }
        });
        // Both arrays are built after sorting, since section starts depend on the final row order.
        sectionIndices = getSectionIndices();
        sectionLetters = getSectionLetters();
    }

    /**
     * Walks the rows once and records each position where the first letter differs from the
     * previous section's letter. For example, first letters A, A, B, C, C give [0, 2, 3].
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        int[] indices;
        if (hospDtoList.size() != 0) {
            char lastFirstChar = Char2Pinyin.str2Pinyin(hospDtoList.get(0).getName().charAt(0)).toUpperCase().charAt(0);
            sectionIndices.add(0);
            for (int i = 1; i < hospDtoList.size(); i++) {
                if (Char2Pinyin.str2Pinyin(hospDtoList.get(i).getName().charAt(0)).charAt(0) != lastFirstChar) {
                    lastFirstChar = Char2Pinyin.str2Pinyin(hospDtoList.get(i).getName().charAt(0)).toUpperCase().charAt(0);
                    sectionIndices.add(i);
                }
            }
            indices = new int[sectionIndices.size()];
            for (int i = 0; i < sectionIndices.size(); i++) {
                indices[i] = sectionIndices.get(i);
            }
        } else {
            indices = null;
        }
        return indices;
    }

    /**
     * Reads the letter at each section start. Continuing the example, [0, 2, 3] gives ['A', 'B',
     * 'C'].
     */
    private Character[] getSectionLetters() {
        Character[] letters;
        if (sectionIndices != null && sectionIndices.length != 0) {
            letters = new Character[sectionIndices.length];
            for (int i = 0; i < sectionIndices.length; i++) {
                letters[i] = Char2Pinyin.str2Pinyin(hospDtoList.get(sectionIndices[i]).getName().charAt(0)).toUpperCase().charAt(0);
            }
        } else {
            letters = null;
        }
        return letters;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return hospDtoList == null ? 0 : hospDtoList.size();
    }

    @Override
    public Object getItem(int position) {
        return hospDtoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_bindmed_hosp, null, false);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (hospDtoList != null) {
            setText(holder.tvName, hospDtoList.get(position).getName());
            logUtils.d(TAG, hospDtoList.get(position).getLevel()+" :levle");
            setText(holder.tvLevel, hospDtoList.get(position).getLevel());


            //图片加载
            // A recycled row is cleared where this hospital has no value.
            if (!TextUtils.isEmpty(hospDtoList.get(position).getHospLogo())) {
                loadImage(position, holder.ivHospLogo);
            } else {
                holder.ivHospLogo.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(hospDtoList.get(position).getOpened())) {
                // Only "0" shows the not-open marker. Other values or none hide it, because a
                // recycled row may still show it from an earlier hospital.
                if (hospDtoList.get(position).getOpened().equals("0")) {
                    holder.ivNotOpen.setVisibility(View.VISIBLE);
                } else {
                    holder.ivNotOpen.setVisibility(View.GONE);
                }
            } else {
                holder.ivNotOpen.setVisibility(View.GONE);
            }
        }
        return view;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_name)
        TextView tvName;
        @ViewInject(R.id.tv_level)
        TextView tvLevel;
        @ViewInject(R.id.iv_hosp_logo)
        ImageView ivHospLogo;
        @ViewInject(R.id.iv_not_open)
        ImageView ivNotOpen;
    }

    // 加载图片
    private void loadImage(final int position, final ImageView hospLogo) {
        if (!TextUtils.isEmpty(hospDtoList.get(position).getHospLogo())) {
            // The logo value has ".png" appended before loading. A successful load is shown as a
            // round bitmap, and a failed load leaves the ImageView untouched.
            bitmapUtils.display(hospLogo, hospDtoList.get(position).getHospLogo() + ".png", new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    imageView.setImageBitmap(NXBitmapUtils.toRoundBitmap(bitmap));
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                }
            });
            // Each load installs a new PauseOnScrollListener, replacing the listener set by the
            // previous load.
            lv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, true, false));
        }
    }

    /**
     * Null or empty text is written as "", so a recycled row never keeps the previous hospital's
     * text.
     */
    private void setText(TextView tv, String text) {
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        } else {
            tv.setText("");
        }
    }

    @Override
    public View getHeaderView(int position, View header, ViewGroup parent) {
        HeaderViewHolder holder;
        if (header == null) {
            holder = new HeaderViewHolder();
            header = inflater.inflate(R.layout.listview_header, null, false);
            ViewUtils.inject(holder, header);
            header.setTag(holder);
        } else {
            holder = (HeaderViewHolder) header.getTag();
        }
        //设置他的对应首字母
        char headerText = Char2Pinyin.str2Pinyin(hospDtoList.get(position).getName().charAt(0)).toUpperCase().charAt(0);
        holder.tvHeader.setText(headerText + "");
        return header;
    }

    class HeaderViewHolder {
        @ViewInject(R.id.tv_header)
        TextView tvHeader;
    }

    @Override
    public long getHeaderId(int position) {
        // The letter's char code is the header id, so rows sharing a letter share one header. For
        // example, 'B' gives 66.
        return Char2Pinyin.str2Pinyin(hospDtoList.get(position).getName().charAt(0)).toUpperCase().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex is compared as a character code. '#' maps to row 0 because the comparator
        // puts "#" rows first. Any other letter returns the first row with that letter, or -1 if
        // none has it.
        if (sectionIndex == '#') {
            return 0;
        } else {
            for (int i = 0; i < hospDtoList.size(); i++) {
                //首字母转拼音，确定是中文的对应索引
                final char firstChar = Char2Pinyin.str2Pinyin(hospDtoList.get(i).getName().charAt(0)).toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }

        }
        return -1;

    }

    @Override
    public int getSectionForPosition(int pos) {
        // Returns the last section whose start is at or before pos. With [0, 2, 3], pos 2 returns
        // 1 (it stops at 3), and pos 4 runs off the end and returns 2.
        for (int i = 0; i < sectionIndices.length; i++) {
            if (pos < sectionIndices[i]) {
                return i - 1;
            }
        }
        return sectionIndices.length - 1;
    }

    //sideBar中的字母
    @Override
    public Object[] getSections() {
        // Null when the list was empty at construction or at the last restore.
        return sectionLetters;
    }

    /**
     * Empties only the section arrays, so the rows still show but the index offers no letters
     * until restore is called.
     */
    public void clear() {
        sectionIndices = new int[0];
        sectionLetters = new Character[0];
        notifyDataSetChanged();
    }

    public void restore() {
        // Rebuilds the arrays from the list's current order.
        sectionIndices = getSectionIndices();
        sectionLetters = getSectionLetters();
        notifyDataSetChanged();
    }
}
