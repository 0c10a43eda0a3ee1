/*
 * Shows a disease picker with a category list on the left and a disease list on the right,
 * filtered by crowd, body part or department. Each tab sets the three filter ints people, part and
 * department, with -1 for the ones it does not use, and rebuilds the left list. callgetDiseasesApi
 * then runs getDiseases through a TaskScheduler and fills the right list from the reply. Picking a
 * left row stores its id, through saveFilterId, in the filter named by selectedTab, and queries
 * again; picking a disease opens NXShowSymptomActivity with its id and name. The department tab
 * first fetches the departments through getComDepts, and only then queries diseases.
 */
package com.neusoft.healthcarebao.main.guide.getDiseases;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.utils.BodyPartLevel;
import com.neusoft.healthcarebao.utils.CrowdLevel;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.resp.ComDeptDto;
import com.telralor.api1.tf.resp.DiseaseDto;
import com.telralor.api1.tf.resp.GetComDeptsResp;
import com.telralor.api1.tf.resp.GetDiseasesResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NXGetDiseasesActivity extends NXBaseActivity {
    @ViewInject(R.id.lv_title)
    ListView lvTitle;
    @ViewInject(R.id.lv_content)
    ListView lvContent;

    @ViewInject(R.id.btn_people)
    Button btnPeople;
    @ViewInject(R.id.btn_department)
    Button btnDepartment;
    @ViewInject(R.id.btn_part)
    Button btnPart;

    /**
     * Both keys equal the literal "name" and "id" keys written into every row map, so the content
     * click handler can read a row and fill the intent extras with the same constants.
     */
    private static final String DISEASE_NAME = "name";
    private static final String DISEASE_ID = "id";
    String TAG = "NXGetDiseasesActivity";
    private static LogUtils logUtil = LogUtils.getLog();

    protected TaskScheduler.Builder builder;
    /**
     * listTitle backs the left list and is replaced whole on each tab switch; listContent backs
     * the right list and is replaced on each disease reply. Click handlers index both by list
     * position.
     */
    private List<Map<String, String>> listTitle;
    private List<Map<String, String>> listContent;
    private NXListTitleAdapter listAdapterTitle;
    private NXListContentAdapter listAdapterContent;
    GetDiseasesResp diseasesresp;
    private List<DiseaseDto> diseasedto;
    private List<ComDeptDto> comdeptdto;
    GetComDeptsResp comdeptresp;
    /**
     * Initial value before showCrowdList sets it to "PEOPLE_KIND". The value must match a tab name
     * in saveFilterId to have any effect.
     */
    private String selectedTab = "PEOPLEKIND";


    // 按钮的监听事件
    @OnClick({R.id.btn_people, R.id.btn_department,R.id.btn_part, R.id.iv_back, R.id.tv_back})
    void OnClick(View v) {
        // The chosen tab button gets the primary background with white text, and the other two get
        // the divider background with medium text. The crowd and body part tabs build their lists
        // locally, while the department tab waits for a server reply.
        switch (v.getId()) {
            // 返回
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;
            // 人群
            case R.id.btn_people:
                btnPeople.setBackgroundResource(R.color.primary_color);
                btnPeople.setTextColor(getResources().getColor(R.color.white));
                btnDepartment.setBackgroundResource(R.color.divider_color);
                btnDepartment.setTextColor(getResources().getColor(R.color.text_medium_color));
                btnPart.setBackgroundResource(R.color.divider_color);
                btnPart.setTextColor(getResources().getColor(R.color.text_medium_color));
                showCrowdList();
                saveFilterId("PEOPLE_KIND","0");
                break;
            // 科室
            case R.id.btn_department:
                btnDepartment.setBackgroundResource(R.color.primary_color);
                btnDepartment.setTextColor(getResources().getColor(R.color.white));
                btnPeople.setBackgroundResource(R.color.divider_color);
                btnPeople.setTextColor(getResources().getColor(R.color.text_medium_color));
                btnPart.setBackgroundResource(R.color.divider_color);
                btnPart.setTextColor(getResources().getColor(R.color.text_medium_color));
                // Only the colors change here; the left list, filters and selectedTab switch when
                // the department reply arrives, and stay as they were if the reply is null or
                // holds no departments.
                callgetComDeptsApi();
                break;
            // 部位
            case R.id.btn_part:
                btnPart.setBackgroundResource(R.color.primary_color);
                btnPart.setTextColor(getResources().getColor(R.color.white));
                btnPeople.setBackgroundResource(R.color.divider_color);
                btnPeople.setTextColor(getResources().getColor(R.color.text_medium_color));
                btnDepartment.setBackgroundResource(R.color.divider_color);
                btnDepartment.setTextColor(getResources().getColor(R.color.text_medium_color));
                showBodyPartList();
                break;
        }
    }

    //在onCreate中请求后台接口，给左右ListView赋值
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_getdiseases);
            ViewUtils.inject(this);

            // 默认人群
            showCrowdList();
            saveFilterId("PEOPLE_KIND", "0");
            //改变item的颜色，可以注册一个监听事件
            lvTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Example: on the body part tab, tapping the third row stores part = 2, and
                    // the next query calls getDiseases(2, -1, -1, null). On the department tab the
                    // row id is the department id, which must parse as an int.
                    saveFilterId(selectedTab, "" + listTitle.get(position).get("id"));
                    callgetDiseasesApi();
                    // The adapter's selected position drives the row highlight, and
                    // notifyDataSetChanged redraws the rows with it.
                    listAdapterTitle.setSelectedPosition(position);
                    listAdapterTitle.notifyDataSetChanged();
                }
            });
            lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    listAdapterContent.setSelectedPosition(position);
                    listAdapterContent.notifyDataSetChanged();
                    Intent intent = new Intent(NXGetDiseasesActivity.this, NXShowSymptomActivity.class);
                    //表示跳转的时候要携带id和name
                    intent.putExtra(DISEASE_ID, listContent.get(position).get(DISEASE_ID));
                    intent.putExtra(DISEASE_NAME, listContent.get(position).get(DISEASE_NAME));
                    startActivity(intent);
                }
            });
        }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Passed to getComDepts on each department request; this class never reassigns it.
     */
    Boolean showDesc = true;

    private void showBodyPartList(){
        // 部位
        people = -1;
        part = 0;
        department = -1;
        listTitle = new ArrayList<Map<String, String>>();
            // Title ids are the loop indexes 0..n-1, and each is looked up with parseById. The ids
            // written into the title rows are therefore the same values later passed to
            // saveFilterId.
            for (int i = 0; i < BodyPartLevel.values().length; i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", BodyPartLevel.parseById(i).getName());
                map.put("id", i + "");
                listTitle.add(map);
            }
        // 创建自定义adapter
        listAdapterTitle = new NXListTitleAdapter(this, listTitle,

                R.layout.activity_select_title_adapter, new String[] { "name" },

                // 相连的控件
                new int[] { R.id.tv_title_name });
        // Row 0 is highlighted to match part = 0 set above.
        listAdapterTitle.setSelectedPosition(0);
        lvTitle.setAdapter(listAdapterTitle);
        selectedTab = "BODY_PART";
        callgetDiseasesApi();
    }

    private void showCrowdList(){
        // 默认人群
        people = 0;
        part = -1;
        department = -1;
        listTitle = new ArrayList<Map<String, String>>();
        if (!TextUtils.isEmpty(CrowdLevel.values().toString())) {
            for (int i = 0; i < CrowdLevel.values().length; i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", CrowdLevel.parseById(i).getName());
                map.put("id", i + "");
                listTitle.add(map);
            }
        }

        // 创建自定义adapter
        listAdapterTitle = new NXListTitleAdapter(this, listTitle,

                R.layout.activity_select_title_adapter, new String[] { "name" },

                // 相连的控件
                new int[] { R.id.tv_title_name });
        listAdapterTitle.setSelectedPosition(0);
        lvTitle.setAdapter(listAdapterTitle);
        selectedTab = "PEOPLE_KIND";
        callgetDiseasesApi();
    }


    void callgetComDeptsApi() {
        // The function name matches getComDepts below on this target, and the listener casts
        // scheduler.getResult() to its reply type.
        TaskScheduler scheduler = new TaskScheduler();
        scheduler.setTarget(this);
        showWaitingDialog();
        scheduler.setFunc("getComDepts");
        scheduler.setArgs(null);
        scheduler.setOnResultListener(new TaskScheduler.OnResultListener() {
            @Override
            public void onResultCreated(TaskScheduler scheduler) {
                //关闭等待框
                hideWaitingDialog();
                comdeptresp = (GetComDeptsResp) scheduler.getResult();
                if (comdeptresp != null && comdeptresp.getComDepts() != null && !comdeptresp.getComDepts().isEmpty()) {

                    // The list and adapter changes touch views, so they run inside runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // 默认科室
                            people = -1;
                            part = -1;
                            listTitle = new ArrayList<Map<String, String>>();
                            if (!TextUtils.isEmpty(comdeptresp.getComDepts().toString())) {
                                for (int i = 0; i < comdeptresp.getComDepts().size(); i++) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("name", comdeptresp.getComDepts().get(i).getComDeptName());
                                    map.put("id", comdeptresp.getComDepts().get(i).getComDeptId());
                                    listTitle.add(map);
                                }
                            }

                            // 创建自定义adapter
                            listAdapterTitle = new NXListTitleAdapter(NXGetDiseasesActivity.this, listTitle,

                                    R.layout.activity_select_title_adapter, new String[]{"name"},

                                    // 相连的控件
                                    new int[]{R.id.tv_title_name});
                            listAdapterTitle.setSelectedPosition(0);
                            lvTitle.setAdapter(listAdapterTitle);
                            // The first department is pre-selected, so its id must parse as an
                            // int; the reply is used only when it holds at least one department.
                            department = Integer.parseInt(listTitle.get(0).get("id"));
                            selectedTab = "DEPARTMENT";
                            callgetDiseasesApi();
                        }
                    });
                }
            }
        });
        scheduler.execute();
    }

    void callgetDiseasesApi() {
        TaskScheduler scheduler = new TaskScheduler();
        scheduler.setTarget(this);
        showWaitingDialog();
        scheduler.setFunc("getDiseases");
        scheduler.setArgs(null);
        scheduler.setOnResultListener(new TaskScheduler.OnResultListener() {
            @Override
            public void onResultCreated(TaskScheduler scheduler) {
                //关闭等待框
                hideWaitingDialog();
                diseasesresp = (GetDiseasesResp) scheduler.getResult();
                // A null reply or a null disease list leaves the previous diseases on screen,
                // while an empty list replaces them with an empty adapter.
                if (diseasesresp != null && diseasesresp.getDiseases() != null) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listContent = new ArrayList<Map<String, String>>();
                            diseasedto = diseasesresp.getDiseases();
                            for (int j = 0; j < diseasedto.size(); j++) {
                                Map<String, String> map1 = new HashMap<String, String>();
                                map1.put("name", diseasedto.get(j).getName());
                                map1.put("id", diseasedto.get(j).getDiseaseId());
                                listContent.add(map1);
                            }

                            //给listView的布局放入数据，配置适配器
                            listAdapterContent = new NXListContentAdapter(NXGetDiseasesActivity.this, listContent,

                                    R.layout.activity_select_title_adapter, new String[]{"name"},

                                    // 相连的控件
                                    new int[]{R.id.tv_title_name});
                            lvContent.setAdapter(listAdapterContent);
                        }
                    });
                }
            }
        });
        scheduler.execute();
    }

    GetDiseasesResp getDiseases() {
        // The filters go in the order part, people, department, and -1 marks the ones the current
        // tab does not use. Example: the default crowd tab gives getDiseases(-1, 0, -1, null).
        return nioxApi.getDiseases(part, people, department, null);
    }

    GetComDeptsResp getComDepts()
    {
        return nioxApi.getComDepts(showDesc);
    }



    /**
     * Filter ids for the three tabs. The tab-building methods and the department reply set the
     * unused ones to -1, and saveFilterId overwrites the active one.
     */
    int people = -1;
    int part = -1;
    int department = -1;
    /**
     * Stores the chosen id under whichever filter matches the tab. The tab string must be exactly
     * "PEOPLE_KIND", "BODY_PART" or "DEPARTMENT", the same values selectedTab takes. Any other string
     * changes nothing. The id must parse as an int, or parseInt throws.
     */
    private void saveFilterId(String tab, String id) {
        /*
         * 在切换“科室”“部位”“人群”时，各标签会根据切换而保存人群，部位，科室的编号以方便后续选择时选择相应的疾病列表
         */
        if (tab.equals("PEOPLE_KIND")) {
            people = Integer.parseInt(id);
        } else if (tab.equals("BODY_PART")) {
            part = Integer.parseInt(id);
        } else if (tab.equals("DEPARTMENT")) {
            department = Integer.parseInt(id);
        }
    }

}
