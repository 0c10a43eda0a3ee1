/*
 * Guide home page fragment. Once the activity exists, init reads the saved city from the "User"
 * preferences, shows it in the title, starts a one-shot Baidu location request and asks for
 * recommended doctors. A successful doctors reply fills a grid that gives each doctor a quarter of
 * the screen width, then starts the hospital request, whose reply fills a list sized to the full
 * height of its rows. Both requests read titleCity and isHaveCity. That state is also written by
 * the city picker result, the location listener and the onResume refresh. Clicks on the entry
 * views open other activities through one shared intent.
 */
package com.neusoft.healthcarebao.main.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseFragment;
import com.neusoft.healthcarebao.main.guide.citylist.NXSelectCityActivity;
import com.neusoft.healthcarebao.main.guide.doctormainpage.NXDoctorMainPageActivity;
import com.neusoft.healthcarebao.main.guide.findDoctors.NXFindDoctorsActivity;
import com.neusoft.healthcarebao.main.guide.getDiseases.NXGetDiseasesActivity;
import com.neusoft.healthcarebao.main.guide.getHosps.NXGetHospsActivity;
import com.neusoft.healthcarebao.main.hospital.NXHospitalActivity;
import com.neusoft.healthcarebao.main.hospital.register.NXSelectAllDeptActivity;
import com.neusoft.healthcarebao.utils.EllipsizeUtils;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.resp.FindDoctorOutput;
import com.telralor.api1.tf.resp.FindDoctorsResp;
import com.telralor.api1.tf.resp.FindHospsResp;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 导诊首页
 */
public class NXFragmentGuide extends NXBaseFragment {
    /**
     * log
     */
    public static final String TAG = "NXFragmentGuide";
    /**
     * utils
     */
    SharedPrefUtils sharedPrefUtils;
    /**
     * 日志
     */
    LogUtils logUtils = LogUtils.getLog();
    /**
     * adapter
     */
    private NXGuidHospAdapter hospAdapter;
    /**
     * adapter
     */
    private NXGuidDoctorAdapter doctorAdapter;
    /**
     * 意图
     */
    private Intent intent;
    /**
     * 城市选择页面请求码
     */
    public static final int REQUEST_CODE = 0x1000;
    /**
     * 城市选择页面返回的城市名键
     */
    public static final String CITY_NAME = "";
    /**
     * 是否有市区字样
     */
    public static final String IS_HAVE_CITY = "ISHAVECITY";
    /**
     * 是否有市区字样
     */
    private boolean isHaveCity = false;
    /**
     * 标题栏城市名
     */
    private String titleCity = "";

    /**
     * 标题栏地点展示的字符数（用于取地名的一部分）
     */
    int visibleCount = 4;
    /**
     * 导诊医院listview标签
     */
    @ViewInject(R.id.listview_hospital)
    private ListView lvHospital;
    /**
     * 导诊医生gridview标签
     */
    @ViewInject(R.id.gridview_doctor)
    private GridView gvDoctor;
    /**
     * 城市标签
     */
    @ViewInject(R.id.city)
    private TextView tvCityName;
    /**
     * 百度地图内部 LocationClient。
     */
    public LocationClient mLocationClient = null;
    /**
     * 百度地图监听器
     */
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * 页面名称
     */
    private String page = "导诊首页";

    @Override
    protected View initView(View convertView, LayoutInflater inflater, ViewGroup container) {
        convertView = inflater.inflate(R.layout.fragment_guide, container, false);
        ViewUtils.inject(this, convertView);
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // init runs here rather than in initView, so the injected views and the host activity used
        // by getString and LocationClient are ready.
        super.onActivityCreated(savedInstanceState);
        try {
            init();
        } catch (Exception e) {

        }
    }

