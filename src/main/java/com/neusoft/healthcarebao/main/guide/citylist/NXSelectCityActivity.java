/*
 * Lets the user pick a city from a sticky-header list with a search box and a side index bar.
 * onCreate runs init, which opens a waiting dialog, starts the getCities request through
 * TaskScheduler and wires the search box and the stored-location row. When a successful response
 * arrives, the listener turns each CityDto into a SortCityDto whose section letter comes from the
 * city's pinyin, stores the entries in cityList and binds them to the list. Each edit of the
 * search box builds a fresh filtered list from cityList. Picking the stored location writes it to
 * preferences as "cityName" before the activity finishes.
 */
package com.neusoft.healthcarebao.main.guide.citylist;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.guide.citylist.model.CharacterParser;
import com.neusoft.healthcarebao.main.guide.citylist.model.SortCityDto;
import com.neusoft.healthcarebao.ui.layout.AutoScaleLinearLayout;
import com.neusoft.healthcarebao.utils.InputMethodUtils;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.resp.CityDto;
import com.telralor.api1.tf.resp.GetCitiesResp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Lets the user pick a city from a server list grouped by pinyin initial, or use the stored
 * location; the choice is returned with RESULT_CODE.
 */
public class NXSelectCityActivity extends NXBaseActivity {

    private static final String TAG = "NXSelectCityActivity";
    @ViewInject(R.id.et_select_city)
    private EditText et_select_city;

    /**
     * Passed to setResult on both location paths so the caller can recognise the result.
     */
    public static final int RESULT_CODE = 4096;

    private CharacterParser characterParser;
    /**
     * Filled once from the response: entry 0 is a hot-city header, then one entry per server city.
     * The search watcher only reads it.
     */
    private List<SortCityDto> cityList; // 根据拼音来排列ListView里面的数据类
    @ViewInject(R.id.location_layout)
    private AutoScaleLinearLayout locationLayout;
    @ViewInject(R.id.list)
    private StickyListHeadersListView stickyList;

    @ViewInject(R.id.localcity)
    private TextView tvLocalCity;

