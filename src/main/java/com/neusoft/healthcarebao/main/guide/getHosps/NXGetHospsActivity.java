/*
 * Shows a paged list of hospitals fetched from a remote service, narrowed by the chosen city, the
 * search text, the filter screen's selections and a sort choice. Handlers change shared fields
 * such as pageNo, orderBy, cityName, hospName, isRecommend and the three filter ints, then call
 * callHospsApi. callHospsApi runs findHosps through a TaskScheduler, which reads those fields at
 * that moment, and applies the response on the UI thread by replacing or extending hospsList. A
 * preferences store named "User" carries cityName, isRecommend, hospId and isHistory between this
 * screen, its scroll listener and other screens. onCreate must inject the views before any
 * listener is wired, because every handler works on injected fields.
 */
package com.neusoft.healthcarebao.main.guide.getHosps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.neusoft.healthcarebao.main.guide.getHosps.filtrate.NXGetHospsFiltrateActivity;
import com.neusoft.healthcarebao.main.hospital.NXHospitalActivity;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.base.Page;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.FindHospOutput;
import com.telralor.api1.tf.resp.FindHospsResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 找医院
 */
public class NXGetHospsActivity extends NXBaseActivity {

    private static final String TAG = "NXGetHospsActivity";
    private static LogUtils logUtil = LogUtils.getLog();

    /**
     * Title text that titleName switches between the suggestion and find-hospital strings,
     * according to isRecommend.
     */
    @ViewInject(R.id.tv_find_hosps_top)
    private TextView tvFindHospsTop; // 找医院/推荐医院

    @OnClick(R.id.btn_pre)
    public void onClickPre(View view) {
        // Closes the screen without a result; the list state is not kept anywhere else.
        finish();
    }

    @OnClick(R.id.tv_city)
    public void onClickCity(View view) {
        // Opens the city picker; the city chosen there is noticed in onResume, which compares the
        // stored "cityName" with the field.
        Intent intent = new Intent(NXGetHospsActivity.this, NXSelectCityActivity.class);
        startActivity(intent);
    }
    @ViewInject(R.id.tv_city)
    private TextView tvCity;
    @ViewInject(R.id.iv_city)
    private ImageView ivCity;

    @OnClick(R.id.layout_filtrate)
    public void onClickFiltrate(View view) {
        try {
            // Request code 0 is not checked on return: onActivityResult reacts only to the result
            // code and the returned extras.
            Intent intent = new Intent(NXGetHospsActivity.this, NXGetHospsFiltrateActivity.class);
            startActivityForResult(intent,0);
        } catch (Exception e) {
            logUtil.e(TAG,"",e);
        }
    }
    @ViewInject(R.id.iv_search)
    private ImageView ivSearch;
    @ViewInject(R.id.tv_search)
    private TextView tvSearch;
    @ViewInject(R.id.tv_filtrate)
    private TextView tvFiltrate;
    @ViewInject(R.id.iv_filtrate)
    private ImageView ivFiltrate;
    /**
     * Search box; its text becomes the query only when the search action fires, not while typing.
     */
    @ViewInject(R.id.et_search_hospital)
    private EditText etSearch;

    /**
     * Shared service instance used only by findHosps to build the request.
     */
    protected NetServiceImplByThrift nioxApi = NetServiceImplByThrift.getInstance();
    /**
     * Backing list that the adapter receives once; it is changed in place (clear, add, addAll) so
     * notifyDataSetChanged shows the changes, and reassigning it would detach the adapter.
     */
    private List<FindHospOutput> hospsList = new ArrayList<FindHospOutput>();
    @ViewInject(R.id.list_get_hosps)
    private ListView listGetHosps ;
    /**
     * Footer shown under the list once no further page is to be loaded; it is inflated with no
     * parent in both onCreate and onResume.
     */
    private View loadMore;

    @ViewInject(R.id.tv_no_message)
    private TextView tvNoMessage;

