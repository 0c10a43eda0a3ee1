/*
 * Feeds a ListView of hospitals, binding each FindHospOutput to one of two row layouts.
 * getItemViewType reads the "User" preferences on every call and gives row 0 the history layout
 * only when isHistory is 1 and isRecommend is 0; every other row uses the normal layout. getView
 * asks for that type, then either reuses or inflates the matching layout and its holder. It fills
 * the name, patient count, level, type and remark, starts the picture load, and wires the
 * registration text to open NXSelectAllDeptActivity with the hospital id. Both branches share
 * loadImage and the single BitmapUtils created in the constructor.
 */
package com.neusoft.healthcarebao.main.guide.getHosps;

import android.content.Context;
import android.content.Intent;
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
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.hospital.register.NXSelectAllDeptActivity;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.NXBitmapUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.resp.FindHospOutput;

import java.util.List;

/**
 * Because getViewTypeCount returns 2, the ListView keeps recycled rows apart by type. A
 * convertView handed to getView therefore always comes from the layout of the same type, and its
 * tag casts to the matching holder.
 */
public class NXGetHospsAdapter extends BaseAdapter {
    private static LogUtils logUtil = LogUtils.getLog();
    private LayoutInflater inflater = null;
    /**
     * Holds the caller's list itself, not a copy. After changing it, the caller must call
     * notifyDataSetChanged so that getCount and getView see the new contents.
     */
    private List<FindHospOutput> list = null;
    protected TaskScheduler.Builder builder;
    /**
     * One loader for the whole adapter, created from the context in the constructor and used by
     * loadImage for every row.
     */
    private BitmapUtils bitmapUtils;
    private Context cxt;
    private ListView lv;
    private String hosId;
    /**
     * Set by getItemViewType each time it runs, together with hosId.
     */
    private SharedPrefUtils sharedPrefUtils;

    /**
     * View type values must stay between 0 and TYPE_COUNT - 1, because the ListView uses them to
     * index its recycle pools. Adding a third layout means raising TYPE_COUNT as well.
     */
    private static final int TYPE_HISTORY = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_COUNT = 2;
    private static final String TAG = "NXGetHospsAdapter";

    public NXGetHospsAdapter(Context cxt, List<FindHospOutput> lists, ListView listView) {
        this.cxt = cxt;
        // Taken from the given context once and reused by every getView call that has to inflate a
        // row.
        inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = lists;
        bitmapUtils = new BitmapUtils(cxt);
        this.lv = listView;


    }


    /**
     * A null list counts as empty, so the ListView never asks getItem or getView for a row in that
     * case.
     */
    public int getCount() {
        return (list == null) ? 0 : list.size();

    }


    /**
     * Returns null only when there is no list. A position outside 0 to size - 1 throws from
     * List.get.
     */
    public FindHospOutput getItem(int position) {
        return (list == null) ? null : list.get(position);
    }