    /**
     * 界面初始化
     */
    void init() {
        // The "User" preferences hold the cityName, location and hospId keys that this class reads
        // and writes throughout.
        sharedPrefUtils = SharedPrefUtils.getInstance("User");
        intent = new Intent();
        String city = sharedPrefUtils.getString("cityName", CITY_NAME);
        logUtils.d(TAG, titleCity + " :city in init in " + TAG);
        // With a saved name such as "Foo" plus the R.string.city suffix, the title shows "Foo" cut
        // to visibleCount characters and isHaveCity becomes true. With no saved name, titleCity
        // and the title keep their earlier values, and the location listener may fill them later.
        if (!TextUtils.isEmpty(city)) {
            titleCity = city;
            tvCityName.setText(EllipsizeUtils.getEllipsizeString(city.replace(getString(R.string.city), ""), visibleCount));
            isHaveCity = city.contains(getString(R.string.city));
        }
        //主动定位
        if (null != mLocationClient) {
            mLocationClient.stop();
        }
        // The listener must be registered and the options set before start(), otherwise the fix
        // could arrive with no handler or with default options.
        mLocationClient = new LocationClient(getActivity());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        initLocation();
        // init also runs again from refreshPage; each run stops the previous LocationClient and
        // creates and registers a new one.
        mLocationClient.start();

        // Doctors are requested at once with the current titleCity, without waiting for the
        // location fix. The location listener issues its own request if it adopts a new city.
        callFindDoctorsApi();
    }

    /**
     * 定位初始化
     */
    private void initLocation() {
        // Configures the client that init has just created, so it must run after the new
        // LocationClient exists and before start().
        LocationClientOption option = new LocationClientOption();
        // Hight_Accuracy  在有正常网络连接的情况下，使用gps和网络定位方式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");//gcj02	国测局加密的坐标
        option.setScanSpan(0);
        /*
         * 若不设置扫描间隔，或者设置的扫描间隔小于1000，只会执行一次获取当前位置。
         * 设置的扫描间隔大于1000ms，可以连续定位。
         */
        option.setIsNeedAddress(true);//是否需要详细地址信息

        mLocationClient.setLocOption(option);
    }

