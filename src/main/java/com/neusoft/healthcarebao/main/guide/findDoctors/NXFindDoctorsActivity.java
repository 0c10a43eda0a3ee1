/*
 * Shows a paged doctor list that can be filtered, sorted, searched and limited to a city, and
 * opens a doctor's page when a row is tapped. Every reload goes through callDoctorsApi, which
 * passes the name "findDoctors" to TaskScheduler. findDoctors builds the query from the activity's
 * current fields, and the result listener merges the reply into findDoctorsList on the UI thread.
 * The pageNo, listSize and total fields tie the scroll listener, the merge step and the footer
 * together. The "User" preference store carries the city and the isRecommend and isExpert flags
 * between this screen and the city and filter screens. Sort, filter, city and search actions reset
 * pageNo to 1 before calling, and scrolling to the end raises it.
 */
package com.neusoft.healthcarebao.main.guide.findDoctors;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.guide.citylist.NXSelectCityActivity;
import com.neusoft.healthcarebao.main.guide.doctormainpage.NXDoctorMainPageActivity;
import com.neusoft.healthcarebao.main.guide.findDoctors.filtrate.NXFindDoctorsFiltrateActivity;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.base.Page;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.FindDoctorOutput;
import com.telralor.api1.tf.resp.FindDoctorsResp;

import java.util.ArrayList;
import java.util.List;

public class NXFindDoctorsActivity extends NXBaseActivity
{
    private static final String TAG = "NXFindDoctorsActivity";

    private static LogUtils logUtil = LogUtils.getLog();

    /**
     * Handle on the "User" preference store. It is fetched again in onCreate, onResume and
     * readFilters before use. It is shared with the filter and city screens through keys such as
     * cityName, isRecommend and isExpert.
     */
    private SharedPrefUtils sharedPrefUtils;

    /* 前一个页面选择的isExpert、isRecommend参数的取值 */
    private int isRecommend = 0;

    /**
     * Sent with isRecommend on every query. When both flags are 1, titleName shows the
     * recommended-doctor title instead of the find-doctor one.
     */
    private int isExpert = 0;

    @ViewInject(R.id.tv_search)
    private TextView tvSearch;

    @ViewInject(R.id.iv_search)
    private ImageView ivSearch;

    @ViewInject(R.id.tv_find_doctors_top)
    private TextView tvFindDoctorsTop;

    @ViewInject(R.id.tv_city)
    private TextView tvCity;

    @ViewInject(R.id.tv_filtrate)
    private TextView tvFiltrate;

    @ViewInject(R.id.iv_filtrate)
    private ImageView ivFiltrate;

    @ViewInject(R.id.tv_order)
    private TextView tvOrder;

    @ViewInject(R.id.iv_order)
    private ImageView ivOrder;

    @ViewInject(R.id.iv_city)
    private ImageView ivCity;

    @ViewInject(R.id.iv_no_limit_sort)
    private ImageView ivNoLimitSort;

    @ViewInject(R.id.iv_level_sort)
    private ImageView ivLevelSort;

    @ViewInject(R.id.iv_number_sort)
    private ImageView ivNumberSort;

    @ViewInject(R.id.layout_hosps_bottom)
    private LinearLayout layoutBottom;

    @ViewInject(R.id.layout_get_hosps_sort)
    private LinearLayout layoutSort;

    @ViewInject(R.id.lst_find_doctors)
    private ListView lstFindDoctors;

