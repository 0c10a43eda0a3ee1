/*
 * Shows one doctor's registration slots by date: a horizontal calendar of dates sits on top and a
 * list of that date's slots with sticky headers sits below. onCreate injects the views, and init
 * reads the doctor, department and target parameters from the launching Intent. Each onResume
 * fetches every slot through TaskScheduler in the background, then sorts the date-keyed map,
 * rebuilds dateList and picks a selected date. setDoctorPointTimeData binds the selected date's
 * slots and opens NXAppointmentOrderActivity when a slot is tapped. For the "当日挂号" entrance the
 * calendar is hidden and autoRegPoints forwards at once with the first slot.
 */
package com.neusoft.healthcarebao.main.hospital.appointment.doctorTimePoint;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NioxApplication;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.common.hlistview.widget.AbsHListView;
import com.neusoft.healthcarebao.main.common.hlistview.widget.AdapterView;
import com.neusoft.healthcarebao.main.common.hlistview.widget.HListView;
import com.neusoft.healthcarebao.main.guide.doctormainpage.NXDoctorMainPageActivity;
import com.neusoft.healthcarebao.main.hospital.appointment.appointmentOrder.NXAppointmentOrderActivity;
import com.neusoft.healthcarebao.main.hospital.appointment.horzontalCalendar.NXHorizontalCalendarAdapter;
import com.neusoft.healthcarebao.main.hospital.appointment.horzontalCalendar.NXHorizontalCalendarData;
import com.neusoft.healthcarebao.ui.layout.AutoScaleLinearLayout;
import com.neusoft.healthcarebao.utils.ActivityCollector;
import com.neusoft.healthcarebao.utils.DateUtils;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.NXBitmapUtils;
import com.neusoft.healthcarebao.utils.NXCalendarUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.base.Page;
import com.telralor.api1.tf.resp.RegPointDto;
import com.telralor.api1.tf.resp.RegPointsResp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * showWaitingDialog, hideWaitingDialog, toLoginAction and nioxApi are used here without being
 * declared, so they come from NXBaseActivity or a class above it.
 */
public class NXDoctorTimePointActivity extends NXBaseActivity{

    public static final String TAG = "NXDoctorTimePointActivity";
    private static LogUtils logUtil = LogUtils.getLog();

    /**
     * Tag passed to TaskScheduler.Builder for the slot fetch; its value equals the name of the
     * regPoints method below.
     */
    private final String TAG_REG_POINTS_API = "regPoints";

    @ViewInject(R.id.calendar_layout)
    private AutoScaleLinearLayout calendarLayout;

    @ViewInject(R.id.horizontalListView_calendar)
    private HListView hViewCalendar;

    @ViewInject(R.id.tv_calendar_month)
    private TextView tvCalendarMonth;

    @ViewInject(R.id.tv_no_doctor_time_point)
    private TextView tvNoDoctorTimePoint;

    @ViewInject(R.id.listview_doctor_time_point)
    private StickyListHeadersListView listviewDoctorTimePoint;
    /** title*/
    @ViewInject(R.id.normal_action_bar_title)
    private TextView tvTitle;
    /** 左右箭头图片*/
    @ViewInject(R.id.img_left_arrow)
    private ImageView imgLeftArrow;

    @ViewInject(R.id.img_right_arrow)
    private ImageView imgRightArrow;

    @ViewInject(R.id.action_bar_img)
    private ImageView docImgView;

    private NXHorizontalCalendarAdapter calendarAdapter;

    /**
     * Holds one entry per returned date key, in sorted key order, minus today for "预约挂号". Its
     * indexes equal HListView positions, which the scroll and click listeners rely on.
     */
    private ArrayList<NXHorizontalCalendarData> dateList;

    private String docId;
    private String docName;
    private String hospName;
    private String docImg;
    private String gender;