    @OnClick({R.id.layout_city, R.id.find_hosp_rl, R.id.find_hosp, R.id.find_dept, R.id.find_doc_rl,
            R.id.search_disease, R.id.find_doc, R.id.search_disease_rl, R.id.find_dept_rl,
            R.id.tv_doctor_more, R.id.tv_hospital_more})
    public void guideOnClick(View view) {
        // Each row layout and the view inside it map to the same jump. The two "more" links reuse
        // the same jumps with the flag set to true.
        switch (view.getId()) {
            //城市
            case R.id.layout_city:
                try {
                    jumpToSelectCity();
                } catch (Exception e) {
                }
                break;
            //附近医院
            case R.id.find_hosp_rl:
            case R.id.find_hosp:
                try {
                    jumpToGetHospsActivity(false);
                } catch (Exception e) {
                }
                break;
            //全部科室
            case R.id.find_dept_rl:
            case R.id.find_dept:
                try {
                    jumpToSelectAllDeptActivity();
                } catch (Exception e) {
                }
                break;
            //智能找医生
            case R.id.find_doc_rl:
            case R.id.find_doc:
                try {
                    jumpToFindDoc(false);
                } catch (Exception e) {
                }
                break;
            //疾病查询
            case R.id.search_disease_rl:
            case R.id.search_disease:
                try {
                    jumpToNXGetDiseases();
                } catch (Exception e) {
                }
                break;
            // The "more" doctor link sends isRecommend=1 and isExpert=1. The main entry sends 0
            // for both.
            case R.id.tv_doctor_more:
                try {
                    jumpToFindDoc(true);
                } catch (Exception e) {
                }
                break;
            case R.id.tv_hospital_more:
                try {
                    jumpToGetHospsActivity(true);
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到疾病查询
     */
    public void jumpToNXGetDiseases() {
        // All jumps share the one intent field, so extras put by an earlier jump, such as showDesc
        // or isExpert, are still present when a later jump starts its activity.
        intent.setClass(getActivity(), NXGetDiseasesActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到智能找医生
     */
    public void jumpToFindDoc(boolean isMore) {
        // The flags go out as ints 1 or 0, not booleans. The receiving activity must read them as
        // int extras.
        intent.setClass(getActivity(), NXFindDoctorsActivity.class);
        if (isMore) {
            intent.putExtra("isRecommend", 1);
            intent.putExtra("isExpert", 1);
        } else {
            intent.putExtra("isRecommend", 0);
            intent.putExtra("isExpert", 0);
        }
        startActivity(intent);
    }

    /**
     * 跳转到医院列表
     */
    public void jumpToGetHospsActivity(boolean isRecommend) {
        // Sends isRecommend=1 for the "more" hospital link and 0 for the main entry. No isExpert
        // is set here, so any value left from jumpToFindDoc travels along.
        intent.setClass(getActivity(), NXGetHospsActivity.class);
        if (isRecommend) {
            intent.putExtra("isRecommend", 1);
        } else {
            intent.putExtra("isRecommend", 0);
        }
        startActivity(intent);
    }

    /**
     * 跳转到城市选择页
     */
    public void jumpToSelectCity() {
        intent.setClass(getActivity(), NXSelectCityActivity.class);
        // The chosen city comes back through onActivityResult under the same REQUEST_CODE.
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 跳转到全部科室
     */
    public void jumpToSelectAllDeptActivity() {
        intent.setClass(getActivity(), NXSelectAllDeptActivity.class);
        // showDesc is never removed, so it stays on the shared intent for every later jump.
        intent.putExtra("showDesc", true);
        startActivity(intent);
    }

    /**
     * 接收城市选择页的返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // Both the request code and the result code must equal REQUEST_CODE. Any other
                // result, including a cancelled picker, changes nothing. The returned intent
                // carries the CITY_NAME and IS_HAVE_CITY extras.
                if (resultCode == REQUEST_CODE) {
                    logUtils.d(TAG, data.getStringExtra(CITY_NAME) + " :onActivityResult in " + TAG);
                    try {
                        refreshPage(data.getStringExtra(CITY_NAME), data.getBooleanExtra(IS_HAVE_CITY, false));
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    /**
     * 重新 检索数据
     *
     * @param cityName   城市名
     * @param isHaveCity 是否带有“市/区”字样
     */
    public void refreshPage(String cityName, boolean isHaveCity) {
        //更换标题城市名称
        tvCityName.setText(EllipsizeUtils.getEllipsizeString(cityName, visibleCount));
        // The title shows the name as the picker returned it. The suffix is appended only for
        // storage, so the saved name has the form init expects. init then re-reads the name,
        // strips the suffix for the title, derives isHaveCity again from the saved name, restarts
        // location and asks for doctors again, which in turn asks for hospitals.
        this.isHaveCity = isHaveCity;
        if (isHaveCity) {
            cityName = cityName + getString(R.string.city);
        }
        titleCity = cityName;
        sharedPrefUtils.putString("cityName", cityName);
        init();
    }

    /**
     * 导诊 找医生
     */
    public void callFindDoctorsApi() {
        // The task is named "findDoctors", the same name as the public findDoctors method below.
        // Its reply reaches onResultCreated through the scheduler.
        final TaskScheduler.Builder doctorsScheduler = new TaskScheduler.Builder(this,
                "findDoctors",
                new TaskScheduler.OnResultListener() {
                    @Override
                    public void onResultCreated(final TaskScheduler scheduler) {
                        Object result = scheduler.getResult();
                        // A page left before the reply has no activity to show it in.
                        if (result instanceof FindDoctorsResp && null != getActivity()) {
                            final FindDoctorsResp doctorsResp = (FindDoctorsResp) result;
                            logUtils.d(TAG, "导诊 推荐医生");
                            // Only a header with status 0 goes on. The hospital request is chained
                            // here, so hospitals are loaded only after a successful doctors reply.
                            if (doctorsResp.getHeader() != null
                                    && doctorsResp.getHeader().getStatus() == 0) {
                                //导诊 推荐医院
                                callFindHospsApis();
                                // Grid and adapter changes are posted to the UI thread, because
                                // views may only be changed there.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            int doctorCount = doctorsResp.getFindDoctorOutputsSize();
                                            final List<FindDoctorOutput> doctorOutputs
                                                    = doctorsResp.getFindDoctorOutputs();
                                            // Caps the grid at 5 columns. A reply with 7 doctors
                                            // gives 5 columns, and one with 3 doctors gives 3.
                                            int doctors = doctorCount >= 5 ? 5 : doctorCount;
                                            DisplayMetrics dm = new DisplayMetrics();
                                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                                            int screenWidth = dm.widthPixels;
                                            // Each column is a quarter of the screen width. On a
                                            // 1080 px screen that is 270 px, so 3 doctors make an
                                            // 810 px grid and 5 doctors make 1350 px, which is
                                            // wider than the screen.
                                            int moduleWidth = screenWidth >> 2;
                                            int doctorGvWidth = moduleWidth * doctors;
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                    doctorGvWidth,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                                            gvDoctor.setLayoutParams(params);
                                            gvDoctor.setColumnWidth(moduleWidth);
                                            // NO_STRETCH keeps every column at exactly
                                            // moduleWidth, so the grid width set above equals
                                            // columns × column width.
                                            gvDoctor.setStretchMode(GridView.NO_STRETCH);
                                            gvDoctor.setNumColumns(doctors);
                                            doctorAdapter = new NXGuidDoctorAdapter(getActivity(), doctorOutputs, gvDoctor);
                                            gvDoctor.setAdapter(doctorAdapter);
                                            gvDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    Intent intent
                                                            = new Intent(getActivity(), NXDoctorMainPageActivity.class);
                                                    // position indexes doctorOutputs, the same list that
                                                    // was handed to the adapter. The clicked item's
                                                    // docId is passed to the doctor page.
                                                    intent.putExtra("docId", doctorOutputs.get(position).getDocId());
                                                    startActivity(intent);
                                                }
                                            });
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
        doctorsScheduler.execute();
    }


    /**
     * 导诊 找医院
     */
    public void callFindHospsApis() {
        // The task is named "findHosps", the same name as the public findHosps method below.
        TaskScheduler.Builder hospsScheduler = new TaskScheduler.Builder(this,
                "findHosps", new TaskScheduler.OnResultListener() {
            @Override
            public void onResultCreated(TaskScheduler scheduler) {
                Object result = scheduler.getResult();
                if (result instanceof FindHospsResp && null != getActivity()) {
                    final FindHospsResp findHospsResp = (FindHospsResp) result;
                    if (findHospsResp.getHeader() != null
                            && findHospsResp.getHeader().getStatus() == 0) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    hospAdapter = new NXGuidHospAdapter(getActivity(),
                                            findHospsResp.getFindHospOutputs(), lvHospital);
                                    // The first hospital's id is saved as hospId only when none is
                                    // stored yet, so an id saved earlier, for example by a row
                                    // click, is kept.
                                    if (findHospsResp.getFindHospOutputs() != null
                                            && findHospsResp.getFindHospOutputs().size() != 0
                                            && findHospsResp.getFindHospOutputs().get(0) != null) {
                                        // Created lazily here, as in refresh, in case the shared
                                        // field has not been set yet.
                                        if (sharedPrefUtils == null) {
                                            sharedPrefUtils = SharedPrefUtils.getInstance("User");
                                        }
                                        if (TextUtils.isEmpty(sharedPrefUtils.getString("hospId", null))) {
                                            sharedPrefUtils.putString("hospId",
                                                    findHospsResp.getFindHospOutputs().get(0).getHospId());
                                        }
                                    }
                                    lvHospital.setAdapter(hospAdapter);
                                    // The height of each row is measured and the sum is set as the
                                    // list height, so the list shows all rows at full size. For
                                    // example, 3 rows of 120 px with a 2 px divider give 360 + 2 ×
                                    // 2 = 364 px.
                                    int totalHeight = 0;
                                    for (int i = 0; i < hospAdapter.getCount(); i++) {
                                        // 获取ListView的每一个Item
                                        View listItem = hospAdapter.getView(i, null, lvHospital);
                                        // 获取Item的高度
                                        if (listItem.getLayoutParams() == null) {
                                            listItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                                        }
                                        // The measure spec has mode UNSPECIFIED and size 0, so
                                        // each row reports its natural height with no limit.
                                        listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                        totalHeight += listItem.getMeasuredHeight();
                                    }
                                    // 将计算出的Item的高度设置为ListView的高度
                                    ViewGroup.LayoutParams params = lvHospital.getLayoutParams();
                                    // 在这里设置listview的高度
                                    params.height = totalHeight + (lvHospital.getDividerHeight() * (hospAdapter.getCount() - 1));
                                    // listView.getDividerHeight()获取子项间分隔符占用的高度
                                    lvHospital.setLayoutParams(params);
                                    lvHospital.requestLayout();
                                    hospAdapter.notifyDataSetChanged();
                                    lvHospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            if (sharedPrefUtils == null) {
                                                sharedPrefUtils = SharedPrefUtils.getInstance("User");
                                            }
                                            // The hospital id is read from the tag on the row's
                                            // logo image, set through the holder stored as the
                                            // row's tag. It falls back to an empty string when the
                                            // logo has no tag.
                                            NXGuidHospAdapter.ChildHolder holder
                                                    = (NXGuidHospAdapter.ChildHolder) view.getTag();
                                            String hospId = "";
                                            if (holder.imgHospLogo.getTag() != null) {
                                                hospId = (String) holder.imgHospLogo.getTag();
                                            }
                                            // A click always overwrites the saved hospId. The
                                            // default above only fills an empty one.
                                            sharedPrefUtils.putString("hospId", hospId);
                                            Intent intent = new Intent(getActivity(), NXHospitalActivity.class);
                                            intent.putExtra("hospId", hospId);
                                            startActivity(intent);
                                        }
                                    });
                                } catch (Exception e) {
                                }

                            }
                        });
                    }
                }

            }
        });
        hospsScheduler.execute();
    }

