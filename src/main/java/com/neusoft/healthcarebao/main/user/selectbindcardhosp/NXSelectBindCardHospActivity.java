/*
 * Shows the hospitals a patient can choose from and, when an open hospital is tapped, starts
 * NXBindMedCardActivity with that hospital's id and the patient id. init reads the patient id,
 * wires the row click and the search box, and then calls callApi. The callApi callback turns each
 * HospDto into a SortHospDto with a sort letter and hands the shared hospDtoList to a new
 * NXSelectBindMedHospAdapter, which sorts that list in place. Both the search box and the "more"
 * button rebuild the adapter, and getHosps uses isAll to choose between the saved city and no city
 * filter. A successful bind result closes this screen with the same result code.
 */
package com.neusoft.healthcarebao.main.user.selectbindcardhosp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.guide.citylist.SideBar;
import com.neusoft.healthcarebao.main.guide.citylist.model.CharacterParser;
import com.neusoft.healthcarebao.main.hospital.register.NXBindMedCardActivity;
import com.neusoft.healthcarebao.main.user.mymedcards.NXMyMedCardsActivity;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.resp.GetHospsResp;
import com.telralor.api1.tf.resp.HospDto;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 绑定就诊卡第一步：选择医院
 */
public class NXSelectBindCardHospActivity extends NXBaseActivity {
    private static final String TAG = "NXSelectBindCardHospActivity";
    @ViewInject(R.id.lv_select_hosp)
    private StickyListHeadersListView lvSelectHosp;
    @ViewInject(R.id.et_select_hospital)
    private EditText etSelectHospital;
    @ViewInject(R.id.sideBar)
    private SideBar sideBar;
    private LogUtils logUtils = LogUtils.getLog();
    private CharacterParser characterParser;
    private NXSelectBindMedHospAdapter adapter;
    /**
     * Created once in init and never replaced. callApi clears and refills this same object, so
     * adapters built from it and the search filter all read one list.
     */
    private List<SortHospDto> hospDtoList;
    private String cityName;
    /**
     * Becomes true when the saved city equals the hosps_all string, or after loadMore. Nothing in
     * this class sets it back to false, so once true every later load drops the city filter.
     */
    private boolean isAll = false;
    /**
     * Stays -1 unless the starting intent carries the extra. It is passed to every adapter and to
     * the bind screen.
     */
    private int patientId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bind_card_hosp);
        ViewUtils.inject(this);
        init();
    }

    void init() {
        Intent intent = getIntent();
        if (intent != null) {
            long patId = intent.getLongExtra(NXMyMedCardsActivity.PATIENTID, -1L);
            // The extra is read as a long and narrowed to int, because the bind screen is sent an
            // int extra.
            patientId = (int) patId;
        }
        lvSelectHosp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SortHospDto sub = (SortHospDto) parent.getItemAtPosition(position);
                Intent i = new Intent(NXSelectBindCardHospActivity.this, NXBindMedCardActivity.class);
                if (sub != null) {
                    // hospId is only added when non-empty, and it is parsed as a decimal int.
                    if (!TextUtils.isEmpty(sub.getHospId())) {
                        logUtils.d(TAG, sub.getHospId() + " :hospId in NXMyMedCardsActivity");
                        i.putExtra("hospId", Integer.parseInt(sub.getHospId()));

                    }
                }
                i.putExtra("patientId", patientId);
                // The intent is built for every tap but only started when opened is "1". Rows with
                // "0", another value or no value ignore the tap. The request code is 0, and the
                // reply arrives in onActivityResult.
                if (sub != null && "1".equals(sub.getOpened())) {
                    startActivityForResult(i, 0);
                }

            }
        });

        lvSelectHosp.setAreHeadersSticky(true);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        hospDtoList = new ArrayList<SortHospDto>();
        // 指定所在城市
        cityName = SharedPrefUtils.getInstance("User").getString("cityName", "");

        // A saved city equal to the "all hospitals" label means no city filter is applied from the
        // first load onward.
        if (cityName.equals(getString(R.string.hosps_all))) {
            isAll = true;
        }
        // The first load starts before the search listener is attached. A search typed before the
        // result arrives filters whatever hospDtoList holds at that moment.
        callApi();

        etSelectHospital.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (hospDtoList != null) {
                    // The match is a case-sensitive substring test against the name, rerun over
                    // the whole list on every edit. For example, typing "人民" keeps every hospital
                    // whose name contains it, in the current sorted order.
                    List<SortHospDto> hospListSearch = new ArrayList<SortHospDto>();

                    for (int i = 0; i < hospDtoList.size(); i++) {
                        if (hospDtoList.get(i).getName().contains(etSelectHospital.getText().toString())) {
                            hospListSearch.add(hospDtoList.get(i));
                        }
                    }

                    if (!etSelectHospital.getText().toString().equals("")) {

                        // Each edit builds a new adapter over the filtered copy. That copy is
                        // sorted again and gets its own sections, so the side index only offers
                        // letters present in the matches.
                        final NXSelectBindMedHospAdapter mAdapter = new NXSelectBindMedHospAdapter(NXSelectBindCardHospActivity.this, hospListSearch, lvSelectHosp, patientId);
                        lvSelectHosp.setAdapter(mAdapter);
                        sideBar.setListView(lvSelectHosp);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Clearing the box rebinds an adapter over the full hospDtoList instead of
                        // a filtered copy.
                        final NXSelectBindMedHospAdapter mAdapter = new NXSelectBindMedHospAdapter(NXSelectBindCardHospActivity.this, hospDtoList, lvSelectHosp, patientId);
                        lvSelectHosp.setAdapter(mAdapter);
                        sideBar.setListView(lvSelectHosp);
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 绑卡成功(1)：返回就诊卡列表，由它刷新
        if (ActivityResultCode.BIND_CARD_RESULT_CODE_SUCCESS == resultCode) {
            // Passing the code back and finishing sends the success straight to the screen that
            // opened this one.
            setResult(resultCode);
            finish();
        }
    }

    /**
     * xUtils binds this handler to both views during ViewUtils.inject in onCreate.
     */
    @OnClick({R.id.layout_previous, R.id.tv_more})
    private void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.layout_previous:
                finish();
                break;
            case R.id.tv_more:
                loadMore();
                break;
        }

    }

    /**
     * @Description: 加载全部医院
     */
    void loadMore() {
        // Reloads without the city filter. The new result replaces the contents of hospDtoList and
        // the adapter.
        isAll = true;
        callApi();
    }

    void callApi() {
        // The dialog shown here is hidden at the end of the result callback, whatever the outcome.
        showWaitingDialog();

        // The task is given the name "getHosps", the same as the method at the end of this class.
        TaskScheduler.Builder builder = new TaskScheduler.Builder(this, "getHosps",
                new TaskScheduler.OnResultListener() {
                    @Override
                    public void onResultCreated(TaskScheduler scheduler) {
                        Object object = scheduler.getResult();

                        // Only a GetHospsResp whose header status is 0 changes the list. Any other
                        // result, including a non-zero status, leaves the current list and adapter
                        // as they are.
                        if (object instanceof GetHospsResp) {
                            final GetHospsResp result = (GetHospsResp) object;
                            if (result.getHeader() != null && result.getHeader().getStatus() == 0) {
                                //任务成功
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (hospDtoList != null && hospDtoList.size() > 0) {
                                            // The list is cleared before the empty check. An empty
                                            // hosps result therefore empties hospDtoList while the
                                            // adapter already bound to it stays in place.
                                            hospDtoList.clear();
                                        }

                                        if (!result.getHosps().isEmpty()) {
                                            for (HospDto dto : result.getHosps()) {
                                                SortHospDto cd = new SortHospDto();
                                                if (!TextUtils.isEmpty(dto.getHospLogo())) {
                                                    cd.setHospLogo(dto.getHospLogo());
                                                }
                                                if (!TextUtils.isEmpty(dto.getName())) {
                                                    cd.setName(dto.getName());
                                                    //汉字转换成拼音
                                                    String pinyin = characterParser.getSpelling(dto.getName());
                                                    // Only the first character of the spelling is kept.
                                                    // For example, a spelling starting "b" gives "B",
                                                    // while one starting with a digit or symbol falls to
                                                    // "#" below.
                                                    String sortString = pinyin.substring(0, 1).toUpperCase();

                                                    // 正则表达式，判断首字母是否是英文字母
                                                    if (sortString.matches("[A-Z]")) {
                                                        cd.setSortLetters(sortString.toUpperCase());
                                                    } else {
                                                        cd.setSortLetters("#");
                                                    }

                                                } else {
                                                    // A hospital with no name is grouped under "#"
                                                    // without calling the parser.
                                                    cd.setSortLetters("#");
                                                }
                                                if (!TextUtils.isEmpty(dto.getHospId())) {
                                                    cd.setHospId(dto.getHospId());
                                                }
                                                if (!TextUtils.isEmpty(dto.getImgUrl())) {
                                                    cd.setImgUrl(dto.getImgUrl());
                                                }
                                                if (!TextUtils.isEmpty(dto.getLevel())) {
                                                    cd.setLevel(dto.getLevel());
                                                }
                                                if (!TextUtils.isEmpty(dto.getOpened())) {
                                                    cd.setOpened(dto.getOpened());
                                                }

                                                if (!TextUtils.isEmpty(dto.getRemark())) {
                                                    cd.setRemark(dto.getRemark());
                                                }
                                                if (!TextUtils.isEmpty(dto.getServiceCode())) {
                                                    cd.setServiceCode(dto.getServiceCode());
                                                }
                                                // Fields that were empty in the HospDto stay null
                                                // here. An unset opened value makes the row ignore
                                                // taps.
                                                hospDtoList.add(cd);
                                            }
                                            if (hospDtoList != null && hospDtoList.size() > 0) {
                                                // The adapter constructor sorts hospDtoList in
                                                // place, so the activity's list takes the adapter's
                                                // order.
                                                adapter = new NXSelectBindMedHospAdapter(NXSelectBindCardHospActivity.this, hospDtoList, lvSelectHosp, patientId);
                                                setPage(adapter);
                                            }

                                        }
                                    }
                                });
                            }
                        }
                        // This runs on the callback's thread, not inside the UI runnable, so it
                        // can run before the list is rebuilt.
                        hideWaitingDialog();
                    }
                });

        builder.execute();
    }


    /**
     * setPage applies the same three steps the search path repeats: set the adapter, hand the list
     * to the side bar, then notify.
     */
    private void setPage(NXSelectBindMedHospAdapter adapter) {
        lvSelectHosp.setAdapter(adapter);
        sideBar.setListView(lvSelectHosp);
        adapter.notifyDataSetChanged();
    }

    GetHospsResp getHosps() {
        logUtils.d(TAG, cityName + " :in gethosps in NXSelectBindCardHospActivity");
        // When isAll is set the city argument is null, otherwise it is the saved city name. The
        // two -1 arguments are the same in both calls.
        return (isAll) ? nioxApi.getHosps(null, -1, -1) :
                nioxApi.getHosps(cityName, -1, -1);
    }
}
