/*
 * Lets the user pick a department for an appointment, split by two campuses chosen with radio
 * buttons. Each load runs on a background thread that fetches the campus's department tree, parses
 * it into allDept, and posts a message to mHandler. mHandler then rebuilds both lists on the main
 * thread. The left list holds first-level departments, and clicking one rebuilds the right list
 * from that department's second-level entries. Clicking a right-hand entry opens the doctor
 * schedule screen with that department's id and name. Rows are kept as maps with "deptId" and
 * "deptName", and the chosen first-level row also carries "selected".
 */
package com.neusoft.healthcarebao.main.hospital.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.hospital.appointment.doctorSchedule.NXDoctorScheduleActivity;
import com.neusoft.healthcarebao.main.hospital.register.model.BigDeptDto;
import com.neusoft.healthcarebao.main.hospital.register.model.DeptLists;
import com.neusoft.healthcarebao.main.hospital.register.model.SmallDeptDto;
import com.neusoft.healthcarebao.net.HttpExecutor;
import com.neusoft.healthcarebao.ui.layout.AutoScaleRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NXAppointmentActivity extends NXBaseActivity implements Runnable {

    private static final String TAG = NXAppointmentActivity.class.getSimpleName();
    /**
     * Both paths are appended to the server_url string resource in startThread; they differ only
     * in the hospdisid query value.
     */
    private String nanhuDeptUrl = "/GetFstDepartments/10011/1/1/1/1?hospdisid=1";
    private String huaxiangDeptUrl = "/GetFstDepartments/10011/1/1/1/1?hospdisid=2";
    private List<HashMap<String, Object>> listBigDept;
    private List<HashMap<String, Object>> listSmallDept;
    private DeptLists allDept;
    @ViewInject(R.id.rg_tab)
    AutoScaleRadioGroup radioGroup;
    @ViewInject(R.id.lv_big_dept)
    private ListView lvBigDept;
    @ViewInject(R.id.lv_small_dept)
    private ListView lvSmallDept;
    private HashMap<String, Object> selectedBigDept;
    /**
     * Index of the first-level row that holds the "selected" flag; showDeptList resets it to 0 and
     * the left list's click handler moves it.
     */
    private int currentPosition;
    public HttpExecutor executor;
    @ViewInject(R.id.nanhu)
    private RadioButton btnNanhu;
    @ViewInject(R.id.huaxiang)
    private RadioButton btnHuaxiang;
    private volatile Thread thread;
    private String DeptUrl;

    private String regEntrance;
    NXSelectDeptAdapter bigDeptAdapterContent;
    NXSelectDeptAdapter smallDeptAdapterContent;
    /**
     * Message code run() sends after a successful parse: MSG_INIT for the first load from
     * onCreate, then MSG_REFRESH once any campus button has been checked; nothing sets it back.
     */
    private int what = 1;
    private static final int MSG_INIT = 1;
    private static final int MSG_REFRESH = 2;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch the views; run() parses off that thread and hands the result over through this
     * handler.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            hideWaitingDialog();
            switch (msg.what) {
                case MSG_INIT:
                    showDeptList(0, false);
                    break;
                case MSG_REFRESH:
                    showDeptList(0, true);
                    break;
            }
        }
    };
    private String hospId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        init();
        // The default campus load is started here directly, because the group listener is not
        // installed yet when init checks btnNanhu.
        startThread(nanhuDeptUrl);

    }

    private void init() {
        Intent intent = getIntent();
        regEntrance = intent.getStringExtra("reg_entrance");
        hospId = intent.getStringExtra("hospId");
        // Must run before btnNanhu is used, since the @ViewInject fields stay null until
        // injection.
        ViewUtils.inject(this);
        executor = new HttpExecutor();
        //默认第那户的radiobutton进来
        btnNanhu.setChecked(true);
        // Installed after setChecked(true), so the default check does not fire onCheckedChanged
        // and start a second load.
        initEvent();

    }

    private void initEvent() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //根据checkid加载不同的url
                initDeptView(checkedId);
            }
        });
        lvBigDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //取消前一个的选择状态
                listBigDept.get(currentPosition).remove("selected");
                currentPosition = position;
                Map<String, Object> selectedBigDept = listBigDept.get(position);
                selectedBigDept.put("selected", true);
                listSmallDept = new ArrayList<HashMap<String, Object>>();
                List<SmallDeptDto> list = allDept.getBigDeptDtoList().get(position).getSndDepartment();
                for (SmallDeptDto dto : list) {
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("deptId", dto.getDeptId());
                    hashMap.put("deptName", dto.getDeptName());
                    listSmallDept.add(hashMap);
                }
                // Only the right list gets a new adapter; the left one is notified so its moved
                // "selected" flag is redrawn.
                refreshDept();
            }
        });
        lvSmallDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> selectedSmallDept = listSmallDept.get(position);
                Intent intent = new Intent(NXAppointmentActivity.this, NXDoctorScheduleActivity.class);
                intent.putExtra("hospId", hospId);
                intent.putExtra("reg_entrance", regEntrance);
                // deptId is turned into text with toString whatever type getDeptId returns, while
                // deptName is cast directly to String.
                intent.putExtra("deptId", selectedSmallDept.get("deptId").toString());
                intent.putExtra("deptName", (String) selectedSmallDept.get("deptName"));
                startActivity(intent);
            }
        });
    }

    public void initDeptView(int checkId) {
        // Any other checked id is ignored and starts no load.
        switch (checkId) {
            case R.id.nanhu:
                what = MSG_REFRESH;
                startThread(nanhuDeptUrl);
                break;
            case R.id.huaxiang:
                what = MSG_REFRESH;
                startThread(huaxiangDeptUrl);
                break;
        }
    }

    /**
     * Rebuilds both lists from allDept with the row at position preselected; with position 0, as
     * both callers pass, the right list shows the first department's children. allDept must hold
     * at least one first-level department, because get(position) is called on the rebuilt list.
     */
    private void showDeptList(int position, boolean isRefresh) {
        this.currentPosition = position;
        listBigDept = new ArrayList<HashMap<String, Object>>();
        for (BigDeptDto dto : allDept.getBigDeptDtoList()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("deptId", dto.getDeptId());
            map.put("deptName", dto.getDeptName());
            listBigDept.add(map);
        }
        selectedBigDept = listBigDept.get(position);
        selectedBigDept.put("selected", true);
        listSmallDept = new ArrayList<HashMap<String, Object>>();
        List<SmallDeptDto> list = allDept.getBigDeptDtoList().get(position).getSndDepartment();
        for (SmallDeptDto dto : list) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("deptId", dto.getDeptId());
            hashMap.put("deptName", dto.getDeptName());
            listSmallDept.add(hashMap);
        }
        bigDeptAdapterContent = new NXSelectDeptAdapter(this, listBigDept);
        lvBigDept.setAdapter(bigDeptAdapterContent);
        smallDeptAdapterContent = new NXSelectDeptAdapter(this, listSmallDept);
        lvSmallDept.setAdapter(smallDeptAdapterContent);
        // New adapters are set in both cases; on refresh both are also notified.
        if (isRefresh) {
            bigDeptAdapterContent.notifyDataSetChanged();
            smallDeptAdapterContent.notifyDataSetChanged();
        }
    }

    private void refreshDept() {
        NXSelectDeptAdapter smallDeptAdapterContent = new NXSelectDeptAdapter(this, listSmallDept);
        lvSmallDept.setAdapter(smallDeptAdapterContent);
        bigDeptAdapterContent.notifyDataSetChanged();
    }

    @Override
    public void run() {
        // Runs on the worker thread and reads the shared DeptUrl field, as described above
        // startThread.
        String s = executor.get(DeptUrl);
        synchronized (this) {
            // A load started later (another campus checked meanwhile) is the one whose result shows.
            if (thread != Thread.currentThread()) {
                return;
            }
            if (s == null) {
                // The load failed: no retry; the message only hides the waiting dialog.
                mHandler.sendEmptyMessage(0);
                return;
            }
            // Parsing happens off the main thread; showDeptList reads allDept only after mHandler
            // delivers the message.
            allDept = DeptLists.parse(s, DeptLists.class);
            mHandler.sendEmptyMessage(what);
        }
    }

    /**
     * DeptUrl is a shared field read by run(). Switching campus again before the previous thread
     * ends points both threads at the newest URL; only the newest thread's result is kept.
     */
    private void startThread(String deptUrl) {
        showWaitingDialog();
        this.DeptUrl = getString(R.string.server_url) + deptUrl;
        thread = new Thread(this);
        thread.start();
    }
}