    /**
     * 服务接口：导诊 找医生
     */
    public FindDoctorsResp findDoctors() {
        logUtils.d(TAG, titleCity + " :findDoctors");
        // Three cases apply. When isHaveCity is true, the name is passed with all whitespace
        // removed, so "Foo Bar" becomes "FooBar". When it is false and the name contains the
        // R.string.hosps_all text, null is passed as the city. Otherwise the stripped name is
        // passed. The remaining arguments are the same fixed values in every case.
        return isHaveCity ?
                nioxApi.findDoctors(null,
                        titleCity.replaceAll("\\s*", ""),
                        -1, -1, -1, -1, 1,
                        1, -1, 1, null, -1, 1, 6)
                :
                titleCity.contains(getString(R.string.hosps_all)) ?
                        nioxApi.findDoctors(null,
                                null,
                                -1, -1, -1, -1, 1,
                                1, -1, 1, null, -1, 1, 6)
                        :
                        nioxApi.findDoctors(null,
                                titleCity.replaceAll("\\s*", ""),
                                -1, -1, -1, -1, 1,
                                1, -1, 1, null, -1, 1, 6);
    }

    /**
     * 服务接口：导诊 找医院
     */
    public FindHospsResp findHosps() {
        logUtils.d(TAG, titleCity + " :findHosps");
        FindHospsResp result;
        // Uses the same three cases as findDoctors. Because isHaveCity is checked first, a
        // suffixed name is never tested for the R.string.hosps_all text.
        if (isHaveCity) {
            result = nioxApi.findHosps(null, titleCity.replaceAll("\\s*", ""), -1, -1,
                    -1, -1, "", 1,
                    -1, 1, 6);
        } else {
            if (titleCity.contains(getString(R.string.hosps_all))) {
                logUtils.d(TAG, "全国 in findHosps");
                result = nioxApi.findHosps(null, null, -1, -1,
                        -1, -1, "", 1,
                        -1, 1, 6);
            } else {
                result = nioxApi.findHosps(null, titleCity.replaceAll("\\s*", ""), -1, -1,
                        -1, -1, "", 1,
                        -1, 1, 6);
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is started here and ended in onPause under the same page name, so the two
        // calls stay paired.
        MobclickAgent.onPageStart(page);
        try {
            refresh();
        } catch (Exception e) {
        }
    }

    /**
     * NXFragmentGuide页面在onResume的时候都检查下城市名称，如果有更新，就更新标题并重新查询
     */
    public void refresh() {
        // Created lazily here because onResume can run before init has set the field, or after
        // init failed.
        if (sharedPrefUtils == null) {
            sharedPrefUtils = SharedPrefUtils.getInstance("User");
        }
        String cityName = sharedPrefUtils.getString("cityName", null);
        // A new request is made only when the stored name no longer contains the text shown in the
        // title. Coming back with the same city therefore sends no request, while a city changed
        // elsewhere in the app updates the title.
        if (tvCityName != null && !TextUtils.isEmpty(cityName) && !cityName.contains(tvCityName.getText())) {
            titleCity = cityName;
            logUtils.d(TAG, titleCity + " : in refresh in resume");

            tvCityName.setText(EllipsizeUtils.getEllipsizeString(titleCity.replace(getString(R.string.city), ""), visibleCount));
            // Only doctors are requested here, and hospitals follow on success. Unlike init, this
            // path neither restarts location nor recomputes isHaveCity.
            callFindDoctorsApi();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the client created by the last init run, so no location callbacks reach a
        // destroyed fragment.
        if (null != mLocationClient) {
            mLocationClient.stop();
        }
    }

    /**
     *实现百度地图 BDLocationListener类 实现接口函数
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //定位回调时，sharePref中无城市名就使用定位到的城市名，否则只记录定位所得城市
            if (location != null) {
                // Only fixes that carry an address and a non-empty city name are used. Other
                // non-null fixes change nothing.
                if (location.hasAddr()) {
                    String cityName = location.getCity();
                    if (!TextUtils.isEmpty(cityName)) {//当返回的地址中含有城市字段
                        String savedCity = sharedPrefUtils.getString("cityName", CITY_NAME);
                        // The located city is adopted only when no city is saved, so a city the
                        // user picked is never replaced. The "location" key is updated in both
                        // branches.
                        if (TextUtils.isEmpty(savedCity)) {//sharePref中无城市名
                            sharedPrefUtils.putString("cityName", cityName);
                            sharedPrefUtils.putString("location", cityName);
                            tvCityName.setText(EllipsizeUtils.getEllipsizeString(cityName.replace(getString(R.string.city), ""), visibleCount));
                            titleCity = cityName;
                            callFindDoctorsApi();
                        } else {//已有城市名，只记录定位所得城市
                            sharedPrefUtils.putString("location", cityName);
                        }
                    }
                }
            } else {
                // A null fix clears both the saved city and the location, so the next init finds
                // no saved city and leaves the title unchanged.
                sharedPrefUtils.putString("location", "");
                sharedPrefUtils.putString("cityName", "");
            }

        }
    }
}