    @ViewInject(R.id.et_search_doctors)
    private EditText etSearchDoctors;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.tv_no_message)
    private TextView tvNoMessage;

    /**
     * Created on the first successful reply and kept after that. Later replies only notify it,
     * because it was given findDoctorsList itself and that list is changed in place.
     */
    private NXFindDoctorAdapter adapter;

    /**
     * Footer that is attached once the list holds every doctor the server reports. onResume
     * inflates a new one each time, so a footer already attached stays the earlier instance.
     */
    private View loadMore;

    protected TaskScheduler.Builder builder;

    /**
     * City last read from preferences; an empty value means no city limit. onResume compares it
     * with the stored value to detect a change made in the city screen, so it must not be null.
     */
    private String cityName;

    /**
     * Search text sent with each query. It is null until the first search action, and an empty
     * string after searching with an empty box.
     */
    private String docName;

    /**
     * Filter values passed to findDoctors, where -1 means no filter. readFilters turns a returned
     * 0 into -1.
     */
    public int levelSelected = -1;

    public int typeSelected = -1;

    public int fieldSelected = -1;

    public int deptSelected = -1;

    // 0 = 按号源量从高到低，1 = 按等级从高到低，-1 = 默认
    private int orderBy = -1;

    /**
     * One-based page index for the next query. Actions that change the query set it to 1, and the
     * scroll listener raises it. When a later page fails, it is lowered again so that page is
     * asked for once more.
     */
    private int pageNo = 1;

    private int pageSize = 10;

    /**
     * Number of rows held after the last successful reply. It is compared with total to decide on
     * the footer and on loading another page.
     */
    private int listSize;

    /**
     * Total number of rows the server reports for the current query, read from the reply's page.
     */
    private int total;

    /**
     * Backing list of the adapter. Page 1 replaces its contents and later pages are appended.
     */
    private List<FindDoctorOutput> findDoctorsList = new ArrayList<FindDoctorOutput>();

    @OnClick(R.id.bt_pre)
    public void onClickPre(View v)
    {
        this.finish();
    }

    @OnClick(R.id.layout_filtrate)
    public void onClickFiltrate(View v)
    {
        // Uses request code 0. The reply arrives in onActivityResult, which reloads only when the
        // filter screen returns result code 3.
        Intent intent = new Intent(this, NXFindDoctorsFiltrateActivity.class);
        startActivityForResult(intent, 0);
    }

    @OnClick(R.id.layout_order)
    public void onClickOrder(View v)
    {
        // Opening the sort panel hides the bottom bar. Each sort option shows the bar again and
        // hides the panel.
        layoutBottom.setVisibility(View.GONE);
        layoutSort.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the sort: it shows only the "no limit" check, sets orderBy to -1 and reloads from
     * page 1. The order tab still switches to the active color and icon, as the other choices do.
     */
    @OnClick(R.id.layout_no_limit_sort)
    public void onClickSort(View v)
    {
        ivNoLimitSort.setVisibility(View.VISIBLE);
        ivLevelSort.setVisibility(View.GONE);
        ivNumberSort.setVisibility(View.GONE);
        layoutBottom.setVisibility(View.VISIBLE);
        layoutSort.setVisibility(View.GONE);
        tvOrder.setTextColor(getResources().getColor(R.color.primary_color));
        ivOrder.setBackgroundResource(R.drawable.order_on);
        // orderBy is read by findDoctors when the scheduled task runs, so it has to be set before
        // callDoctorsApi.
        orderBy = -1;
        // With pageNo at 1, the reply replaces the list instead of being appended to it.
        pageNo = 1;
        callDoctorsApi("findDoctors");
        scrollToTop();
    }

    /**
     * Sorts by level, high to low (orderBy 1), and reloads from page 1.
     */
    @OnClick(R.id.layout_level_sort)
    public void onClickLevel(View v)
    {
        ivNoLimitSort.setVisibility(View.GONE);
        ivLevelSort.setVisibility(View.VISIBLE);
        ivNumberSort.setVisibility(View.GONE);
        layoutBottom.setVisibility(View.VISIBLE);
        layoutSort.setVisibility(View.GONE);
        tvOrder.setTextColor(getResources().getColor(R.color.primary_color));
        ivOrder.setBackgroundResource(R.drawable.order_on);
        orderBy = 1;
        pageNo = 1;
        callDoctorsApi("findDoctors");
        scrollToTop();
    }

    /**
     * Sorts by amount of number sources, high to low (orderBy 0), and reloads from page 1.
     */
    @OnClick(R.id.layout_number_sort)
    public void onClickNumber(View v)
    {
        ivNoLimitSort.setVisibility(View.GONE);
        ivLevelSort.setVisibility(View.GONE);
        ivNumberSort.setVisibility(View.VISIBLE);
        layoutBottom.setVisibility(View.VISIBLE);
        layoutSort.setVisibility(View.GONE);
        tvOrder.setTextColor(getResources().getColor(R.color.primary_color));
        ivOrder.setBackgroundResource(R.drawable.order_on);
        orderBy = 0;
        pageNo = 1;
        callDoctorsApi("findDoctors");
        scrollToTop();
    }

    /**
     * Opens the city picker without asking for a result. The chosen city comes back through the
     * "cityName" preference, which onResume checks.
     */
    @OnClick(R.id.layout_city)
    public void onClickCity(View v)
    {
        Intent intent = new Intent(this, NXSelectCityActivity.class);
        startActivity(intent);
    }

    /* 搜索框添加监听 */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // docName is taken only on the search action, so the next page of a list keeps its
            // query. The hint text and icon are shown only while the box is empty.
            if (!TextUtils.isEmpty(s))
            {
                tvSearch.setVisibility(View.GONE);
                ivSearch.setVisibility(View.GONE);
                logUtil.d(TAG, "tvSearch is GONE");
            }
            else
            {
                tvSearch.setVisibility(View.VISIBLE);
                ivSearch.setVisibility(View.VISIBLE);
                logUtil.d(TAG, "tvSearch is VISIBLE");
            }
        }
    };

    /**
     * Extra names read from the filter screen's result. DEPTSELECTED and TYPESELECTED are also
     * preference keys that onCreate resets to 0.
     */
    public static final String DEPTSELECTED = "deptSelected";

    public static final String TYPESELECTED = "typeSelected";

    public static final String LEVELSELECTED = "levelSelected";

    /**
     * Resets the stored filter choices to 0, and stores the flags from the launching intent so the
     * filter screen and later resumes can see them. It then wires the views and listeners, shows
     * the city and issues the first query for page 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_doctors);
        // Fills the @ViewInject fields and binds the @OnClick methods. Every view use below
        // depends on this running after setContentView.
        ViewUtils.inject(this);

        sharedPrefUtils = SharedPrefUtils.getInstance("User");
        sharedPrefUtils.putInt(DEPTSELECTED, 0);
        sharedPrefUtils.putInt("deptFiltrate", 0);
        sharedPrefUtils.putInt("levelSeleced", 0);
        sharedPrefUtils.putInt(TYPESELECTED, 0);

        Intent intent = getIntent();
        // A missing extra gives 0, and titleName then shows the find-doctor title.
        isRecommend = intent.getIntExtra("isRecommend", 0);
        isExpert = intent.getIntExtra("isExpert", 0);

        sharedPrefUtils.putInt("isRecommend", isRecommend);
        sharedPrefUtils.putInt("isExpert", isExpert);

        titleName();
        logUtil.d(TAG, "get isRecommend= isExpert" + isRecommend + " : " + isExpert);

        // Inflated with no parent; it is attached only later, as a list footer.
        loadMore = getLayoutInflater().inflate(R.layout.activity_load_footer, null);
        // Only registers the scroll listener; no page is loaded here.
        onLoadMore();

        etSearchDoctors.addTextChangedListener(textWatcher);

        sharedPrefUtils = SharedPrefUtils.getInstance("User");
        logUtil.d(TAG, "sharedPrefUtils = " + sharedPrefUtils);
        // The default "" keeps cityName non-null, which the equals call in onResume needs.
        cityName = sharedPrefUtils.getString("cityName", "");
        logUtil.d(TAG, "cityname = " + cityName);
        if (TextUtils.isEmpty(cityName))
        {
            String city = getResources().getString(R.string.hosps_all);
            tvCity.setText(city);
        }
        else
        {
            // Removes the city-suffix string, then keeps at most four characters so the tab stays
            // short. For example, a six-character remainder is shown as its first four characters
            // followed by "...".
            String cityNamed = cityName.replace(getResources().getString(R.string.city), "");
            if (cityNamed.length() <= 4)
            {
                tvCity.setText(cityNamed);
            }
            else if (cityNamed.length() > 4)
            {
                String city = cityNamed.substring(0, 4) + "...";
                tvCity.setText(city);
            }
        }

        // Registers the search action listener. The query that follows asks for page 1 with no
        // search text.
        searchDoctors();
        callDoctorsApi("findDoctors");
    }

    /**
     * Runs after onCreate and again on returning from the city or filter screens. It reloads from
     * page 1 only when the stored city differs from cityName, then redraws the city label the same
     * way onCreate does.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        loadMore = getLayoutInflater().inflate(R.layout.activity_load_footer, null);
        sharedPrefUtils = SharedPrefUtils.getInstance("User");
        // On the first resume after onCreate the two values match, so no second query is sent.
        if (!cityName.equals(sharedPrefUtils.getString("cityName", "")))
        {
            // The flags are read again because the filter screen can change them in the shared
            // store.
            isRecommend = sharedPrefUtils.getInt("isRecommend", 0);
            isExpert = sharedPrefUtils.getInt("isExpert", 0);
            titleName();
            cityName = sharedPrefUtils.getString("cityName", "");
            pageNo = 1;
            // Marks the city tab as active once a city change has been picked up.
            tvCity.setTextColor(getResources().getColor(R.color.primary_color));
            ivCity.setBackgroundResource(R.drawable.city_on);
            callDoctorsApi("findDoctors");
            scrollToTop();
        }
        logUtil.d(TAG, "cityname = " + cityName);
        if (TextUtils.isEmpty(cityName))
        {
            String city = getResources().getString(R.string.hosps_all);
            tvCity.setText(city);
        }
        else
        {
            String cityNamed = cityName.replace(getResources().getString(R.string.city), "");
            if (cityNamed.length() <= 4)
            {
                tvCity.setText(cityNamed);
            }
            else if (cityNamed.length() > 4)
            {
                String city = cityNamed.substring(0, 4) + "...";
                tvCity.setText(city);
            }
        }

    }

    /**
     * A return with no data intent reaches readFilters as null, so the filter fields keep their
     * values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        readFilters(data);
        // readFilters(data) has already refreshed the level, type and dept filters for any result that
        // carries data. Only resultCode 3 marks the filter as active and reloads from the first
        // page.
        if (3 == resultCode)
        {
            pageNo = 1;
            isRecommend = sharedPrefUtils.getInt("isRecommend", 0);
            isExpert = sharedPrefUtils.getInt("isExpert", 0);
            tvFiltrate.setTextColor(getResources().getColor(R.color.primary_color));
            ivFiltrate.setBackgroundResource(R.drawable.filtrate_on);
            callDoctorsApi("findDoctors");
            logUtil.d(TAG, "levelSelected = " + levelSelected + "||typeSelected+ " + typeSelected + "||fieldSelected+ " + fieldSelected);
            scrollToTop();
        }
    }

    /* 调用查询接口 */
    public void callDoctorsApi(String callThisMethod)
    {
        // The name passed here is always "findDoctors", the method below that builds the query
        // from the current fields. The listener handles its return value.
        showWaitingDialog();
        builder = new TaskScheduler.Builder(this, callThisMethod, new TaskScheduler.OnResultListener() {
            @Override
            public void onResultCreated(TaskScheduler scheduler)
            {
                // The result is read here, and the views are touched only inside the Runnable
                // posted with runOnUiThread.
                final Object result = scheduler.getResult();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // The dialog is hidden for every outcome, including a null result.
                        hideWaitingDialog();
                        if (result != null)
                        {
                            FindDoctorsResp doctors = (FindDoctorsResp)result;
                            logUtil.d(TAG, "doctors in FindDoctors=" + doctors);
                            if (result instanceof FindDoctorsResp)
                            {
                                RespHeader res = doctors.getHeader();

                                // Status 0 counts as success. Any other status leaves the list,
                                // title and footer unchanged.
                                if (res.getStatus() == 0)
                                {
                                    // Only a reply that succeeded carries the page, so the total is
                                    // read here.
                                    Page page = doctors.getPage();
                                    logUtil.d(TAG, "page = " + page);
                                    // The total is kept twice: as text for the title and as an int
                                    // for the comparisons with listSize.
                                    String listLength = String.valueOf(page.getTotal());
                                    total = (int)page.getTotal();
                                    logUtil.d(TAG, "listLength = " + listLength);
                                    List<FindDoctorOutput> dtos = doctors.getFindDoctorOutputs();
                                    logUtil.d(TAG, "dtos for list= " + dtos);
                                    // 分页处理：第一页替换列表，后续页追加
                                    if (findDoctorsList.size() == 0 && pageNo == 1)
                                    {
                                        findDoctorsList.addAll(doctors.getFindDoctorOutputs());
                                    }
                                    else if (findDoctorsList.size() > 0 && pageNo == 1)
                                    {
                                        findDoctorsList.clear();
                                        findDoctorsList.addAll(doctors.getFindDoctorOutputs());
                                    }
                                    else if (findDoctorsList.size() > 0 && pageNo > 1)
                                    {
                                        findDoctorsList.addAll(doctors.getFindDoctorOutputs());
                                    }
                                    // If the list is empty while pageNo is above 1, none of the
                                    // branches above matched and the reply's rows were not added.
                                    logUtil.d(TAG, "findDoctorList final is =" + String.valueOf(findDoctorsList));

                                    String LENGTHPRE = getResources().getString(R.string.lengthPre);
                                    String LENGTHAFTER = getResources().getString(R.string.lengthAfter);

                                    // The title shows the server's total, not the number of rows
                                    // loaded, placed between the two string resources.
                                    tvTitle.setText(LENGTHPRE + listLength + LENGTHAFTER);

                                    listSize = findDoctorsList.size();
                                    // 全部加载完成后添加footerView
                                    if (listSize != 0)
                                    {
                                        lstFindDoctors.setVisibility(View.VISIBLE);
                                        tvNoMessage.setVisibility(View.GONE);
                                        // Example: with a total of 23 and pageSize 10, the footer
                                        // is added after the third page brings listSize to 23. The
                                        // footer-count check keeps it from being added twice.
                                        if (listSize == total)
                                        {
                                            if (lstFindDoctors.getFooterViewsCount() == 0)
                                            {
                                                lstFindDoctors.addFooterView(loadMore, null, false);
                                                logUtil.d(TAG, "lstFindDoctors has added footerView");
                                            }
                                        }
                                    }
                                    else if (listSize == 0)
                                    {
                                        // An empty result swaps the list for the no-message view.
                                        lstFindDoctors.setVisibility(View.GONE);
                                        tvNoMessage.setVisibility(View.VISIBLE);
                                    }
                                    logUtil.d(TAG, "pageNo = " + pageNo);
                                    // The click listener is set only once, with the adapter, and
                                    // it reads findDoctorsList at click time, so it always sees
                                    // the current rows.
                                    if (adapter == null)
                                    {
                                        adapter = new NXFindDoctorAdapter(NXFindDoctorsActivity.this, findDoctorsList);
                                        lstFindDoctors.setAdapter(adapter);
                                        lstFindDoctors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                            {
                                                // The position indexes findDoctorsList directly. The
                                                // footer was added as not selectable, so it does not
                                                // reach this handler as a row.
                                                FindDoctorOutput doctor = findDoctorsList.get(position);
                                                if (doctor != null)
                                                {
                                                    Intent intent = new Intent(NXFindDoctorsActivity.this, NXDoctorMainPageActivity.class);
                                                    // Only the doctor's docId is passed to the doctor
                                                    // page.
                                                    intent.putExtra("docId", doctor.getDocId());
                                                    startActivity(intent);
                                                }
                                            }
                                        });

                                    }
                                    else
                                    {
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                                else if (pageNo > 1)
                                {
                                    pageNo--; // the failed page is asked for again on the next scroll
                                }

                            }
                        }
                        else if (pageNo > 1)
                        {
                            // A null result on a later page also steps pageNo back, so the next
                            // scroll asks for the same page again.
                            pageNo--;
                        }
                    }
                });

            }
        });
        // Starts the task that was just built.
        builder.execute();
    }

    /* 从服务器端获取医生列表 */
    public FindDoctorsResp findDoctors()
    {
        // Reads the fields at call time: city, the filters, the flags, the sort, the search text,
        // the page and the page size. The null, 1 and -1 arguments are passed as fixed values.
        logUtil.d(TAG, "isExpert = " + isExpert + " isRecommend = " + isRecommend);
        return nioxApi.findDoctors(null, cityName, fieldSelected, typeSelected, levelSelected, deptSelected, isExpert, isRecommend, orderBy, 1,
                                   docName, -1, pageNo, pageSize);

    }

    /* 过滤数据 */
    public void readFilters(Intent intent)
    {
        // A null intent leaves every filter as it was; the method then only logs them.
        if (intent != null)
        {
            // A 0 from the filter screen means no choice and is stored as -1, the no-filter value.
            // A missing extra also gives -1.
            levelSelected = intent.getIntExtra(LEVELSELECTED, -1);
            if (levelSelected == 0)
            {
                levelSelected = -1;
            }
            typeSelected = intent.getIntExtra(TYPESELECTED, -1);
            if (typeSelected == 0)
            {
                typeSelected = -1;
            }

            deptSelected = intent.getIntExtra(DEPTSELECTED, -1);
            if (deptSelected == 0)
            {
                deptSelected = -1;
            }

            // The flags come from the store, which the filter screen can update, and the page
            // title is refreshed from them.
            sharedPrefUtils = SharedPrefUtils.getInstance("User");
            isRecommend = sharedPrefUtils.getInt("isRecommend", 0);
            isExpert = sharedPrefUtils.getInt("isExpert", 0);
            logUtil.d(TAG, "isRecommen and is Expert are = " + isRecommend + " and " + isExpert);
            /* 设置PageTitle */
            titleName();
        }
        logUtil.d(TAG, "get levelSelected=" + levelSelected);
        logUtil.d(TAG, "get typeSelected=" + typeSelected);
        logUtil.d(TAG, "get fieldSelected=" + fieldSelected);
        logUtil.d(TAG, "get deptSelected=" + deptSelected);
    }

    /* 搜索医生 */
    public void searchDoctors()
    {
        // Fires on the keyboard's search action or on Enter, and docName is taken only here.
        // Returning true consumes the event.
        etSearchDoctors.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    docName = etSearchDoctors.getText().toString();
                    hideKeyboard();// 隐藏键盘
                    // A new search starts again at page 1, replacing the list.
                    pageNo = 1;
                    callDoctorsApi("findDoctors");
                    return true;
                }

                return false;
            }
        });
    }

    private void hideKeyboard()
    {
        // Hides the soft keyboard only when the input method is active and a focused view has a
        // window token; otherwise it does nothing.
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null)
        {
            if (getCurrentFocus().getWindowToken() != null)
            {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    // 监听上拉加载
    public void onLoadMore()
    {
        // When scrolling stops with the last item visible, the next page is requested unless every
        // row is already loaded. For example, with listSize 10 and total 23, 10 - 23 = -13 is
        // below 10, so page 2 is requested.
        lstFindDoctors.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                switch (scrollState)
                {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        if (view.getLastVisiblePosition() == view.getCount() - 1)
                        {
                            logUtil.d(TAG, "listSize = " + listSize + " and total = " + total);
                            if (listSize != total && listSize - total < 10)// 滚动到底部且未全部加载时加载下一页
                            {
                                // pageNo is raised before the request so that findDoctors asks for
                                // the next page. A failed reply lowers it again.
                                pageNo++;
                                callDoctorsApi("findDoctors");
                            }

                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });
    }

    // 设置页面标题
    public void titleName()
    {
        // Posted through runOnUiThread, so it can be called from any thread. Only when both flags
        // are 1 does it show the recommended-doctor title; any other pair gives the find-doctor
        // title.
        runOnUiThread(new Runnable() {
            public void run()
            {
                if (1 == isRecommend && 1 == isExpert)
                {
                    String suggestDoc = getResources().getString(R.string.suggest_doc);
                    tvFindDoctorsTop.setText(suggestDoc);
                }
                else
                {
                    String findDoc = getResources().getString(R.string.find_doc);
                    tvFindDoctorsTop.setText(findDoc);
                }
            }
        });
    }

    /* 回到顶部 */
    public void scrollToTop()
    {
        // Switching stack-from-bottom on and then back off makes the list lay out from the top
        // again, so the first rows are shown.
        if (!lstFindDoctors.isStackFromBottom())
        {
            lstFindDoctors.setStackFromBottom(true);
        }
        lstFindDoctors.setStackFromBottom(false);
    }

}
