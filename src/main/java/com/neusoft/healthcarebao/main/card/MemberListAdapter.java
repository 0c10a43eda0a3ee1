/*
 * Binds a list of PatientDto records to ListView rows, one row per patient, reusing inflated rows
 * through a ViewHolder kept in each row's tag. For each row, getView uses the relation id to
 * choose the relation label and avatar, and highlights the patient whose id was passed to
 * setPatientId. For ID-card patients it also masks the birth-date digits and computes the age from
 * them. Tapping a row opens NXBindMedCardActivity, with extras that depend on whether the patient
 * has a card number. setPatientId must be called before the list is bound, because rows read the
 * field only while binding.
 */
package com.neusoft.healthcarebao.main.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.hospital.register.NXBindMedCardActivity;
import com.neusoft.healthcarebao.ui.layout.AutoScaleRelativeLayout;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.telralor.api1.tf.resp.PatientDto;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 本类适用于在个人信息页面显示就诊人列表
 */
public class MemberListAdapter extends BaseAdapter {
    private static final String TAG = "FamilyMemberAdapter";
    private static LogUtils logUtil = LogUtils.getLog();

    private Context cxt = null;
    private LayoutInflater inflater = null;
    private List<PatientDto> patientDtoList = null;

    /**
     * The value -1 means no patient is chosen. In that case getView highlights the row whose
     * relation index is 0 (relation id "1") instead of matching ids.
     */
    private long patientId = -1l;

    public MemberListAdapter(Context cxt, List<PatientDto> list) {
        this.cxt = cxt;
        patientDtoList = list;
        inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem's null branch is not reached through the
        // ListView.
        return (patientDtoList != null) ? patientDtoList.size() : 0;
    }