    /**
     * The position doubles as the id, so an id names a slot in the list rather than a particular
     * hospital.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    //获取类型,被调用
    @Override
    public int getItemViewType(int position) {
        // The preferences are read afresh on every call, by the ListView and again by getView, so
        // a change to isHistory or isRecommend takes effect on the next layout pass without a new
        // adapter. Missing keys read as -1, which selects the normal layout. Example: isHistory 1
        // and isRecommend 0 give TYPE_HISTORY for position 0 and TYPE_NORMAL for position 1, while
        // isHistory 1 and isRecommend 1 give TYPE_NORMAL for both.
        sharedPrefUtils = SharedPrefUtils.getInstance("User");
        logUtil.d(TAG, "sharedPrefUtils = " + sharedPrefUtils);
        hosId = sharedPrefUtils.getString("hospId", "");
        logUtil.d(TAG, "hosId = " + hosId);
        int isRecommend = sharedPrefUtils.getInt("isRecommend", -1);
        logUtil.d(TAG, "isRecommend in adapter= " + isRecommend);
        int isHistory = sharedPrefUtils.getInt("isHistory", -1);
        logUtil.d(TAG, "isHistory = " + isHistory);
        //判断是否为0
        if ((position == 0) && (1 == isHistory) && (isRecommend == 0)) {
            //浏览历史
            return TYPE_HISTORY;
        } else {
            //普通数据
            return TYPE_NORMAL;
        }

    }

    /**
     * Must equal the number of distinct values getItemViewType can return, here two.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Branches on the row type, and each branch repeats the same binding steps on its own holder.
     * Every view is set or hidden on each call, because a recycled convertView may still show an
     * earlier hospital.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        //浏览历史或普通数据
        int currentType = getItemViewType(position);
        // Any exception during binding is caught and logged, and convertView is returned in
        // whatever state it had reached, so one bad item does not stop the list from drawing.
        try {
            //普通数据
            if (currentType == TYPE_NORMAL) {
                ViewHolder holder=null;
                // dto is final so the click listener below can capture it. The listener therefore
                // always refers to the hospital bound to this row by this call.
                final FindHospOutput dto = getItem(position);
                logUtil.d(TAG, "in getView(), position=" + position + ", dto=" + dto);
                // A new row is inflated with a null parent, and its child views are looked up once
                // into a holder stored as the tag. A recycled row gets its holder back from the
                // tag, which avoids calling findViewById on every scroll.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_get_hosps, null);

                    if (convertView != null) {
                        holder = new ViewHolder();
                        holder.ivimgUrl = (ImageView) convertView.findViewById(R.id.iv_hosp_img);
                        holder.tvName = (TextView) convertView.findViewById(R.id.tv_hosp_name);
                        holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_grade);
                        holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                        holder.tvPatientCount = (TextView) convertView.findViewById(R.id.tv_treat_num);
                        holder.treatNum = (TextView) convertView.findViewById(R.id.treat_num);
                        holder.tvLine = (TextView) convertView.findViewById(R.id.tv_line);
                        holder.tvRegistration = (TextView) convertView.findViewById(R.id.tv_registration);
                        holder.tvExpert = (TextView) convertView.findViewById(R.id.tv_expert);
                        holder.tvExpertName = (TextView) convertView.findViewById(R.id.tv_expert_name);
                        convertView.setTag(holder);

                    }
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // These are reset before binding because a recycled row may have had them hidden
                // by an earlier item with no level or type, and the checks below can only hide the
                // divider, never show it.
                holder.tvLine.setVisibility(View.VISIBLE);
                holder.tvType.setVisibility(View.VISIBLE);
                holder.tvLevel.setVisibility(View.VISIBLE);


                // An empty name clears the text, so a recycled row never shows the previous
                // hospital's name.
                if (!TextUtils.isEmpty(dto.getName())) {
                    holder.tvName.setText(dto.getName());
                } else {
                    holder.tvName.setText("");
                }
                // An empty or null patient count shows as 0 rather than as a blank.
                if (!TextUtils.isEmpty(dto.getPatientCount())) {
                    holder.tvPatientCount.setText(dto.getPatientCount());
                } else if (TextUtils.isEmpty(dto.getPatientCount())) {
                    holder.tvPatientCount.setText("0");
                }
                // Level codes 1 to 6 each pick one string resource; for example, "2" shows
                // R.string.level_three. An empty level hides the level text.
                if (!TextUtils.isEmpty(dto.getHospLevel())) {
                    holder.tvLevel.setVisibility(View.VISIBLE);

                    if (dto.getHospLevel().equals("1")) {
                        String levelThreeTop = cxt.getResources().getString(R.string.level_three_top);
                        holder.tvLevel.setText(levelThreeTop);
                    } else if (dto.getHospLevel().equals("2")) {
                        String levelThree = cxt.getResources().getString(R.string.level_three);
                        holder.tvLevel.setText(levelThree);
                    } else if (dto.getHospLevel().equals("3")) {
                        String levelTwoTop = cxt.getResources().getString(R.string.level_two_top);
                        holder.tvLevel.setText(levelTwoTop);
                    } else if (dto.getHospLevel().equals("4")) {
                        String levelTwo = cxt.getResources().getString(R.string.level_two);
                        holder.tvLevel.setText(levelTwo);
                    } else if (dto.getHospLevel().equals("5")) {
                        String levelOneTop = cxt.getResources().getString(R.string.level_one_top);
                        holder.tvLevel.setText(levelOneTop);
                    } else if (dto.getHospLevel().equals("6")) {
                        String levelOne = cxt.getResources().getString(R.string.level_one);
                        holder.tvLevel.setText(levelOne);
                    }
                } else if (TextUtils.isEmpty(dto.getHospLevel())) {
                    holder.tvLevel.setVisibility(View.GONE);
                }
                // Type codes 0 to 8 map to string resources in the same way; for example, "4"
                // shows R.string.traditional. An empty type hides the type text.
                if (!TextUtils.isEmpty(dto.getHospType())) {
                    holder.tvType.setVisibility(View.VISIBLE);
                    if (dto.getHospType().equals("0")) {
                        String general = cxt.getResources().getString(R.string.general);
                        holder.tvType.setText(general);

                    } else if (dto.getHospType().equals("1")) {

                        String gynaecology = cxt.getResources().getString(R.string.gynaecology);
                        holder.tvType.setText(gynaecology);
                    } else if (dto.getHospType().equals("2")) {
                        String childrend = cxt.getResources().getString(R.string.childrend);
                        holder.tvType.setText(childrend);
                    } else if (dto.getHospType().equals("3")) {
                        String womenChild = cxt.getResources().getString(R.string.women_child);
                        holder.tvType.setText(womenChild);
                    } else if (dto.getHospType().equals("4")) {
                        String traditional = cxt.getResources().getString(R.string.traditional);
                        holder.tvType.setText(traditional);
                    } else if (dto.getHospType().equals("5")) {
                        String tumour = cxt.getResources().getString(R.string.tumour);
                        holder.tvType.setText(tumour);
                    } else if (dto.getHospType().equals("6")) {
                        String skin = cxt.getResources().getString(R.string.skin);
                        holder.tvType.setText(skin);
                    } else if (dto.getHospType().equals("7")) {
                        String mouths = cxt.getResources().getString(R.string.mouths);
                        holder.tvType.setText(mouths);
                    } else if (dto.getHospType().equals("8")) {
                        String eyes = cxt.getResources().getString(R.string.eyes);
                        holder.tvType.setText(eyes);
                    }
                } else if (TextUtils.isEmpty(dto.getHospType())) {
                    holder.tvType.setVisibility(View.GONE);
                }
                // The divider sits between level and type, so it stays visible only when both are
                // present. Example: level "1" and type "" leave the level shown and hide both the
                // type and the divider.
                if (TextUtils.isEmpty(dto.getHospLevel()) || TextUtils.isEmpty(dto.getHospType())) {
                    holder.tvLine.setVisibility(View.GONE);
                }
                // The remark and its label are shown or hidden together.
                if (!TextUtils.isEmpty(dto.getRemark())) {
                    holder.tvExpert.setVisibility(View.VISIBLE);
                    holder.tvExpertName.setVisibility(View.VISIBLE);
                    holder.tvExpert.setText(dto.getRemark());

                } else if (TextUtils.isEmpty(dto.getRemark())) {
                    holder.tvExpert.setVisibility(View.GONE);
                    holder.tvExpertName.setVisibility(View.GONE);

                }
                // The image load is asynchronous. loadImage first puts the default picture back,
                // so a recycled row shows it until the new one arrives, or for good if the item
                // has no image URL.
                loadImage(position, holder.ivimgUrl);
                // A new listener replaces the previous one on every bind, so a recycled row opens
                // the hospital it shows now. Without a hospital id, a click only writes the log
                // line.
                holder.tvRegistration.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(dto.getHospId())) {
                            // The target activity receives the hospital id under the key hospId.
                            Intent intent = new Intent(cxt, NXSelectAllDeptActivity.class);
                            intent.putExtra("hospId", dto.getHospId());
                            intent.setClass(cxt, NXSelectAllDeptActivity.class);
                            cxt.startActivity(intent);
                        }
                        logUtil.d(TAG, "the position in ClickItem to NXSelectAllDeptActivity = " + position + " and HOSP_ID = " + dto.getHospId());

                    }

                });
                //        浏览历史
            } else if (currentType == TYPE_HISTORY) {
                // Same binding as the normal branch, applied through the history layout's own view
                // ids and holder.
                HistoryHolder holder=null;
                final FindHospOutput dto = getItem(position);
                logUtil.d(TAG, "in getView(), position=" + position + ", dto=" + dto);
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_get_hosps_history, null);

                    if (convertView != null) {
                        holder = new HistoryHolder();

                        holder.ivimgUrlHistory = (ImageView) convertView.findViewById(R.id.iv_hosp_img_last);
                        holder.tvNameHistory = (TextView) convertView.findViewById(R.id.tv_hosp_name_last);
                        holder.tvLevelHistory = (TextView) convertView.findViewById(R.id.tv_grade_last);
                        holder.tvTypeHistory = (TextView) convertView.findViewById(R.id.tv_type_last);
                        holder.tvPatientCountHistory = (TextView) convertView.findViewById(R.id.tv_treat_num_last);
                        holder.treatNumHistory = (TextView) convertView.findViewById(R.id.treat_num_last);
                        holder.tvLineHistory = (TextView) convertView.findViewById(R.id.tv_line_last);
                        holder.tvRegistrationHistory = (TextView) convertView.findViewById(R.id.tv_registration_last);
                        holder.tvExpertHistory = (TextView) convertView.findViewById(R.id.tv_expert_last);
                        holder.tvExpertNameHistory = (TextView) convertView.findViewById(R.id.tv_expert_name_last);
                        convertView.setTag(holder);
                    }
                } else {
                    // This cast holds because history rows are recycled only into positions of the
                    // history type.
                    holder = (HistoryHolder) convertView.getTag();
                }
                // Same reset as in the normal branch, for the same reason.
                holder.tvLineHistory.setVisibility(View.VISIBLE);
                holder.tvTypeHistory.setVisibility(View.VISIBLE);
                holder.tvLevelHistory.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(dto.getName())) {

                    holder.tvNameHistory.setText(dto.getName());
                } else {
                    holder.tvNameHistory.setText("");
                }
                if (!TextUtils.isEmpty(dto.getPatientCount())) {
                    holder.tvPatientCountHistory.setText(dto.getPatientCount());
                    logUtil.d(TAG, "severCode for history = " + dto.getPatientCount());
                } else if (TextUtils.isEmpty(dto.getPatientCount())) {
                    holder.tvPatientCountHistory.setText("0");
                }
                // Same level code mapping as in the normal branch.
                if (!TextUtils.isEmpty(dto.getHospLevel())) {


                    if (dto.getHospLevel().equals("1")) {
                        String levelThreeTop = cxt.getResources().getString(R.string.level_three_top);
                        holder.tvLevelHistory.setText(levelThreeTop);
                    } else if (dto.getHospLevel().equals("2")) {
                        String levelThree = cxt.getResources().getString(R.string.level_three);
                        holder.tvLevelHistory.setText(levelThree);
                    } else if (dto.getHospLevel().equals("3")) {
                        String levelTwoTop = cxt.getResources().getString(R.string.level_two_top);
                        holder.tvLevelHistory.setText(levelTwoTop);
                    } else if (dto.getHospLevel().equals("4")) {
                        String levelTwo = cxt.getResources().getString(R.string.level_two);
                        holder.tvLevelHistory.setText(levelTwo);
                    } else if (dto.getHospLevel().equals("5")) {
                        String levelOneTop = cxt.getResources().getString(R.string.level_one_top);
                        holder.tvLevelHistory.setText(levelOneTop);
                    } else if (dto.getHospLevel().equals("6")) {
                        String levelOne = cxt.getResources().getString(R.string.level_one);
                        holder.tvLevelHistory.setText(levelOne);
                    }
                } else if (TextUtils.isEmpty(dto.getHospLevel())) {
                    holder.tvLevelHistory.setVisibility(View.GONE);
                }
                // In this layout an empty type hides the divider rather than the type text.
                if (!TextUtils.isEmpty(dto.getHospType())) {


                    holder.tvLineHistory.setVisibility(View.VISIBLE);
                    if (dto.getHospType().equals("0")) {
                        String general = cxt.getResources().getString(R.string.general);
                        holder.tvTypeHistory.setText(general);

                    } else if (dto.getHospType().equals("1")) {

                        String gynaecology = cxt.getResources().getString(R.string.gynaecology);
                        holder.tvTypeHistory.setText(gynaecology);
                    } else if (dto.getHospType().equals("2")) {
                        String childrend = cxt.getResources().getString(R.string.childrend);
                        holder.tvTypeHistory.setText(childrend);
                    } else if (dto.getHospType().equals("3")) {
                        String womenChild = cxt.getResources().getString(R.string.women_child);
                        holder.tvTypeHistory.setText(womenChild);
                    } else if (dto.getHospType().equals("4")) {
                        String traditional = cxt.getResources().getString(R.string.traditional);
                        holder.tvTypeHistory.setText(traditional);
                    } else if (dto.getHospType().equals("5")) {
                        String tumour = cxt.getResources().getString(R.string.tumour);
                        holder.tvTypeHistory.setText(tumour);
                    } else if (dto.getHospType().equals("6")) {
                        String skin = cxt.getResources().getString(R.string.skin);
                        holder.tvTypeHistory.setText(skin);
                    } else if (dto.getHospType().equals("7")) {
                        String mouths = cxt.getResources().getString(R.string.mouths);
                        holder.tvTypeHistory.setText(mouths);
                    } else if (dto.getHospType().equals("8")) {
                        String eyes = cxt.getResources().getString(R.string.eyes);
                        holder.tvTypeHistory.setText(eyes);
                    }
                } else if (TextUtils.isEmpty(dto.getHospType())) {
                    holder.tvLineHistory.setVisibility(View.GONE);
                }
                // Also hides the divider when only the level is missing, a case the type check
                // above does not cover.
                if (TextUtils.isEmpty(dto.getHospLevel()) || TextUtils.isEmpty(dto.getHospType())) {
                    holder.tvLineHistory.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(dto.getRemark())) {
                    holder.tvExpertHistory.setVisibility(View.VISIBLE);
                    holder.tvExpertNameHistory.setVisibility(View.VISIBLE);
                    holder.tvExpertHistory.setText(dto.getRemark());

                } else if (TextUtils.isEmpty(dto.getRemark())) {
                    holder.tvExpertNameHistory.setVisibility(View.GONE);
                    holder.tvExpertHistory.setVisibility(View.GONE);

                }
                // Same asynchronous load as for normal rows, into the history layout's image view.
                loadImage(position, holder.ivimgUrlHistory);
                holder.tvRegistrationHistory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(dto.getHospId())) {
                            Intent intent = new Intent(cxt, NXSelectAllDeptActivity.class);
                            intent.putExtra("hospId", dto.getHospId());
                            intent.setClass(cxt, NXSelectAllDeptActivity.class);
                            cxt.startActivity(intent);
                        }
                        logUtil.d(TAG, "the position in ClickItem to NXSelectAllDeptActivity = " + position + " and HOSP_ID = " + dto.getHospId());

                    }

                });
            }

        } catch (Exception e) {
            // Logged with an empty message; the stack trace carries the detail.
            logUtil.e(TAG, "", e);
        }

        return convertView;
    }

    /**
     * Caches a normal row's child views so that getView looks them up only once for each inflated
     * row.
     */
    public static class ViewHolder {
        ImageView ivimgUrl;
        TextView tvName;
        TextView tvLevel;
        TextView tvType;
        TextView tvPatientCount;
        TextView treatNum;
        TextView tvRegistration;
        TextView tvExpert;
        TextView tvExpertName;
        TextView tvLine;
    }