    /**
     * Hospital id last stored under "hospId"; each successful response is searched for an entry
     * with this id to use as the history entry.
     */
    private String hosId;
    /**
     * Id of the tapped hospital, written back to "hospId" so the next fetch can mark it as
     * history.
     */
    private String hospitalId;
    private SharedPrefUtils sharedPrefUtils;
    protected TaskScheduler.Builder builder;
    private String cityName;

    @ViewInject(R.id.layout_get_hosps_sort)
    private LinearLayout layoutSort;  // 点击排序出现的布局
    @ViewInject(R.id.layout_hosps_bottom)
    private LinearLayout layoutBottom; // 在筛选和排序两个布局的遮罩部分
    @ViewInject(R.id.tv_order)
    private TextView tvOrder;         // 排序
    @ViewInject(R.id.iv_order)
    private ImageView ivOrder;

    /**
     * Sort value sent to the service: -1 from the no-limit option, 1 from the level option, 0 from
     * the number option.
     */
    private int orderBy = -1;
    /**
     * One-based page index; every new query resets it to 1 so the response replaces the list, and
     * the scroll listener increments it to append.
     */
    private int pageNo = 1 ;
    private int pageSize = 10;
    /**
     * 1 selects the suggestion title and the recommend branch of the scroll listener, 0 the
     * find-hospital ones; it is read from the intent and later from the stored "isRecommend".
     */
    private int isRecommend = 0;
    /**
     * The three filters use -1 for "not filtered"; readFilters also maps a returned 0 to -1.
     */
    public int levelSelected = -1;
    public int typeSelected = -1;
    public int fieldSelected = -1;
    @ViewInject(R.id.iv_no_limit_sort)
    private ImageView ivNoLimitSort;
    @ViewInject(R.id.iv_level_sort)
    private ImageView ivLevelSort;
    @ViewInject(R.id.iv_number_sort)
    private ImageView ivNumberSort;
           /**
            * Size of hospsList after the last successful response, compared against total by the
            * scroll listener to decide whether another page exists.
            */
           private int listSize ;
           /**
            * Total count reported by the response's Page, narrowed to int.
            */
           private int total;
           /**
            * Stays null until the first search action, so earlier requests carry no name query.
            */
           private String hospName = null;
           /**
            * Set from the "fromHospTitle" extra; when true, tapping a hospital stores its id and
            * finishes instead of opening the hospital screen.
            */
           private boolean isFromHospTitle = false;

    @OnClick(R.id.iv_order)
    public void onClickOrder(View view){
        try {
            // Hides the bottom layout while the sort panel is open; each sort option shows it
            // again.
            layoutBottom.setVisibility(View.GONE);
            layoutSort.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            logUtil.e(TAG,"",e);
        }
    }