    @Override
    public PatientDto getItem(int position) {
        return (patientDtoList != null) ? patientDtoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any exception thrown while binding is logged, not propagated, and whatever convertView
        // holds at that point is returned.
        try {
            ViewHolder viewHolder = null;
            final PatientDto patientDto = getItem(position);
            logUtil.d(TAG, "in getView(), position=" + position + ", patientDto=" + patientDto);
            // These values are captured as finals so the click listener uses the values of this
            // position, even after the row is recycled.
            final String cardNo = patientDto.getCardNo();
            final String selectedPatientId = patientDto.getPatientId();
            if (convertView == null) {
                // The row is inflated without a parent, which is why the InflateParams lint
                // warning is suppressed.
                convertView = inflater.inflate(R.layout.list_member_item, null);
                viewHolder = new ViewHolder();
                // ViewUtils.inject fills the holder's @ViewInject fields from this row. Storing
                // the holder in the tag lets recycled rows skip the lookup.
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 复用的行也要绑定当前就诊人的点击事件
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(cxt, NXBindMedCardActivity.class);

                    intent.putExtra("hospId", 10011);
                    // The id is parsed when the row is tapped, not when it is bound, so getView's
                    // try block does not cover this parse.
                    intent.putExtra("patientId", Integer.parseInt(selectedPatientId));

                    // With a card number, the activity opens in TYPE_CHAN mode and receives the
                    // number plus the mark type name and id. Without one, it opens in TYPE_HOSP
                    // mode with only hospId and patientId.
                    if (!TextUtils.isEmpty(cardNo)) {
                        intent.putExtra("mark_no", cardNo);

                        intent.putExtra("from_type", NXBindMedCardActivity.TYPE_CHAN);

                        String markTypeName = "病历号";
                        intent.putExtra("mark_type_name", markTypeName);
                        String markTypeId = "99";
                        intent.putExtra("mark_type_id", markTypeId);
                    } else {
                        intent.putExtra("from_type", NXBindMedCardActivity.TYPE_HOSP);
                    }
                    cxt.startActivity(intent);
                }
            });
            if (viewHolder != null && patientDto != null) {
                viewHolder.position = position;
                // index is the relation id minus one, or -1 when no relation is set. Example:
                // relation id "1" gives 0, which both the default-selection check and the avatar
                // switch treat as the user.
                int index = -1;
                if (patientDto.isSetRelationId()) {
                    index = Integer.parseInt(patientDto.getRelationId()) - 1;
                    // The array is read at relationId - 1, so relation ids must fall between 1 and
                    // the array's length.
                    final String[] arrays = cxt.getResources().getStringArray(R.array.family_member_relation);
                    String relation = arrays[index];
                    logUtil.d(TAG, "in getView(), index=" + index + ", relation=" + relation);
                    viewHolder.tvRelation.setText(relation);// 关系
                }
                long rowPatientId = -1;
                if (patientDto.isSetPatientId()) {
                    try {
                        rowPatientId = Long.parseLong(patientDto.getPatientId());
                    } catch (Exception e) {
                        logUtil.e(TAG, "patientDto.getPatientId() ERROR!!!", e);
                    }
                }
                // Both visible state and activation are set in every branch. This matters because
                // a recycled row may still carry the highlight of the patient it showed before.
                if (-1 == patientId && index == 0) {// 默认还选中本人
                    viewHolder.ivDefault.setVisibility(View.VISIBLE);// 选中的标记
                    viewHolder.clientContainer.setActivated(true);// 选中的背景
                } else if (rowPatientId == patientId) {// 选中的就诊人
                    viewHolder.ivDefault.setVisibility(View.VISIBLE);// 选中的标记
                    viewHolder.clientContainer.setActivated(true);// 选中的背景
                } else {// 如果不是当前选中的，不显示选中标记
                    viewHolder.ivDefault.setVisibility(View.GONE);
                    viewHolder.clientContainer.setActivated(false);
                }

                // gender stays -1 when unset. An empty value is read as "1". A parsed 0 shows the
                // female icon, and any other number shows the male icon.
                int gender = -1;
                if (patientDto.isSetGender()) {
                    String genderStr = patientDto.getGender();
                    if (TextUtils.isEmpty(genderStr)) {
                        genderStr = "1";// 默认是男
                    }
                    gender = Integer.parseInt(genderStr);
                    if (gender == 0) { // 女
                        viewHolder.ivSex.setImageResource(R.drawable.woman);
                    } else {
                        viewHolder.ivSex.setImageResource(R.drawable.man);
                    }
                }

                // Indices 1 to 6 pick a fixed avatar. Indices 0 and 7 to 10 depend on gender being
                // exactly 0 or 1. Any other index, including -1, leaves ivPic untouched.
                switch (index) {// 头像
                case 0: // 本人
                    if (gender == 0) {// 女
                        viewHolder.ivPic.setImageResource(R.drawable.pic_female_me);
                    } else if (1 == gender) {
                        viewHolder.ivPic.setImageResource(R.drawable.pic_male_me);
                    }
                    break;
                case 1: // 祖母
                    viewHolder.ivPic.setImageResource(R.drawable.pic_grandma);
                    break;
                case 2: // 祖父
                    viewHolder.ivPic.setImageResource(R.drawable.pic_grandpa);
                    break;
                case 3: // 伯父或叔叔
                    viewHolder.ivPic.setImageResource(R.drawable.pic_uncle);
                    break;
                case 4: // 姑母或姨母
                    viewHolder.ivPic.setImageResource(R.drawable.pic_aunt);
                    break;
                case 5: // 儿子
                    viewHolder.ivPic.setImageResource(R.drawable.pic_son);
                    break;
                case 6: // 女儿
                    viewHolder.ivPic.setImageResource(R.drawable.pic_daughter);
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    if (gender == 0) {
                        viewHolder.ivPic.setImageResource(R.drawable.pic_aunt);
                    } else if (1 == gender) {
                        viewHolder.ivPic.setImageResource(R.drawable.pic_uncle);
                    }
                    break;
                }

                // Texts are cleared before the optional fields are set, so a recycled row does not
                // keep the previous patient's values when a field is missing.
                viewHolder.tvName.setText("");
                if (patientDto.isSetName()) {
                    String name = patientDto.getName();
                    viewHolder.tvName.setText(name);// 姓名
                }

                viewHolder.tvId.setText("");
                viewHolder.tvAge.setText("");
                if (patientDto.isSetPapersTypeId()) {
                    String paperTypeId = patientDto.getPapersTypeId();
                    // Only papers type "1" fills the ID and age columns. Every other type leaves
                    // them empty.
                    if ("1".equals(paperTypeId)) {// 身份证
                        if (patientDto.isSetPapersNo()) {
                            String papersNo = patientDto.getPapersNo();
                            // maskIdBirth returns null for lengths other than 15 or 18, and
                            // setting null text leaves the view blank.
                            String maskIdBirth = maskIdBirth(papersNo);
                            viewHolder.tvId.setText(maskIdBirth);// 身份证

                            Date birth = getBirth(papersNo);
                            if (birth != null) {
                                int age = getAge(birth);
                                viewHolder.tvAge.setText(String.valueOf(age));// 年龄
                            }
                        }
                    }
                }

                viewHolder.tvCardNo.setText("");
                if (patientDto.isSetCardNo()) {
                    viewHolder.tvCardNo.setText(cardNo);
                }

            }
        } catch (Exception e) {
            logUtil.e(TAG, "", e);
        }
        return convertView;
    }

    // 获取生日。如果出错返回null
    private static Date getBirth(String id) {
        // Returns null for a null id, for lengths other than 15 or 18, or when parsing fails. An
        // 18-character id yields 8 digits (chars 6 to 13) parsed as yyyyMMdd. A 15-character id
        // yields 6 digits (chars 6 to 11) parsed as yyMMdd, whose two-digit year SimpleDateFormat
        // places within 80 years before and 20 after the present.
        Date date = null;
        if (id != null) {
            try {
                if (15 == id.length()) {// 15位
                    String birthday = id.substring(6, 12);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.CHINA);
                    date = sdf.parse(birthday);
                } else if (18 == id.length()) {// 18位
                    String birthday = id.substring(6, 14);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    date = sdf.parse(birthday);
                }
            } catch (Exception e) {
                logUtil.e(TAG, "in getBirth() ERROR !!", e);
            }
        }
        return date;
    }

    // 根据生日，计算年龄
    private static int getAge(Date dateOfBirth) {
        // Returns 0 for a null date and -1 for a future one. Otherwise it subtracts the years,
        // then takes one off if this year's day-of-year is still below the birth day-of-year.
        // Example: today is day 100 and the birthday falls on day 120, so a 30-year difference
        // becomes 29.
        int age = 0;
        try {
            Calendar born = Calendar.getInstance();
            Calendar now = Calendar.getInstance();
            if (dateOfBirth != null) {
                now.setTime(new Date());
                born.setTime(dateOfBirth);
                if (born.after(now)) {
                    age = -1;// 出生日期晚于当前时间，无法计算
                } else {
                    age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
                    int nowDayOfYear = now.get(Calendar.DAY_OF_YEAR);
                    int bornDayOfYear = born.get(Calendar.DAY_OF_YEAR);
                    if (nowDayOfYear < bornDayOfYear) {
                        age -= 1;
                    }
                }
            }
        } catch (Exception e) {
            logUtil.e(TAG, "", e);
        }
        return age;
    }

    // 手机仅显示前3后4位
    private static String maskPhoneNo(String phoneNo) {
        // Returns null unless the input has exactly 11 characters. substring(7) keeps the last 4,
        // so the output is also 11 characters long.
        String maskStr = null;
        if (phoneNo != null) {
            try {
                if (11 == phoneNo.length()) {
                    String s1 = phoneNo.substring(0, 3);
                    String s2 = phoneNo.substring(7, phoneNo.length());
                    maskStr = s1 + "****" + s2;// 前3位+****+后4位
                }
            } catch (Exception e) {
                logUtil.e(TAG, "", e);
            }
        }
        return maskStr;
    }

    // 身份证隐藏出生日期部分
    private static String maskIdBirth(String id) {
        // The run of stars matches the digits getBirth reads (6 for 15-character ids, 8 for
        // 18-character ids), so the masked text keeps the original length.
        String maskStr = null;
        if (id != null) {
            try {
                if (15 == id.length()) {
                    String s1 = id.substring(0, 6);
                    String s2 = id.substring(12);
                    maskStr = s1 + "******" + s2;// 前6位+******+后3位
                } else if (18 == id.length()) {
                    String s1 = id.substring(0, 6);
                    String s2 = id.substring(14);
                    maskStr = s1 + "********" + s2;// 前6位+********+后4位
                }
            } catch (Exception e) {
                logUtil.e(TAG, "", e);
            }
        }
        return maskStr;
    }

    /**
     * Each inflated row has one holder, filled by ViewUtils.inject from the ids in
     * list_member_item.
     */
    static class ViewHolder {
        @ViewInject(R.id.client_container)
        AutoScaleRelativeLayout clientContainer;// 就诊人的背景
        @ViewInject(R.id.iv_default)
        ImageView ivDefault;// 默认就诊人的标记
        @ViewInject(R.id.iv_pic)
        ImageView ivPic;// 就诊人的头像
        @ViewInject(R.id.iv_sex)
        ImageView ivSex;// 就诊人的性别
        @ViewInject(R.id.tv_name)
        TextView tvName;// 就诊人的姓名
        @ViewInject(R.id.tv_id)
        TextView tvId;// 就诊人的身份证
        @ViewInject(R.id.tv_card_no)
        TextView tvCardNo;// 就诊人的就诊卡
        @ViewInject(R.id.tv_relation)
        TextView tvRelation;// 就诊人的关系
        @ViewInject(R.id.tv_age)
        TextView tvAge;// 就诊人的年龄
        int position = 0;
    }
}
