/*
 * Shows a searchable, letter-indexed list of departments in one of two modes, chosen by whether
 * the intent carries a hospital ID. With an ID it loads that hospital's departments; without one
 * it loads the common department list. The background call's result is turned into sortable DTOs,
 * each tagged with a first letter, and stored in the list field for that mode. setPage then
 * attaches the adapter, the side letter bar, a search filter and a click handler that opens the
 * next screen. Only one of the two list fields is filled per visit, and setPage runs only when
 * that list is non-empty.
 */
package com.neusoft.healthcarebao.main.hospital.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.guide.citylist.SideBar;
import com.neusoft.healthcarebao.main.guide.citylist.model.CharacterParser;
import com.neusoft.healthcarebao.main.guide.findDepartment.NXFindDepartmentActivity;
import com.neusoft.healthcarebao.main.hospital.appointment.doctorSchedule.NXDoctorScheduleActivity;
import com.neusoft.healthcarebao.main.hospital.register.model.SortComDeptDto;
import com.neusoft.healthcarebao.main.hospital.register.model.SortDeptDto;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.resp.ComDeptDto;
import com.telralor.api1.tf.resp.DeptDto;
import com.telralor.api1.tf.resp.GetComDeptsResp;
import com.telralor.api1.tf.resp.GetDeptsResp;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class NXSelectAllDeptActivity extends NXBaseActivity {

    private static final String TAG = "NXSelectAllDeptActivity";
    /**
     * Used only for debug lines that log filtered list sizes and the IDs passed on a click.
     */
    private LogUtils logUtils = LogUtils.getLog();

    @ViewInject(R.id.list_department)
    private StickyListHeadersListView listDepartment;

    @ViewInject(R.id.et_search_dept)
    private EditText etSearchDept;

    /**
     * Converts department names to a spelling whose first character becomes the sort letter.
     */
    private CharacterParser characterParser;

    /**
     * Filled only in hospital mode; holds the full, unfiltered result that the search filter reads
     * from.
     */
    private List<SortDeptDto> sortDeptDtoList;
    /**
     * Filled only in common-department mode; like sortDeptDtoList, it is the full list the filter
     * works on.
     */
    private List<SortComDeptDto> sortComDeptDtoList;

    @ViewInject(R.id.tv_dept)
    private TextView tvDept;

    /**
     * Set from the intent; when non-empty it selects hospital mode and is parsed as an integer by
     * getDeptsResp.
     */
    private String hospId;
    /**
     * Only passed on to the doctor schedule screen; it plays no part in loading.
     */
    private String hospName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_alldept);

        ViewUtils.inject(this);

        // Any exception from init is caught and dropped, so the screen still opens with whatever
        // state init reached before the throw.
        try {
            init();
        } catch (Exception e) {
        }

    }

    private void init() {
        // The dialog is hidden at the end of the result listener in callApis, once the call
        // returns.
        showWaitingDialog();
        // Both lists are created before the call starts, so the result handlers can append to them
        // without null checks.
        sortComDeptDtoList = new ArrayList<SortComDeptDto>();
        sortDeptDtoList = new ArrayList<SortDeptDto>();
        characterParser = CharacterParser.getInstance();
        // Keeps each letter header pinned at the top while its group scrolls.
        listDepartment.setAreHeadersSticky(true);

        /* 获取该医院下科室的接口 */
        Intent intent = getIntent();
        if (intent != null) {
            hospId = intent.getStringExtra("hospId");
            hospName = intent.getStringExtra("hospName");
        }
        // An empty or missing hospId falls to the common list; for example an intent carrying only
        // hospName loads getComDepts.
        if (!TextUtils.isEmpty(hospId)) {
            // The string is the name of the method in this class that the scheduler runs, so it
            // must match getDeptsResp exactly.
            callApis("getDeptsResp");
            tvDept.setText(getString(R.string.deptlist));
        } else {
            callApis("getComDepts");
            tvDept.setText(getString(R.string.find_dept));
        }

    }

    @OnClick(R.id.layout_previous)
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.layout_previous:
                finish();
                break;

            default:
                break;

        }
    }

    /**
     * Runs the named method of this activity through TaskScheduler and handles either response
     * type in one listener, telling the two apart with instanceof.
     */
    void callApis(String methodName) {
        TaskScheduler.Builder builder = new TaskScheduler.Builder(NXSelectAllDeptActivity.this,
                methodName, new TaskScheduler.OnResultListener() {

            @Override
            public void onResultCreated(TaskScheduler taskScheduler) {

                // A null result matches neither instanceof check, so nothing is shown, but the
                // dialog is still hidden below.
                Object object = taskScheduler.getResult();
                if (object instanceof GetComDeptsResp) {
                    final GetComDeptsResp getComDeptsResp = (GetComDeptsResp) object;
                    // A result that fails any of these checks adds no entries, leaves the list
                    // empty and never calls setPage.
                    if (getComDeptsResp.getHeader() != null && getComDeptsResp.getHeader().getStatus() == 0 && getComDeptsResp.getComDepts() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An exception anywhere in the loop, such as substring on an empty
                                // spelling, ends the loop early; in that case setPage is skipped,
                                // so entries added before the throw are never shown.
                                try {
                                    for (int i=0; i<getComDeptsResp.getComDepts().size(); i++) {
                                        List<ComDeptDto> comDeptDtoList = getComDeptsResp.getComDepts();
                                        SortComDeptDto sortComDeptDto = new SortComDeptDto();
                                        String comDeptName = comDeptDtoList.get(i).getComDeptName();
                                        if (!TextUtils.isEmpty(comDeptName)) {
                                            //汉字转换成拼音
                                            String pinyin = characterParser.getSpelling(comDeptName);
                                            // The first character of the spelling, upper-cased,
                                            // becomes the group letter; for example a spelling
                                            // "abc" gives "A", while one starting with "3" fails
                                            // the match below and is grouped under "#".
                                            String sortString = pinyin.substring(0, 1).toUpperCase();
                                            //正则表达式，判段首字母是否是英文字母
                                            if (sortString.matches("[A-Z]")) {
                                                sortComDeptDto.setSortLetters(sortString.toUpperCase());
                                            } else {
                                                sortComDeptDto.setSortLetters("#");
                                            }
                                            sortComDeptDto.setComDeptName(comDeptName);
                                        } else {
                                            // A record with no name goes under "#" and keeps a
                                            // null name, which the search filter skips.
                                            sortComDeptDto.setSortLetters("#");
                                        }

                                        // Blank IDs and descriptions are not copied, so those DTO
                                        // fields stay at their defaults.
                                        if (!TextUtils.isEmpty(comDeptDtoList.get(i).getComDeptId())) {
                                            sortComDeptDto.setComDeptId(comDeptDtoList.get(i).getComDeptId());
                                        }

                                        if (!TextUtils.isEmpty(comDeptDtoList.get(i).getComDeptDesc())) {
                                            sortComDeptDto.setNotice(comDeptDtoList.get(i).getComDeptDesc());
                                        }

                                        sortComDeptDtoList.add(sortComDeptDto);
                                    }
                                    // An empty response list skips setPage, so no adapter or
                                    // search listener is ever attached.
                                    if (sortComDeptDtoList != null && sortComDeptDtoList.size() != 0) {
                                        setPage(true);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }

                if (object instanceof GetDeptsResp) {
                    final GetDeptsResp getDeptsResp = (GetDeptsResp) object;
                    if (getDeptsResp.getHeader() != null && getDeptsResp.getHeader().getStatus() == 0 && getDeptsResp.getDepts() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Same conversion as the common-department branch, but IDs are
                                    // copied based on isSetDeptId and isSetHospId rather than on
                                    // string emptiness.
                                    for (int i=0; i<getDeptsResp.getDepts().size(); i++) {
                                        List<DeptDto> deptDtoList = getDeptsResp.getDepts();
                                        SortDeptDto sortDeptDto = new SortDeptDto();
                                        String deptName = deptDtoList.get(i).getDeptName();
                                        if (!TextUtils.isEmpty(deptName)) {
                                            //汉字转换成拼音
                                            String pinyin = characterParser.getSpelling(deptName);
                                            String sortString = pinyin.substring(0, 1).toUpperCase();
                                            //正则表达式，判段首字母是否是英文字母
                                            if(sortString.matches("[A-Z]")){
                                                sortDeptDto.setSortLetters(sortString.toUpperCase());
                                            }else{
                                                sortDeptDto.setSortLetters("#");
                                            }
                                            sortDeptDto.setDeptName(deptName);
                                        } else {
                                            // A blank department name is grouped under "#" and
                                            // keeps no name, so the search filter never matches
                                            // it.
                                            sortDeptDto.setSortLetters("#");
                                        }

                                        if (deptDtoList.get(i).isSetDeptId()) {
                                            sortDeptDto.setDeptId(deptDtoList.get(i).getDeptId());
                                        }

                                        if (!TextUtils.isEmpty(deptDtoList.get(i).getNotice())) {
                                            sortDeptDto.setNotice(deptDtoList.get(i).getNotice());
                                        }

                                        if (deptDtoList.get(i).isSetHospId()) {
                                            sortDeptDto.setHospId(deptDtoList.get(i).getHospId());
                                        }
                                        sortDeptDtoList.add(sortDeptDto);
                                    }
                                    if (sortDeptDtoList != null && sortDeptDtoList.size() != 0) {
                                        setPage(false);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }
                // Runs on the listener's thread for every result type, after the UI work has only
                // been posted.
                hideWaitingDialog();

            }
        }
        );
        builder.execute();
    }

    /**
     * Builds the list screen for one mode: true uses the common-department list and opens
     * department details on a click; false uses the hospital list and opens the doctor schedule.
     * It is called at most once per load, so only one text watcher is ever added.
     */
    private void setPage(boolean isShowComDepts) {
        if (isShowComDepts) {
            final NXSelectComDeptAdapter selectComDeptAdapter = new NXSelectComDeptAdapter(NXSelectAllDeptActivity.this, sortComDeptDtoList);
            listDepartment.setAdapter(selectComDeptAdapter);
            selectComDeptAdapter.notifyDataSetChanged();
            //设置右侧触摸监听
            SideBar indexBar = (SideBar) findViewById(R.id.sideBar);
            // Links the side letter bar to the list so that touching a letter scrolls to its
            // group.
            indexBar.setListView(listDepartment);
            etSearchDept.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Filters the full list on every edit with a case-sensitive substring match;
                    // for example typing "外" keeps every name containing that character.
                    if (sortComDeptDtoList != null && sortComDeptDtoList.size() != 0) {
                        List<SortComDeptDto> newList = new ArrayList<SortComDeptDto>();
                        for (int i=0; i<sortComDeptDtoList.size(); i++) {
                            if (sortComDeptDtoList.get(i).getComDeptName() != null && sortComDeptDtoList.get(i).getComDeptName().contains(etSearchDept.getText().toString())) {
                                newList.add(sortComDeptDtoList.get(i));
                            }
                        }
                        logUtils.d(TAG, newList.size()+" : size");
                        // Once the box is cleared, the full list comes back instead of the
                        // empty-string match.
                        if (!etSearchDept.getText().toString().equals("")) {
                            NXSelectComDeptAdapter adapter = new NXSelectComDeptAdapter(NXSelectAllDeptActivity.this, newList);
                            listDepartment.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            //设置右侧触摸监听
                            SideBar indexBar = (SideBar) findViewById(R.id.sideBar);
                            // The side bar is linked again after each adapter swap so that its
                            // letters follow the list now showing.
                            indexBar.setListView(listDepartment);
                        } else {
                            NXSelectComDeptAdapter adapter = new NXSelectComDeptAdapter(NXSelectAllDeptActivity.this, sortComDeptDtoList);
                            listDepartment.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            //设置右侧触摸监听
                            SideBar indexBar = (SideBar) findViewById(R.id.sideBar);
                            indexBar.setListView(listDepartment);
                        }

                    }
                }
            });
            // The item comes from the list's current adapter, so a click on a filtered list gets
            // the filtered entry, not the one at the same index in the full list.
            listDepartment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SortComDeptDto sortComDeptDto = (SortComDeptDto) parent.getItemAtPosition(position);
                    Intent intent = new Intent(NXSelectAllDeptActivity.this, NXFindDepartmentActivity.class);

                    // Name and ID are passed only when non-empty; the receiving screen then gets
                    // no extra at all for a missing value.
                    if (!TextUtils.isEmpty(sortComDeptDto.getComDeptName())) {
                        intent.putExtra("deptName", sortComDeptDto.getComDeptName());
                    }
                    if (!TextUtils.isEmpty(sortComDeptDto.getComDeptId())) {
                        intent.putExtra("deptId", sortComDeptDto.getComDeptId());
                    }
                    startActivity(intent);
                }
            });

        } else {
            final NXSelectAllDeptAdapter selectAllDeptAdapter = new NXSelectAllDeptAdapter(NXSelectAllDeptActivity.this, sortDeptDtoList);
            listDepartment.setAdapter(selectAllDeptAdapter);
            selectAllDeptAdapter.notifyDataSetChanged();
            //设置右侧触摸监听
            SideBar indexBar = (SideBar) findViewById(R.id.sideBar);
            indexBar.setListView(listDepartment);
            etSearchDept.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same filter as the common-department branch, matching against department
                    // names; entries with a null name are never kept.
                    if (sortDeptDtoList != null && sortDeptDtoList.size() != 0) {
                        List<SortDeptDto> newList = new ArrayList<SortDeptDto>();
                        for (int i=0; i<sortDeptDtoList.size(); i++) {
                            if (sortDeptDtoList.get(i).getDeptName() != null && sortDeptDtoList.get(i).getDeptName().contains(etSearchDept.getText().toString())) {
                                newList.add(sortDeptDtoList.get(i));
                            }
                        }
                        logUtils.d(TAG, newList.size()+" : size");
                        if (!etSearchDept.getText().toString().equals("")) {
                            NXSelectAllDeptAdapter adapter = new NXSelectAllDeptAdapter(NXSelectAllDeptActivity.this, newList);
                            listDepartment.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            //设置右侧触摸监听
                            SideBar indexBar = (SideBar) findViewById(R.id.sideBar);
                            indexBar.setListView(listDepartment);
                        } else {
                            NXSelectAllDeptAdapter adapter = new NXSelectAllDeptAdapter(NXSelectAllDeptActivity.this, sortDeptDtoList);
                            listDepartment.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            //设置右侧触摸监听
                            SideBar indexBar = (SideBar) findViewById(R.id.sideBar);
                            indexBar.setListView(listDepartment);
                        }

                    }
                }
            });
            listDepartment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SortDeptDto sortDeptDto = (SortDeptDto) parent.getItemAtPosition(position);

                    Intent intent = new Intent(NXSelectAllDeptActivity.this, NXDoctorScheduleActivity.class);
                    if (!TextUtils.isEmpty(sortDeptDto.getDeptName())) {
                        intent.putExtra("deptName", sortDeptDto.getDeptName());
                    }
                    // Both IDs are always passed as strings built from the DTO fields, so an ID
                    // that was never set is sent as the field's default value in text form.
                    intent.putExtra("deptId", "" + sortDeptDto.getDeptId());
                    intent.putExtra("hospId", "" + sortDeptDto.getHospId());
                    if (!TextUtils.isEmpty(hospName)) {
                        intent.putExtra("hospName", hospName);
                    }
                    // Passes on the caller's fromHosp flag unchanged, defaulting to false when it
                    // is absent.
                    intent.putExtra("fromHosp", getIntent().getBooleanExtra("fromHosp", false));
                    logUtils.d(TAG, "deptid:" + sortDeptDto.getDeptId() + " : hospId:" + sortDeptDto.getHospId() + " : in NXSelectAllDeptActivity in setpage : " + hospName);
                    startActivity(intent);
                }
            });

        }
    }

    /**
     *
     * 获取所有科室
     *
     */
    GetComDeptsResp getComDepts() {
        // Run through the scheduler by callApis in common-department mode; the true argument is
        // passed to getComDepts unchanged.
        return nioxApi.getComDepts(true);
    }

    /**
     *
     * 获取该医院下的所有科室
     *
     */
    GetDeptsResp getDeptsResp() {
        // Used only when hospId is non-empty; it must be decimal integer text, or parseInt throws
        // NumberFormatException inside the scheduled task.
        return nioxApi.getDepts(Integer.parseInt(hospId));
    }
}