    @OnClick(R.id.layout_no_limit_sort)
    public void onClickSort(View view) {
        try {
            // Only the chosen option's tick stays visible, and the sort label and icon switch to
            // their active look.
            ivNoLimitSort.setVisibility(View.VISIBLE);
            ivLevelSort.setVisibility(View.GONE);
            ivNumberSort.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.VISIBLE);
            layoutSort.setVisibility(View.GONE);
            tvOrder.setTextColor(getResources().getColor(R.color.primary_color));
            ivOrder.setBackgroundResource(R.drawable.order_on);
        } catch (Exception e) {
            logUtil.e(TAG,"",e);
        }
        // The reset sits outside the try, so the query still runs even if updating a view threw;
        // pageNo 1 makes the response replace the list.
        orderBy = -1;
        pageNo = 1;
        pageSize = 10;
        callHospsApi("findHosps");
        // Runs right after the request is started, before its response arrives.
        scrollToTop();
    }

    @OnClick(R.id.layout_level_sort)
    public void onClickLevel(View view){
        try {
            ivNoLimitSort.setVisibility(View.GONE);
            ivLevelSort.setVisibility(View.VISIBLE);
            ivNumberSort.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.VISIBLE);
            layoutSort.setVisibility(View.GONE);
            tvOrder.setTextColor(getResources().getColor(R.color.primary_color));
            ivOrder.setBackgroundResource(R.drawable.order_on);
        } catch (Exception e) {
            logUtil.e(TAG,"",e);
        }
        // Same flow as the no-limit option, but sends orderBy 1.
        orderBy = 1;
        pageNo = 1;
        pageSize = 10;
        callHospsApi("findHosps");
        scrollToTop();
    }

    @OnClick(R.id.layout_number_sort)
    public void onClickNumber(View view){
        try {
            ivNoLimitSort.setVisibility(View.GONE);
            ivLevelSort.setVisibility(View.GONE);
            ivNumberSort.setVisibility(View.VISIBLE);
            layoutBottom.setVisibility(View.VISIBLE);
            layoutSort.setVisibility(View.GONE);
            tvOrder.setTextColor(getResources().getColor(R.color.primary_color));
            ivOrder.setBackgroundResource(R.drawable.order_on);
        } catch (Exception e) {
            logUtil.e(TAG,"",e);
        }
        // Same flow again, with orderBy 0.
        orderBy = 0;
        pageNo = 1;
        pageSize = 10;
        callHospsApi("findHosps");
        scrollToTop();
    }
    /**
     * Extra keys under which the filter screen returns its selections; readFilters reads them.
     */
    public static final String FIELDSELECTED  = "fieldSelected";
    public static final String LEVELSELECTED = "levelSelected";
    public static final String TYPESELECTED = "typeSelected";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_hosps);
        // Injection binds the @ViewInject fields and @OnClick methods, so it must follow
        // setContentView and come before any field is touched.
        ViewUtils.inject(this);
        try {
            // 新建一个名为User的配置文件
            sharedPrefUtils = SharedPrefUtils.getInstance("User");
            // Both stored filter selections are reset to 0 each time the screen is created.
            sharedPrefUtils.putInt("levelHospSelected" ,0);
            sharedPrefUtils.putInt("typeHospSelected" ,0);

            loadMore = getLayoutInflater().inflate(R.layout.activity_load_footer,null);
            etSearch.addTextChangedListener(textWatcher);

            // Registers the paging scroll listener; getCitys then loads cityName, which onResume
            // compares right after creation.
            onLoadMore();
            getCitys();

            Intent intent = getIntent();
            // Falls back to the field's current value, 0, when the extra is absent.
            isRecommend = intent.getIntExtra("isRecommend",isRecommend);
            isFromHospTitle = intent.getBooleanExtra("fromHospTitle",false);

            titleName();
            // Stored so the scroll listener and readFilters see the same mode as this screen.
            sharedPrefUtils.putInt("isRecommend",isRecommend);
            searchHosps();

            // Initial load of page 1 with the default sort and no filters.
            callHospsApi("findHosps");
        } catch (Exception e) {
            logUtil.e(TAG,"",e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A fresh footer view replaces the field on each resume.
            loadMore = getLayoutInflater().inflate(R.layout.activity_load_footer,null);
            sharedPrefUtils = SharedPrefUtils.getInstance("User");
            // A different stored city, for example one picked in the city picker, reloads the list
            // from page 1 and re-reads the mode.
            if (!cityName.equals(sharedPrefUtils.getString("cityName",""))){
                cityName = sharedPrefUtils.getString("cityName","");
                isRecommend = sharedPrefUtils.getInt("isRecommend",0);
                tvCity.setTextColor(getResources().getColor(R.color.primary_color));
                ivCity.setBackgroundResource(R.drawable.city_on);
                titleName();
                pageNo = 1;
                callHospsApi("findHosps");
                scrollToTop();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (TextUtils.isEmpty(cityName)){
                            String city = getResources().getString(R.string.hosps_all);
                            tvCity.setText(city);
                        // 判断如果当前cityName小于4则直接输出,如果大于4个字则输出子串
                        }else {
                            // The R.string.city text is stripped from the label; a remainder of 4
                            // characters or fewer is shown whole, and a longer one shows its first
                            // 4 characters followed by "...", so a 6-character name shows 4
                            // characters and the dots.
                            String cityNamed = cityName.replace(getResources().getString(R.string.city), "");
                            if(cityNamed.length()<=4){
                                tvCity.setText(cityNamed);
                            }else if(cityNamed.length()>4){
                                String  city = cityNamed.substring(0,4)+"...";
                                tvCity.setText(city);
                            }
                        }
                    } catch (Exception e) {
                        logUtil.e(TAG,"",e);
                    }
                }
            });
        } catch (Exception e) {
            logUtil.e(TAG,"",e);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result; with a null Intent readFilters changes nothing.
        readFilters(data);
        // Only result code 5 triggers a reload, from page 1, so it replaces the list instead of
        // appending to it. Other result codes still apply the returned filters through readFilters(),
        // but do not fetch.
        if (resultCode == 5){
            pageNo = 1;
            pageSize = 10;
            try {
                sharedPrefUtils = SharedPrefUtils.getInstance("User");
                isRecommend = sharedPrefUtils.getInt("isRecommend",0);
                // Marks the filter label as active before reloading.
                tvFiltrate.setTextColor(getResources().getColor(R.color.primary_color));
                ivFiltrate.setBackgroundResource(R.drawable.filtrate_on);
                callHospsApi("findHosps");
                logUtil.d(TAG,"levelSelected = "+levelSelected+"||typeSelected+ "+typeSelected+"||fieldSelected+ "+fieldSelected);
                scrollToTop();
            } catch (Exception e) {
                logUtil.e(TAG,"",e);
            }
        }

    }
    /**
     * 搜索医院
     */
    private void searchHosps() {
        // Fires on the keyboard's search action or on an Enter key event, and returns true to
        // consume it; other actions return false and are handled normally.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // hospName is taken only here, so the next page of a list keeps its query.
                    hospName = etSearch.getText().toString();
                    // Resets to page 1 so the search result replaces the current list instead of
                    // being appended.
                    pageNo = 1;
                    callHospsApi("findHosps");
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Reads the stored city into cityName and shows it in the city label, shortened by the same
     * 4-character rule used in onResume.
     */
    public void getCitys(){

        sharedPrefUtils = SharedPrefUtils.getInstance("User");
        logUtil.d(TAG,"sharedPrefUtils = "+sharedPrefUtils);
        cityName = sharedPrefUtils.getString("cityName","");
        logUtil.d(TAG,"cityname = "+cityName);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty stored city shows the "all hospitals" label.
                    if (cityName.equals("")){
                        String city = getResources().getString(R.string.hosps_all);
                        tvCity.setText(city);
                        // 判断如果当前cityName小于4则直接输出,如果大于4个字则输出子串
                    }else {
                        String cityNamed = cityName.replace(getResources().getString(R.string.city), "");
                        if(cityNamed.length()<=4){
                            tvCity.setText(cityNamed);
                        }else if(cityNamed.length()>4){
                            String  city = cityNamed.substring(0,4)+"...";
                            tvCity.setText(city);
                        }
                    }
                } catch (Exception e) {
                    logUtil.e(TAG,"",e);
                }

            }
        });

    }
    /**
     * Shows the waiting dialog, builds a TaskScheduler named by callThisMethod and starts it; the
     * listener hides the dialog and merges the response into hospsList on the UI thread. Every
     * caller passes "findHosps", the name of the method below that sends the request.
     */
    public void callHospsApi(final String callThisMethod){

        showWaitingDialog();

        // The builder field is overwritten on each call, so it refers only to the latest request.
        builder = new TaskScheduler.Builder(this, callThisMethod, new TaskScheduler.OnResultListener() {
            public void onResultCreated(TaskScheduler scheduler) {
                // 网络访问返回结果
                final Object result = scheduler.getResult();
                // 更新界面
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            hideWaitingDialog();
                            if (result != null) {
                                // The result is cast straight to FindHospsResp; a result of
                                // another type throws and is only logged.
                                FindHospsResp hosps = (FindHospsResp) result;
                                logUtil.d(TAG,"hosps for result in FindHospsResp="+hosps);
                                // 获取响应头
                                RespHeader res = hosps.getHeader();
                                // Only a zero status updates the list and the total. A non-zero
                                // status or a null result leaves them as they were.
                                if (res.getStatus() == 0) {
                                    // 获取page
                                    Page page  = hosps.getPage();
                                    // Page total that drives the scroll listener's paging
                                    // decision.
                                    total = (int) page.getTotal();
                                    sharedPrefUtils = SharedPrefUtils.getInstance("User");
                                    logUtil.d(TAG,"sharedPrefUtils = "+ sharedPrefUtils);
                                    hosId = sharedPrefUtils.getString("hospId","");
                                    logUtil.d(TAG,"hosId = "+hosId);
                                    List<FindHospOutput> dtos = hosps.getFindHospOutputs();
                                    logUtil.d(TAG,"dtos for list= "+dtos);
                                    // Placeholder with no id; it stays that way unless an entry on
                                    // this page matches the stored hospId.
                                    FindHospOutput hospHistory = new FindHospOutput();

                                    // An empty page leaves "isHistory" unchanged; otherwise every
                                    // entry is checked, the last match wins, and "isHistory"
                                    // becomes 1 if a match was found and 0 if not.
                                    if(dtos.size() != 0){
                                        logUtil.d(TAG,"hospHistory set clear");
                                        for (int i = 0; i < dtos.size(); i++) {

                                            if (!TextUtils.isEmpty(hosId)) {
                                                logUtil.d(TAG,"hospId from shared = "+hosId);
                                                if (dtos.get(i).getHospId().equals(hosId)) {
                                                    hospHistory = dtos.get(i);
                                                }
                                                logUtil.d(TAG,"dtos.get(i).getHospId= "+dtos.get(i).getHospId());
                                            }
                                        }

                                        logUtil.d(TAG, "hospHistory set clear is =" + hospHistory);
                                        if (TextUtils.isEmpty(hospHistory.getHospId())) {
                                            sharedPrefUtils.putInt("isHistory",0);
                                        }else {
                                            sharedPrefUtils.putInt("isHistory",1);
                                        }
                                        logUtil.d(TAG,"hospId in compare == "+hosId);
                                        logUtil.d(TAG,"hospHistory = "+hospHistory);
                                    }
                                    logUtil.d(TAG,"hospHistory 1="+hospHistory);

                                    // In find mode the matched entry is inserted at position 0
                                    // ahead of the branches below.
                                    if (isRecommend == 0 && !TextUtils.isEmpty(hospHistory.getHospId())) {
                                        logUtil.d(TAG, "hospHistory in in" + hospHistory);
                                        hospsList.add(0,hospHistory);
                                            logUtil.d(TAG, "hospsList when added = " + hospsList);
                                    }
                                    // Three cases: an empty list on page 1 takes the page as is; a
                                    // filled list on page 1 is cleared, gets the history entry
                                    // back first and then the page; a filled list on a later page
                                    // is appended to. An empty list with pageNo above 1 adds
                                    // nothing.
                                    if (hospsList.size() == 0 && pageNo == 1) {
                                        logUtil.d(TAG,"hospsList.size() == 0 && pageNo == 1");
                                        hospsList.addAll(hosps.getFindHospOutputs());
                                        // "isHistory" is also set to 1 whenever the first row is
                                        // the stored hospital.
                                        if (isRecommend ==0 && hospsList.size() >0 && hospsList.get(0).getHospId().equals(hosId)){
                                            sharedPrefUtils.putInt("isHistory",1);
                                        }
                                    } else if (hospsList.size() > 0 && pageNo == 1) {
                                        logUtil.d(TAG,"hospsList.size() > 0 && pageNo == 1");
                                        // Clearing first keeps page 1 from adding to rows of an
                                        // earlier query; for example, with a history match the
                                        // list ends as that entry followed by the ten rows of page
                                        // 1.
                                        hospsList.clear();
                                        if (isRecommend ==0 && !TextUtils.isEmpty(hospHistory.getHospId())){
                                            hospsList.add(0,hospHistory);
                                            logUtil.d(TAG,"hospsList after added = "+hospsList);
                                        }
                                        hospsList.addAll(hosps.getFindHospOutputs());
                                        if (isRecommend ==0 && hospsList.size() >0 && hospsList.get(0).getHospId().equals(hosId)){
                                            sharedPrefUtils.putInt("isHistory",1);
                                        }

                                    } else if (hospsList.size() > 0 && pageNo > 1) {
                                        logUtil.d(TAG,"hospsList.size() > 0 && pageNo > 1");
                                        hospsList.addAll(hosps.getFindHospOutputs());
                                        if (isRecommend == 0 &&hospsList.size() >0 && hospsList.get(0).getHospId().equals(hosId)){
                                            sharedPrefUtils.putInt("isHistory",1);
                                        }
                                    }
                                    logUtil.d(TAG,"hospList is is =" +String.valueOf(hospsList));

                                    // Snapshot read by the scroll listener; with a history entry
                                    // on top it counts that extra row.
                                    listSize = hospsList.size();

                                    // Switches between the list and the empty-result message.
                                    if (listSize != 0){
                                        listGetHosps.setVisibility(View.VISIBLE);
                                        tvNoMessage.setVisibility(View.GONE);
                                    }else if (listSize == 0){
                                        listGetHosps.setVisibility(View.GONE);
                                        tvNoMessage.setVisibility(View.VISIBLE);
                                    }

                                    // The adapter and its click listener are created only on the
                                    // first successful response; later responses only notify the
                                    // adapter.
                                    if (adapter == null){

                                        adapter = new NXGetHospsAdapter(NXGetHospsActivity.this, hospsList, listGetHosps);


                                        listGetHosps.setAdapter(adapter);
                                        listGetHosps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                // The position indexes hospsList directly, so the
                                                // list and the adapter's rows must stay in the same
                                                // order.
                                                FindHospOutput hosp = hospsList.get(position);
                                                // Storing the id under "hospId" lets the next fetch
                                                // find and promote this hospital as the history
                                                // entry.
                                                if (!TextUtils.isEmpty(hosp.getHospId())) {
                                                    hospitalId = hosp.getHospId();
                                                    sharedPrefUtils = SharedPrefUtils.getInstance("User");
                                                    sharedPrefUtils.putString("hospId",hospitalId);
                                                }

                                                if (hosp != null){
                                                    if(isFromHospTitle){
                                                        // In this mode the selection is kept only as the
                                                        // stored "hospId" before the screen closes.
                                                        finish();
                                                    }else {

                                                        // 跳转到医院界面
                                                        Intent intentHospital = new Intent(NXGetHospsActivity.this, NXHospitalActivity.class);
                                                        // The hospital screen receives the id and display
                                                        // name as extras.
                                                        intentHospital.putExtra("hospId", hosp.getHospId());
                                                        intentHospital.putExtra("hospName", hosp.getName());
                                                        logUtil.d(TAG, "getHospId in Clicking the item to NXFragmentHospital=" + hosp.getHospId());
                                                        startActivity(intentHospital);
                                                    }
                                                }
                                            }
                                        });
                                    }else{

                                        adapter.notifyDataSetChanged();
                                    }
                                } else if (pageNo > 1) {
                                    pageNo--; // the failed page is asked for again on the next scroll
                                }
                                logUtil.d(TAG,"city in FindHospsResp=" + cityName);
                            } else if (pageNo > 1) {
                                // A null result on a later page also steps pageNo back, so the
                                // next scroll asks for the same page again.
                                pageNo--;
                            }
                        } catch (Exception e) {
                            logUtil.e(TAG,"",e);
                        }
                    }
                });
            }
        });
        // Starts the request; the response arrives later through onResultCreated.
        builder.execute();
    }

       /**
        * Builds the request from the fields as they are when it runs, so every handler sets
        * pageNo, orderBy, filters and query before calling callHospsApi; the first argument is
        * always null and the sixth always -1.
        */
       public FindHospsResp findHosps() {
           logUtil.d(TAG,"isRecommend in = "+isRecommend);
        return nioxApi.findHosps(
                null, cityName, fieldSelected, typeSelected, levelSelected, -1, hospName, isRecommend, orderBy, pageNo,  pageSize
        );
    }

    /**
     * 切换城市之后提醒
     */
    private void dialog() {

        String HospsNoPre = getResources().getString(R.string.hosps_no_pre);
        String HospsNoAft = getResources().getString(R.string.hosps_no_aft);
        String HospsEnsure = getResources().getString(R.string.hosps_ensure);
        String HospsCancel = getResources().getString(R.string.hosps_cancel);
        String HospsTip = getResources().getString(R.string.hosps_tip);

        AlertDialog.Builder builder = new AlertDialog.Builder(NXGetHospsActivity.this);
        builder.setMessage(HospsNoPre + cityName + HospsNoAft);
        builder.setTitle(HospsTip);
        builder.setNegativeButton(HospsEnsure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // An empty city is then sent by findHosps; pageNo and the other filters keep their
                // current values.
                cityName = "";
                callHospsApi("findHosps");
            }
        });
        builder.setPositiveButton(HospsCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * 搜索医院
     *
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            // 输入的字符串，点击搜索会搜出相关医院列表
            try {
                logUtil.d(TAG,"hospName when typing = "+s.toString());

                if (!TextUtils.isEmpty(s)) {
                    tvSearch.setVisibility(View.GONE);
                    ivSearch.setVisibility(View.GONE);
                    logUtil.d(TAG, "tvSearch is Visible");
                } else {
                    tvSearch.setVisibility(View.VISIBLE);
                    ivSearch.setVisibility(View.VISIBLE);
                    logUtil.d(TAG, "tvSearch is GONE");
                }
            } catch (Exception e) {
            }
        }
    };


    private void hideKeyboard() {
        // Hides the keyboard only when the input method is active and a view holds focus with a
        // window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
     /**
      * Null until the first successful response; callHospsApi uses that to decide between creating
      * and notifying.
      */
     private NXGetHospsAdapter adapter;

        /**
         * 下拉加载更多
         */
        public void onLoadMore(){

            // Acts only when scrolling stops with the last row, footer included, visible, and
            // picks a rule from the stored "isRecommend" and "isHistory"; values left at the -1
            // default match no branch, so nothing happens.
            listGetHosps.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            try {
                                if (view.getLastVisiblePosition() == view.getCount() - 1) {

                                    logUtil.d(TAG,"listSize = "+listSize+" and total = "+total);

                                    sharedPrefUtils = SharedPrefUtils.getInstance("User");
                                    int isRecommendHosp = sharedPrefUtils.getInt("isRecommend",-1);
                                    int isHistoryHosp = sharedPrefUtils.getInt("isHistory",-1);
                                    // Recommend mode requests another page while listSize differs
                                    // from total, for example 10 against 25 asks for page 2; it
                                    // never adds the footer.
                                    if (1 == isRecommendHosp){

                                        // Example: listSize 10 and total 25 differ, so page 2 is
                                        // requested. Once listSize equals total, no further page
                                        // is requested.
                                        if (listSize != total && (listSize - total < 10)){
                                            pageNo++;
                                            callHospsApi("findHosps");
                                        }
                                    }else if (1== isHistoryHosp && isRecommendHosp == 0){
                                        // With a history row on top, listSize counts one extra
                                        // row; for example, total 25 and listSize 11 asks for page
                                        // 2, while listSize 26 exceeds total, so no request is
                                        // made and the footer is added instead.
                                        if (listSize <= total && (listSize-1 - total < 10)){
                                            pageNo++;
                                            callHospsApi("findHosps");
                                        }else if (listGetHosps.getFooterViewsCount() == 0) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        listGetHosps.addFooterView(loadMore, null, false);
                                                        logUtil.d(TAG,"listGetHosps has added footer");

                                                    } catch (Exception e) {
                                                        logUtil.e(TAG,"",e);
                                                    }
                                                }
                                            });
                                        }


                                    }else if (isHistoryHosp == 0 && isRecommendHosp == 0){
                                        // Find mode without a history row uses the same
                                        // listSize-versus-total rule as recommend mode but adds
                                        // the footer once the two are equal.
                                        if (listSize != total && (listSize - total < 10)){
                                            pageNo++;
                                            callHospsApi("findHosps");
                                        }else if (listGetHosps.getFooterViewsCount() == 0) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        listGetHosps.addFooterView(loadMore, null, false);
                                                        logUtil.d(TAG,"listGetHosps has added footer");

                                                    } catch (Exception e) {
                                                        logUtil.e(TAG,"",e);
                                                    }
                                                }
                                            });
                                        }
                                    }

                                }

                            } catch (Exception e) {
                                logUtil.e(TAG,"",e);
                            }
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
    /**
     * Sets the title from isRecommend; values other than 0 or 1 leave the current title as it is.
     */
    public void titleName(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (1 == isRecommend){
                        String suggestHosp = getResources().getString(R.string.suggest_hosp);
                        tvFindHospsTop.setText(suggestHosp);
                    }else if(isRecommend == 0){
                        String findHosp = getResources().getString(R.string.find_hosp);
                        tvFindHospsTop.setText(findHosp);
                    }
                } catch (Exception e) {
                    logUtil.e(TAG,"",e);
                }

            }
        });
    }

    public void readFilters(Intent intent){
        if (intent != null){
            try {
                // A returned 0 is mapped to -1, so "no selection" and a missing extra both send an
                // unfiltered request.
                levelSelected = intent.getIntExtra(LEVELSELECTED,-1);
                if (levelSelected == 0){
                    levelSelected = -1;
                }
                typeSelected = intent.getIntExtra(TYPESELECTED,-1);
                if (typeSelected == 0){
                    typeSelected = -1;
                }
                fieldSelected = intent.getIntExtra(FIELDSELECTED,-1);
                if (fieldSelected == 0){
                    fieldSelected = -1;
                }
                sharedPrefUtils = SharedPrefUtils.getInstance("User");
                // The mode is re-read from storage and the title refreshed, because the filter
                // screen may have changed the stored value.
                isRecommend = sharedPrefUtils.getInt("isRecommend",0);
                titleName();
                logUtil.d(TAG,"get levelSelected=" + levelSelected);
                logUtil.d(TAG,"get typeSelected=" + typeSelected);
                logUtil.d(TAG,"get fieldSelected=" + fieldSelected);
                logUtil.d(TAG,"isRecommend = "+isRecommend);
            } catch (Exception e) {
                logUtil.e(TAG,"",e);
            }
        }

    }
    /**
     * listView滚动至顶部
     */
    public void scrollToTop(){
        // Forcing stackFromBottom on if needed and then off makes the ListView lay out again from
        // its first row, so a reloaded list starts at the top.
        if (!listGetHosps.isStackFromBottom()) {
            listGetHosps.setStackFromBottom(true);
        }
        listGetHosps.setStackFromBottom(false);
    }

}