    /**
     * Set in onCreate to a third of the display width and three times that; a 1080-pixel display
     * gives 360 and 1080, and so does a 1081-pixel one, because of integer division.
     */
    int hotCityScrollViewWidth;
    int allCityScrollWidth;
    TaskScheduler.Builder builder;
    LogUtils logUtils = LogUtils.getLog();

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); // 统计时长
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    /**
     * Bound by xUtils to the back button and the location row once ViewUtils.inject has run in
     * onCreate.
     */
    @OnClick({R.id.layout_previous, R.id.location_layout})
    public void NXSelectCityOnclick(View v) {
        switch (v.getId()) {
            // 返回上一级
            case R.id.layout_previous:
                this.finish();
                break;
            // 点击定位的城市
            case R.id.location_layout:
                // The handle is fetched again if it is still null, so the click works even if init
                // never reached its assignment.
                if (sharedPrefUtils == null) {
                    sharedPrefUtils = SharedPrefUtils.getInstance("User");
                }
                // The full stored location string is saved as "cityName" and placed in the result
                // intent, then the activity closes.
                String location = sharedPrefUtils.getString("location", "");
                sharedPrefUtils.putString("cityName", location);
                Intent intent = new Intent();
                intent.putExtra("", location);
                setResult(RESULT_CODE, intent);
                finish();

                break;
            default:
                break;
        }

    }

    /**
     * Preferences in the "User" file, read for "location" and written with the chosen "cityName".
     */
    SharedPrefUtils sharedPrefUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_citiy);
        ViewUtils.inject(this);

        try {
            hotCityScrollViewWidth = this.getWindowManager().getDefaultDisplay().getWidth() / 3;
            allCityScrollWidth = hotCityScrollViewWidth * 3;

            // cityList has to exist before init, because the response listener adds to it and the
            // search watcher reads it.
            characterParser = CharacterParser.getInstance();
            cityList = new ArrayList<SortCityDto>();

            init();
        } catch (Exception e) {

        }

    }

    /**
     * Builds and runs a TaskScheduler for the named method; init passes "getCities", the name of
     * the public method below that returns a GetCitiesResp, and the listener checks for that type.
     * The builder is kept in a field.
     */
    public void callApis(String callThisMethod) {
        builder = new TaskScheduler.Builder(this, callThisMethod, new TaskScheduler.OnResultListener() {
            @Override
            public void onResultCreated(TaskScheduler scheduler) {
                Object result = scheduler.getResult();
                // Any other result type, or a header with a non-zero status, skips list building;
                // hideWaitingDialog at the end of the listener runs in every case.
                if (result instanceof GetCitiesResp) {
                    final GetCitiesResp getCitiesResp = (GetCitiesResp) result;

                    if (getCitiesResp.getHeader() != null && getCitiesResp.getHeader().getStatus() == 0) {
                        // List building and all view changes go through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                List<CityDto> cityDtoList = getCitiesResp
                                        .getCitys();
                                // The loop runs one step past the response size: step 0 adds a
                                // hot-city header with sort letter "#" and hotCity 1, and step i
                                // copies server city i-1. Three cities give four entries. A null
                                // server entry still adds an empty SortCityDto.
                                for (int i = 0; i < cityDtoList.size() + 1; i++) {
                                    SortCityDto dto = new SortCityDto();
                                    if (i == 0) {
                                        dto.setSortLetters("#");
                                        dto.setCity(getString(R.string.hot_city));

                                        dto.setHotCity(1);
                                    } else {

                                        int j = (i - 1);

                                        if (cityDtoList.get(j) != null) {
                                            String city = cityDtoList.get(j)
                                                    .getCity();
                                            if (!TextUtils.isEmpty(city)) {
                                                // The shown name swaps the gut_replaced text for
                                                // gut, while the pinyin below is taken from the
                                                // unchanged server name.
                                                if (city.contains(getString(R.string.gut_replaced))) {
                                                    String cityName =
                                                            city.replace(getString(R.string.gut_replaced), getString(R.string.gut));
                                                    dto.setCity(cityName);
                                                } else {
                                                    dto.setCity(city);
                                                }

                                                String pinyin = characterParser
                                                        .getSpelling(city);

                                                // The first pinyin character, upper-cased, becomes
                                                // the section letter; anything outside A-Z, such as
                                                // a digit, goes into the "#" section with the
                                                // header.
                                                String sortString = pinyin
                                                        .substring(0, 1)
                                                        .toUpperCase();

                                                // 正则表达式，判断首字母是否是英文字母
                                                if (sortString.matches("[A-Z]")) {
                                                    dto.setSortLetters(sortString
                                                            .toUpperCase());
                                                } else {
                                                    dto.setSortLetters("#");
                                                }
                                            } else {
                                                // An empty name keeps its value and is filed under
                                                // "#".
                                                dto.setCity(city);
                                                dto.setSortLetters("#");
                                            }

                                            // Optional fields are copied only when the response
                                            // marks them set (for province, when it is non-empty),
                                            // so unset ones keep the SortCityDto defaults.
                                            if (cityDtoList.get(j).isSetCityId()) {
                                                dto.setCityId(cityDtoList.get(j)
                                                        .getCityId());
                                            }
                                            if (cityDtoList.get(j).isSetHotCity()) {
                                                dto.setHotCity(cityDtoList.get(j)
                                                        .getHotCity());
                                            }
                                            if (cityDtoList.get(j).isSetOnline()) {
                                                dto.setOnline(cityDtoList.get(j)
                                                        .getOnline());
                                            }
                                            if (cityDtoList.get(j).isSetOpened()) {
                                                dto.setOpened(cityDtoList.get(j)
                                                        .getOpened());
                                            }
                                            if (!TextUtils.isEmpty(cityDtoList.get(j).getProvince())) {
                                                dto.setProvince(cityDtoList
                                                        .get(j).getProvince());
                                            }
                                            if (cityDtoList.get(j).isSetProvinceId()) {
                                                dto.setProvinceId(cityDtoList
                                                        .get(j).getProvinceId());
                                            }

                                        }
                                    }
                                    cityList.add(dto);
                                }
                                // The location row is shown and the full list is bound with the
                                // search flag false; the side index bar is linked to the list
                                // after the adapter is set.
                                locationLayout.setVisibility(View.VISIBLE);
                                NXSelectCityAdapter mAdapter = new NXSelectCityAdapter(
                                        NXSelectCityActivity.this, cityList, false);
                                stickyList.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();

                                SideBar indexBar = (SideBar) findViewById(R.id.sideBar);
                                indexBar.setListView(stickyList);
                            }
                        });
                    }
                }
                hideWaitingDialog();
            }
        });
        builder.execute();
    }

    /**
     * Returns nioxApi's city response; this is the method that init names when it calls callApis.
     */
    public GetCitiesResp getCities() {
        return nioxApi.getCities();
    }

    protected void init() {
        // The dialog opened here is closed by hideWaitingDialog in the callApis listener.
        showWaitingDialog();

        sharedPrefUtils = SharedPrefUtils.getInstance("User");

        callApis("getCities");

        // The soft keyboard opens when the search box gains focus and closes when it loses it.
        et_select_city.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodUtils.show((EditText) v);
                } else {
                    InputMethodUtils.hide((EditText) v);
                }
            }
        });

        // The location is read once here and captured by the click listener, so a later change in
        // preferences is not seen by this row.
        final String location = sharedPrefUtils.getString("location", "");

        if (!TextUtils.isEmpty(location)) {

            // Only the displayed text drops the city string resource; the saved value and the
            // result keep the full stored string.
            tvLocalCity.setText(location.replace(getString(R.string.city), ""));

            tvLocalCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("", location);

                    if (sharedPrefUtils == null) {
                        sharedPrefUtils = SharedPrefUtils.getInstance("User");
                    }
                    sharedPrefUtils.putString("cityName", location);
                    setResult(RESULT_CODE, intent);
                    finish();
                }

            });

        } else {
            // With no stored location the text turns gray and no click listener is attached to it.
            tvLocalCity.setText(getString(R.string.nolocation));
            tvLocalCity.setTextColor(getResources().getColor(
                    R.color.text_gray_color));
        }

        et_select_city.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after every edit and builds a new search list from cityList, so the full
                // list is never filtered in place.
                if (cityList != null) {

                    List<SortCityDto> cityListSearch = new ArrayList<SortCityDto>();// 只用来搜索的类

                    // 首先添加“热门城市”标识：
                    SortCityDto newDto = new SortCityDto();
                    // The search list always starts with its own hot-city header under "#",
                    // created here rather than taken from cityList.
                    newDto.setCity(getString(R.string.hot_city));
                    newDto.setSortLetters("#");

                    cityListSearch.add(newDto);

                    for (int i = 0; i < cityList.size(); i++) {
                        // A city matches when its shown name contains the typed text after the
                        // same gut_replaced-to-gut swap. A query typed with either form therefore
                        // finds the converted names. cityList's own header also matches when the
                        // text is part of the hot-city label.
                        if (cityList.get(i).getCity() != null
                                && cityList
                                .get(i)
                                .getCity()
                                .contains(
                                        et_select_city.getText()
                                                .toString()
                                                .replace(getString(R.string.gut_replaced)
                                                        , getString(R.string.gut)))) {
                            cityListSearch.add(cityList.get(i));
                        }
                    }

                    // Non-empty text hides the location row and binds the filtered list with the
                    // search flag true. Clearing the box shows the row again and rebinds the full
                    // list with the flag false, so deleting the last character brings every city
                    // back.
                    if (!et_select_city.getText().toString().equals("")) {
                        locationLayout.setVisibility(View.GONE);
                        NXSelectCityAdapter mAdapter = new NXSelectCityAdapter(
                                NXSelectCityActivity.this, cityListSearch, true);
                        stickyList.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                        SideBar indexBar = (SideBar) findViewById(R.id.sideBar);
                        indexBar.setListView(stickyList);
                    } else {
                        locationLayout.setVisibility(View.VISIBLE);
                        NXSelectCityAdapter mAdapter = new NXSelectCityAdapter(
                                NXSelectCityActivity.this, cityList, false);
                        stickyList.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                        SideBar indexBar = (SideBar) findViewById(R.id.sideBar);
                        indexBar.setListView(stickyList);
                    }

                }

            }
        });

    }

}