    /**
     * Must be set in onCreate, because onResume reads app.regEntrance right after and would
     * otherwise dereference null.
     */
    private NioxApplication app;
    /** 具体医院*/
    private String hospId;
    /**医生号点返回数据*/
    private RegPointsResp resp;
    /**医生号点返回map*/
    private Map<String, List<RegPointDto>> map;
    /**选择的时间*/
    private String selectedDate = "";
    /**挂号入口*/
    private String regEntrance;

    /**
     * A value of 0 means no department was given, so a tapped slot sends its own department id
     * instead.
     */
    private long deptId;
    /**
     * targetId and targetType are only forwarded to nioxApi.regPoints, and targetType is also
     * passed to the order screen as text.
     */
    private long targetId;
    private int targetType;

    private NXCalendarUtils calendarUtils;
    private DateUtils dateUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_time_point);

        app = NioxApplication.getInstance(this);
        // Fills every @ViewInject field and binds the @OnClick handler, so no view field may be
        // touched before this call.
        ViewUtils.inject(this);

        // Only a placeholder, because init replaces the title with docName straight after.
        tvTitle.setText(getResources().getString(R.string.appointment));

        init();
    }

    //友盟统计页面
    @Override
    public void onResume() {
        super.onResume();


        // When the application holds an entrance value, it replaces the one read from the Intent
        // on every resume, before the fetch that uses it.
        if (app.regEntrance != null) {
            regEntrance = app.regEntrance;
        }

        /**
         *MobclickAgent代码统计统计页面时长
         */
        MobclickAgent.onResume(this);
        //调用号点接口
        callRegPointsApi();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so the page's time on screen is measured between the
        // two calls.
        MobclickAgent.onPause(this);
    }

    @OnClick({R.id.layout_previous, R.id.layout_right_arrow , R.id.layout_left_arrow , R.id.action_bar_img})
    public void onClick(View view){

        switch (view.getId()){
            case R.id.layout_previous:{

                onBackPressed();
            }
            break;

            case R.id.action_bar_img:{
                toDoctorMainPageAction();
            }
            break;

            case R.id.layout_left_arrow:{
                leftArrowClick();
            }
            break;

            case R.id.layout_right_arrow:{

                rightArrowClick();
            }
            break;
            default:
                break;
        }
    }

    /**右侧箭头动画*/
    void rightArrowClick(){

        // Pages forward one week of items past the last visible cell and clamps the result to the
        // last index. For example, with 30 dates and cell 25 last visible, 25+7 = 32 is clamped to
        // 29.
        int position = hViewCalendar.getLastVisiblePosition()+7;
        if (position >= dateList.size() - 1) {
            position = dateList.size() - 1;
        }
        hViewCalendar.smoothScrollToPosition(position);
    }

    /**左侧箭头动画*/
    void leftArrowClick(){

        // Pages back one week from the first visible cell and clamps at 0. For example, first
        // visible cell 3 gives -4, which becomes 0.
        int position = hViewCalendar.getFirstVisiblePosition()-7;
        if (position <= 0) {
            position = 0;
        }
        hViewCalendar.smoothScrollToPosition(position);
    }

    /**
     * 跳转医生主页
     */
    void toDoctorMainPageAction(){
        // Only docId is passed; the isNeedFinishSelf flag is read by the doctor page.
        Intent intent = new Intent(this , NXDoctorMainPageActivity.class);
        intent.putExtra("docId" , docId);
        intent.putExtra("isNeedFinishSelf"  , true);
        startActivity(intent);
    }

    void init(){
        Intent intent = getIntent();

        try {
            regEntrance = intent.getStringExtra("reg_entrance");
            // All the parsing shares one try block. If targetType is missing, for example,
            // Integer.parseInt(null) throws, and deptId, docName and every later field in the
            // block keep their defaults (0 or null).
            targetId = Long.parseLong(intent.getStringExtra("targetId"));
            targetType = Integer.parseInt(intent.getStringExtra("targetType"));
            deptId = Long.parseLong(intent.getStringExtra("deptId"));
            docName = intent.getStringExtra("docName");
            hospId = intent.getStringExtra("hospId");
            docId = intent.getStringExtra("docId");
            hospName = intent.getStringExtra("hospName");
            docImg = intent.getStringExtra("docImg");
            gender = intent.getStringExtra("gender");
            // getStringExtra returns null when no date was passed, and the TextUtils.isEmpty
            // checks later treat null the same as "".
            selectedDate = intent.getStringExtra("selected_date");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the same-day entrance adds this screen to ActivityCollector.
        if (regEntrance.equals("当日挂号")){

            ActivityCollector.addActivity(this);
        }

        tvTitle.setText(docName);
        docImgView.setVisibility(View.VISIBLE);
        // "0" picks the female placeholder and any other value, null included, picks the male one.
        // It is set as the background, so a loaded photo drawn with setImageBitmap appears on top
        // of it.
        if ("0".equals(gender)) {
            docImgView.setBackgroundResource(R.drawable.doctor_woman);
        } else if ("1".equals(gender)) {
            docImgView.setBackgroundResource(R.drawable.doctor_man);
        } else {
            docImgView.setBackgroundResource(R.drawable.doctor_man);
        }

        if (!TextUtils.isEmpty(docImg)) {
            BitmapUtils bitmapUtils = new BitmapUtils(NXDoctorTimePointActivity.this);
            // The URL is docImg with ".png" appended. On success the bitmap is cropped round by
            // NXBitmapUtils.toRoundBitmap; on failure nothing changes and the placeholder stays.
            bitmapUtils.display(docImgView, docImg + ".png", new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String url, Bitmap bitmap, BitmapDisplayConfig displayConfig, BitmapLoadFrom from) {

                    imageView.setImageBitmap(NXBitmapUtils.toRoundBitmap(bitmap));
                }

                @Override
                public void onLoadFailed(ImageView imageView, String url, Drawable drawable) {

                }
            });
        }

        logUtil.d(TAG, "targetId = " + targetId);
        logUtil.d(TAG, "targetType = " + targetType);
        logUtil.d(TAG, "deptId = " + deptId);
        /**sticllist固定头部*/
        listviewDoctorTimePoint.setAreHeadersSticky(true);

        calendarUtils = NXCalendarUtils.getInstance();
        dateUtils = DateUtils.getInstance();
        // Created empty here so that the listeners below can check its size before the first fetch
        // completes.
        dateList = new ArrayList<>();

        hViewCalendar.setOnScrollListener(new AbsHListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsHListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The month label follows the first visible date, so scrolling across a month
                // boundary updates it.
                if (firstVisibleItem < dateList.size()) {
                    NXHorizontalCalendarData data = dateList.get(firstVisibleItem);
                    setCalendarMonth(data);
                }

                /** 显示第一项时不显示向左箭头*/
                if (firstVisibleItem == 0) {
                    // The left arrow hides only while the very first cell is in view.
                    imgLeftArrow.setVisibility(View.INVISIBLE);
                }else {
                    imgLeftArrow.setVisibility(View.VISIBLE);
                }

                /**显示最后一项时不显示向右箭头*/
                if (firstVisibleItem + visibleItemCount == totalItemCount ) {
                    // The right arrow hides when the visible range reaches the end. For example,
                    // with 14 items, first visible 7 and 7 visible, 7+7 == 14 hides it.
                    imgRightArrow.setVisibility(View.INVISIBLE);
                }else {
                    imgRightArrow.setVisibility(View.VISIBLE);
                }
            }
        });

        hViewCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping the date that is already selected returns early and skips rebinding the
                // slot list. Otherwise all dates are cleared, this one is marked, the calendar is
                // redrawn and the slots are rebound.
                if (position < dateList.size()) {

                    NXHorizontalCalendarData data = dateList.get(position);

                    if (data != null) {

                        if (data.isSelected()) {
                            return;
                        }
                        for (NXHorizontalCalendarData day : dateList) {
                            day.setIsSelected(false);
                        }

                        data.setIsSelected(true);
                        // This becomes the map key looked up by setDoctorPointTimeData, so the
                        // format from getDateYYYYMMddString has to match the key format.
                        selectedDate = data.getDateYYYYMMddString();

                        calendarAdapter.notifyDataSetChanged();
                        setDoctorPointTimeData();
                    }

                }
            }
        });

        //自动挂当日号，隐藏掉顶部栏
        if (regEntrance.equals("当日挂号")) {
            // The same-day entrance shows no date choice, because autoRegPoints proceeds using the
            // first slot of the selected date.
            calendarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置顶部月份
     * @param data
     */
    void setCalendarMonth(NXHorizontalCalendarData data) {

        // A null item leaves the current month label unchanged.
        String month = "";
        if (data != null) {
            month = data.getMonthString() + getResources().getString(R.string.month);
            tvCalendarMonth.setText(month);
        }
    }

    /**
     * 按日期键排序
     * @param oldMap
     * @return
     */
    public Map<String, List<RegPointDto>> sortMapByKey(Map<String, List<RegPointDto>> oldMap) {
        // Returns null for empty input. callRegPointsApi only calls it after its own non-empty
        // check.
        if (oldMap == null || oldMap.isEmpty()) {
            return null;
        }
        // The comparator gives plain String order, so year-first, fixed-width date keys come out
        // chronologically. A null key would throw NullPointerException from compareTo.
        Map<String, List<RegPointDto>> sortedMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String key1, String key2) {
                return key1.compareTo(key2);
            }
        });
        sortedMap.putAll(oldMap);
        return sortedMap;
    }

    /**
     * 获取号点
     */
    void callRegPointsApi() {

        // Shown before the background task starts, and hidden in the callback whatever the result
        // turns out to be.
        showWaitingDialog();
        final TaskScheduler.Builder builder = new TaskScheduler.Builder(this, TAG_REG_POINTS_API, new TaskScheduler.OnResultListener() {

            @Override
            public void onResultCreated(final TaskScheduler scheduler) {

                hideWaitingDialog();
                // A result that is not a RegPointsResp skips all rebuilding, and the calendar is
                // then given whatever calendarAdapter last held.
                Object object = scheduler.getResult();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (object instanceof RegPointsResp) {
                            resp = (RegPointsResp) object;

                            /**获取map转成list*/
                            map = resp.getRegPoints();
                            // An empty or missing map shows the no-slot text and returns before
                            // touching the calendar, so the dates from an earlier fetch stay on
                            // screen.
                            if (map == null || (map.size() < 1)) {
                                tvNoDoctorTimePoint.setVisibility(View.VISIBLE);
                                return;
                            }
                            tvNoDoctorTimePoint.setVisibility(View.GONE);

                            //先从map取出数据，对数据进行排序，再从排好序的数据中，取出dateList
                            map = sortMapByKey(map);
                            // Date keys are walked in ascending order from here on, so dateList
                            // and the calendar are ordered too.
                            calendarUtils = NXCalendarUtils.getInstance();
                            // Cleared because every onResume refetches; without this the dates
                            // would be appended again each time.
                            dateList.clear();
                            for (Map.Entry<String, List<RegPointDto>> entry : map.entrySet()) {
                                String key = entry.getKey();

                                /**
                                 * 预约挂号时去除当天的号
                                 */
                                String todayString;
                                todayString = dateUtils.getYYYYMMDDString(new Date());
                                // For advance booking, today's key is skipped, so same-day slots
                                // are not offered there.
                                if (regEntrance.equals("预约挂号") && key.equals(todayString)) {
                                   continue;
                                }


                                NXHorizontalCalendarData data = new NXHorizontalCalendarData();
                                // The calendar starts at the current time. If a key fails to
                                // parse, the date is null and that entry shows as today.
                                Calendar calendar = calendarUtils.now();
                                Date date = dateUtils.getDateByYYYYMMDDString(key);
                                if (date != null) {
                                    calendar.setTime(date);
                                }
                                data.setCalendar(calendar);
                                // A date preselected through the Intent is marked and its slots
                                // bound while the loop runs, before the calendar adapter exists.
                                if (!TextUtils.isEmpty(selectedDate)) {
                                    String dateString = data.getDateYYYYMMddString();
                                    if (dateString.equalsIgnoreCase(selectedDate)) {
                                        data.setIsSelected(true);
                                        setDoctorPointTimeData();
                                    }
                                }

                                dateList.add(data);
                            }

                            // With no preselection, the first sorted date is selected. For
                            // example, with sorted keys A < B < C, A is marked and its slots are
                            // shown.
                            if (dateList.size() > 0 && TextUtils.isEmpty(selectedDate)) {
                                NXHorizontalCalendarData data = dateList.get(0);
                                data.setIsSelected(true);
                                selectedDate = data.getDateYYYYMMddString();
                                setDoctorPointTimeData();
                            }

                            // A fresh adapter is built for each successful fetch over the rebuilt
                            // dateList.
                            calendarAdapter = new NXHorizontalCalendarAdapter(NXDoctorTimePointActivity.this, dateList);
                        }
                        hViewCalendar.setAdapter(calendarAdapter);
                    }
                });
            }
        });
        builder.execute();
    }

    /**
     * 显示医生号点信息
     */
    private void setDoctorPointTimeData() {

        // An empty selectedDate binds nothing. map.get returns null for a date that has no key.
        if (!TextUtils.isEmpty(selectedDate)) {
            final List<RegPointDto> list = map.get(selectedDate);
            final NXDoctorTimePointAdapter adapter = new NXDoctorTimePointAdapter(this, list);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //自动挂号
                    if (regEntrance.equals("当日挂号")) {

                        // The same-day entrance skips the user's choice and forwards straight to
                        // ordering.
                        autoRegPoints(list);
                    }

                    listviewDoctorTimePoint.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                            NioxApplication app = NioxApplication.getInstance(NXDoctorTimePointActivity.this);
                            // Login is checked at tap time; a user who is not logged in is sent to
                            // toLoginAction instead.
                            if (app.isLogin()) {
                                Intent intent = new Intent(NXDoctorTimePointActivity.this, NXAppointmentOrderActivity.class);
                                intent.putExtra("docName", docName);

                                // Only a position inside the list adds slot extras, while
                                // startActivity below runs either way.
                                if (position < list.size()) {
                                    RegPointDto point = list.get(position);
                                    // Taps on a full slot are ignored.
                                    if (NXDoctorTimePointAdapter.isFull(point)) {
                                        return;
                                    }
                                    String endTime = point.getEndTime();
                                    // The end time is parsed as a full date-time string, and a
                                    // slot whose end is earlier than now ignores the tap. For
                                    // example, a slot ending at 10:00 viewed at 10:05 does
                                    // nothing.
                                    Date endDate = dateUtils.getDateByYYYYMMDDHHMMSSString(endTime);
                                    Date nowDate = new Date();
                                    if (endDate.getTime() < nowDate.getTime()) {
                                        return;
                                    }
                                    intent.putExtra("reg_entrance", regEntrance);
                                    intent.putExtra("deptName", point.getDeptName());
                                    intent.putExtra("pointDate", point.getPointDate());
                                    intent.putExtra("regLevelId", point.getRegLevelId());
                                    intent.putExtra("regLevelName", point.getRegLevelName());
                                    intent.putExtra("startTime", point.getStartTime());
                                    intent.putExtra("endTime", point.getEndTime());
                                    intent.putExtra("pointId", point.getPointId());
                                    intent.putExtra("pointName", point.getPointName());
                                    intent.putExtra("totalFee", point.getTotalFee());
                                    intent.putExtra("pointType", point.getPointType());
                                    intent.putExtra("hospId", hospId);
                                    //未指定科室时使用号点所属科室
                                    if (deptId == 0) {
                                        // With no department given (deptId 0), the slot's own
                                        // department id string is parsed to a long.
                                        intent.putExtra("deptId", Long.parseLong(point.getDeptId()));
                                    }else {
                                        intent.putExtra("deptId", deptId);
                                    }
                                    intent.putExtra("docId", docId);
                                    intent.putExtra("docName", docName);
                                    intent.putExtra("hospName", hospName);
                                    // targetType is sent as a String, the same form init parses it
                                    // from.
                                    intent.putExtra("targetType", String.valueOf(targetType));
                                }
                                startActivity(intent);
                            } else {
                                NXDoctorTimePointActivity.this.toLoginAction();
                            }
                        }
                    });
                    listviewDoctorTimePoint.setAdapter(adapter);
                }
            });

        }

    }

    RegPointsResp regPoints() {

        Page page = new Page();
        page.setPageNo(1);
        // Requests page 1 with a page size of Integer.MAX_VALUE, so every slot arrives in one
        // response. The fourth argument is null.
        page.setPageSize(Integer.MAX_VALUE);
        return nioxApi.regPoints(page, targetId, targetType, null, deptId);
    }

    /**
     * 自动挂号
     * @param list
     */
    private void autoRegPoints(List<RegPointDto> list) {
        // Login is checked first; a user who is not logged in goes to toLoginAction and nothing
        // else happens.
        NioxApplication app = NioxApplication.getInstance(NXDoctorTimePointActivity.this);
        if (app.isLogin()) {
            Intent intent = new Intent(NXDoctorTimePointActivity.this, NXAppointmentOrderActivity.class);
            intent.putExtra("docName", docName);

            // An empty slot list closes the screen and shows a toast instead of opening the order
            // screen.
            if (list.size() == 0) {
                finish();
                Toast.makeText(app, "该医生号点已挂满", Toast.LENGTH_SHORT).show();
            }else {
                if (list.size() > 0) {
                    // The first slot in the order the server returned them is chosen, with no
                    // check of its end time against now.
                    RegPointDto point = list.get(0);
                    // If that first slot is full, the screen closes instead of falling back
                    // to the list.
                    if (NXDoctorTimePointAdapter.isFull(point)) {
                        // If that first slot is full, the screen closes rather than showing the
                        // list, because the calendar is hidden for this entrance.
                        finish();
                        Toast.makeText(app, "号点已被占用", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent.putExtra("reg_entrance", regEntrance);
                    intent.putExtra("deptName", point.getDeptName());
                    intent.putExtra("pointDate", point.getPointDate());
                    intent.putExtra("regLevelId", point.getRegLevelId());
                    intent.putExtra("regLevelName", point.getRegLevelName());
                    intent.putExtra("startTime", point.getStartTime());
                    intent.putExtra("endTime", point.getEndTime());
                    intent.putExtra("pointId", point.getPointId());
                    intent.putExtra("pointName", point.getPointName());
                    intent.putExtra("totalFee", point.getTotalFee());
                    intent.putExtra("pointType", point.getPointType());
                    intent.putExtra("hospId", hospId);
                    // Passes this screen's deptId as it is, even when it is 0.
                    intent.putExtra("deptId", deptId);
                    intent.putExtra("docId", docId);
                    intent.putExtra("docName", docName);
                    intent.putExtra("hospName", hospName);
                    intent.putExtra("targetType", String.valueOf(targetType));
                }
                startActivity(intent);

            }

        } else {
            toLoginAction();
        }
    }

}