    /**
     * Same role for history rows. It is kept separate because the history layout uses different
     * view ids.
     */
    public static class HistoryHolder {
        ImageView ivimgUrlHistory;
        TextView tvNameHistory;
        TextView tvLevelHistory;
        TextView tvTypeHistory;
        TextView tvPatientCountHistory;
        TextView treatNumHistory;
        TextView tvRegistrationHistory;
        TextView tvExpertHistory;
        TextView tvExpertNameHistory;
        TextView tvLineHistory;
    }

    /////////////////////////////////////////////////////////////////
    //功能：接收文件圖片显示
    private void loadImage(final int position, final ImageView img_header) {

                // Nothing is requested when the item has no image URL; the default picture stays.
                img_header.setImageResource(R.drawable.hospital_head);
                // Reads the item straight from list, so it relies on getView being called only for
                // positions below getCount. The request URL is the stored image URL with _s.png
                // appended; for example, a URL ending in /h12 is fetched as /h12_s.png.
                if (list.get(position).isSetImageUrl()) {

                    // On success the bitmap is passed to NXBitmapUtils.getRoundCornerImage with a
                    // radius of 10 before being shown. On failure the callback does nothing, so
                    // the default picture set above stays.
                    bitmapUtils.display(img_header, list.get(position).getImageUrl() + "_s.png", new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                            //圆角的实现
                            imageView.setImageBitmap(NXBitmapUtils.getRoundCornerImage(bitmap, 10.0F));
                        }

                        @Override
                        public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                        }
                    });

                }

            }


}
