package com.neusoft.healthcarebao.main.hospital.register;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseAdapter;
import com.neusoft.healthcarebao.main.hospital.register.model.SortDeptDto;
import com.neusoft.healthcarebao.utils.Char2Pinyin;
import com.neusoft.healthcarebao.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class NXSelectAllDeptAdapter extends NXBaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private int[] sectionIndices;
    private Character[] sectionLetters;
    private LayoutInflater inflater;
    private List<SortDeptDto> sortDeptDtoList;
    private static final String TAG = "NXSelectBindMedHospAdapter";
    private LogUtils logUtils = LogUtils.getLog();

    public NXSelectAllDeptAdapter(Context context, List<SortDeptDto> sortDeptDtoList) {
        this.sortDeptDtoList = sortDeptDtoList;
        inflater = LayoutInflater.from(context);
        if (sortDeptDtoList != null && sortDeptDtoList.size() > 0) {
            Collections.sort(sortDeptDtoList, new Comparator<SortDeptDto>() {
                @Override
                public int compare(SortDeptDto lhs, SortDeptDto rhs) {
                    return lhs.getSortLetters().equals(rhs.getSortLetters()) ? 0 : lhs.getSortLetters().equals("#") ? -1 : rhs.getSortLetters().equals("#") ? 1 : lhs.getSortLetters().compareTo(rhs.getSortLetters());
                }
            });
        }

        try {
            this.sectionIndices = getSectionIndices();
            this.sectionLetters = getSectionLetters();
        } catch (Exception e) {

        }
    }

    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        int[] index = null;

        if (sortDeptDtoList != null && sortDeptDtoList.size() > 0) {
            char lastFirstChar = '\u0000';

            if (sortDeptDtoList.get(0).getDeptName() != null && sortDeptDtoList.get(0).getDeptName().charAt(0) != '\u0000'
                    && Char2Pinyin.str2Pinyin(sortDeptDtoList.get(0).getDeptName().replace("\\s*", "").charAt(0)).toUpperCase().charAt(0) != '\u0000') {
                lastFirstChar = Char2Pinyin.str2Pinyin(sortDeptDtoList.get(0).getDeptName().replace("\\s*", "").charAt(0)).toUpperCase().charAt(0);
                sectionIndices.add(0);
            }

            for (int i = 1; i < sortDeptDtoList.size(); i++) {
                if (lastFirstChar != '\u0000' && sortDeptDtoList.get(i) != null && !TextUtils.isEmpty(sortDeptDtoList.get(i).getDeptName().replace("\\s*", ""))) {
                    if (sortDeptDtoList.get(i).getDeptName().replace("\\s*", "").charAt(0) != '\u0000' && Char2Pinyin.str2Pinyin(sortDeptDtoList.get(i).getDeptName().replace("\\s*", "").charAt(0)).charAt(0) != '\u0000' && Char2Pinyin.str2Pinyin(sortDeptDtoList.get(i).getDeptName().replace("\\s*", "").charAt(0)).charAt(0) != lastFirstChar) {
                        lastFirstChar = Char2Pinyin.str2Pinyin(sortDeptDtoList.get(i).getDeptName().replace("\\s*", "").charAt(0)).toUpperCase().charAt(0);
                        sectionIndices.add(i);
                    }
                }
            }

            index = new int[sectionIndices.size()];
            for (int i = 0; i < sectionIndices.size(); i++) {
                index[i] = sectionIndices.get(i);
            }
        }

        return index;

    }

    private Character[] getSectionLetters() {
        Character[] letters = null;
        if (sectionIndices != null && sectionIndices.length != 0) {
            letters = new Character[sectionIndices.length];
            for (int i = 0; i < sectionIndices.length; i++) {
                letters[i] = Char2Pinyin.str2Pinyin(sortDeptDtoList.get(sectionIndices[i]).getDeptName().charAt(0)).toUpperCase().charAt(0);
            }
        }
        return letters;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_dept_name)
        TextView tvDeptName;
        @ViewInject(R.id.notice)
        TextView tvNotcie;
    }

    @Override
    public int getCount() {
        int dataSize = 0;
        if (sortDeptDtoList != null && sortDeptDtoList.size() > 0) {
            dataSize = sortDeptDtoList.size();
        }

        return dataSize;
    }

    @Override

    public Object getItem(int i) {

        return sortDeptDtoList.get(i);

    }


    @Override
    public long getItemId(int i) {

        return i;

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_comdept, null, false);
            ViewUtils.inject(holder, view);
            // 放入tag方便取出
            view.setTag(holder);
        } else {
            //取出存储的 holder
            holder = (ViewHolder) view.getTag();
        }

        defaultNotice(holder);
        if (sortDeptDtoList != null) {
            setText(holder.tvDeptName, sortDeptDtoList.get(i).getDeptName());
        }

        return view;
    }

    private void setText(TextView v, String value) {
        if (!TextUtils.isEmpty(value)) {
            v.setText(value);
        }
    }

    //用来恢复默认排版
    private void defaultNotice(ViewHolder holder) {
        holder.tvNotcie.setVisibility(View.GONE);
    }


    private class HeaderViewHolder {
        @ViewInject(R.id.tv_header)
        TextView tvheader;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        HeaderViewHolder headerViewHolder;
        if (view == null) {
            headerViewHolder = new HeaderViewHolder();
            view = inflater.inflate(R.layout.listview_header, null, false);
            ViewUtils.inject(headerViewHolder, view);
            // 放入tag方便取出
            view.setTag(headerViewHolder);
        } else {
            //取出存储的 holder
            headerViewHolder = (HeaderViewHolder) view.getTag();
        }

        char header = Char2Pinyin.str2Pinyin(sortDeptDtoList.get(i).getDeptName().charAt(0)).toUpperCase().charAt(0);
        headerViewHolder.tvheader.setText(header + "");

        return view;
    }

    @Override
    public long getHeaderId(int i) {
        if (sortDeptDtoList == null || sortDeptDtoList.size() == 0 || sortDeptDtoList.get(i) == null
                || TextUtils.isEmpty(sortDeptDtoList.get(i).getDeptName()) || sortDeptDtoList.get(i).getDeptName().charAt(0) == '\u0000'
                || Char2Pinyin.str2Pinyin(sortDeptDtoList.get(i).getDeptName().charAt(0)).toUpperCase().charAt(0) == '\u0000') {
            return -1;
        }
        return Char2Pinyin.str2Pinyin(sortDeptDtoList.get(i).getDeptName().charAt(0)).toUpperCase()
                .charAt(0);
    }


    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex == '#') {
            return 0;
        }

        if (sortDeptDtoList != null && sortDeptDtoList.size() > 0) {
            for (int i = 0; i < sortDeptDtoList.size(); i++) {
                char firstChar = '\u0000';
                if (sortDeptDtoList.get(i) != null && !TextUtils.isEmpty(sortDeptDtoList.get(i).getDeptName().replace("\\s*", ""))
                        && (sortDeptDtoList.get(i).getDeptName().replace("\\s*", "").charAt(0) != '\u0000') && (Char2Pinyin.str2Pinyin(sortDeptDtoList.get(i).getDeptName().replace("\\s*", "").charAt(0)).toUpperCase().charAt(0)) != '\u0000') {
                    firstChar = Char2Pinyin.str2Pinyin(sortDeptDtoList.get(i).getDeptName().replace("\\s*", "").charAt(0)).toUpperCase()
                            .charAt(0);
                }
                if (firstChar != '\u0000') {
                    if (firstChar == sectionIndex) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }


    @Override
    public int getSectionForPosition(int position) {
        if (sectionIndices.length < 0) {
            return -1;
        }
        for (int i = 0; i < sectionIndices.length; i++) {
            if (position < sectionIndices[i]) {
                return i - 1;
            }
        }
        return sectionIndices.length - 1;
    }


    @Override
    public Object[] getSections() {
        return sectionLetters;
    }

    public void clear() {
        sectionIndices = new int[0];
        sectionLetters = new Character[0];
        notifyDataSetChanged();
    }

    public void restore() {
        sectionIndices = getSectionIndices();
        sectionLetters = getSectionLetters();
        notifyDataSetChanged();
    }
}
