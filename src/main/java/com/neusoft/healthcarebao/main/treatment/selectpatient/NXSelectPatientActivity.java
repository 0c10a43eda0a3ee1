/*
 * Lets the user pick the patient for a visit from a grid and returns the choice to the caller.
 * init runs from onCreate and again on every onResume: it reloads the saved default patient id,
 * requests the patient list through a TaskScheduler task named queryPatients and attaches the grid
 * click listener. On a successful response the adapter is built on the UI thread with the default
 * marked. A tap saves the patient id in the User preferences under patientId, so it becomes the
 * default next time, then finishes with the relation, label and gender extras.
 */
package com.neusoft.healthcarebao.main.treatment.selectpatient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.user.member.NXFamilyMemberActivity;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.resp.PatientDto;
import com.telralor.api1.tf.resp.QueryPatientsResp;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 选择就诊人员界面
 */
public class NXSelectPatientActivity extends NXBaseActivity {
    private static final String TAG = "NXSelectPatientActivity";
    /**
     * Keys of the extras put into the result intent; PATIENT_ID also keys the saved default in the
     * User preferences.
     */
    public static final String RELATION_ID = "relationID";
    public static final String RELATION_NAME = "relationName";
    public static final String PATIENT_ID = "patientId";
    public static final String GENDER = "gender";
    public static final int RESULT_CODE = 0;

    private LogUtils logUtil = LogUtils.getLog();
    private SharedPrefUtils sharedPrefUtils;
    /**
     * Null when no patient has been saved; the adapter then marks the first patient as default.
     */
    private String defaultPatientId = null;

    private List<PatientDto> patientDtoList;
    @ViewInject(R.id.grid_select_patient)
    private GridView gvSelectPatient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_patient);
        ViewUtils.inject(this);
        try {
            // Shown here and hidden by the queryPatients listener once any result arrives.
            showWaitingDialog();
            init();
        } catch (Exception e) {
        }
    }

    public void init() {
        try {
            sharedPrefUtils = SharedPrefUtils.getInstance("User");
            defaultPatientId = sharedPrefUtils.getString(PATIENT_ID, null);
            callPatientApi();


            gvSelectPatient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter stores each cell's data in view tags: gridBg holds the patient
                    // id, patientRelation the relation-name label, patientIcon the relation id and
                    // patientName a gender of 0 or 1.
                    NXSelectPatientAdapter.ViewHolder viewHolder = (NXSelectPatientAdapter.ViewHolder) view.getTag();
                    String relationName = "";
                    int relationId = -1;
                    String gender = "";
                    // A cell with no gridBg tag, such as the add cell or a patient without an id,
                    // ignores the tap.
                    if (viewHolder.gridBg.getTag() != null) {
                        // Saved before finishing, so the next setPage marks this patient as
                        // default.
                        String defaultPatientId = viewHolder.gridBg.getTag().toString();
                        if (sharedPrefUtils == null) {
                            sharedPrefUtils = SharedPrefUtils.getInstance("User");
                        }
                        sharedPrefUtils.putString(PATIENT_ID, defaultPatientId);
                        if (viewHolder.patientRelation.getTag() != null) {
                            relationName = viewHolder.patientRelation.getTag().toString();
                        }
                        if (viewHolder.patientIcon.getTag() != null) {
                            // The adapter tags the icon with an autoboxed int, so this cast
                            // matches.
                            relationId = (Integer) viewHolder.patientIcon.getTag();
                        }
                        if (viewHolder.patientName.getTag() != null) {
                            gender = viewHolder.patientName.getTag().toString();
                        }
                        Intent relationIntent = new Intent();
                        if (!TextUtils.isEmpty(defaultPatientId)) {
                            relationIntent.putExtra(PATIENT_ID, defaultPatientId);
                        }
                        // Always sent; -1 means the icon had no tag.
                        relationIntent.putExtra(RELATION_ID, relationId);
                        if (!TextUtils.isEmpty(relationName)) {
                            relationIntent.putExtra(RELATION_NAME, relationName);
                        }
                        if (!TextUtils.isEmpty(gender)) {
                            // The adapter tags only 0 or 1, taken from the first patient in the
                            // list, so parseInt gets a digit.
                            relationIntent.putExtra(GENDER, Integer.parseInt(gender));
                        }
                        // The result code is SELECT_RESULT_CODE (3), not RESULT_CODE; callers must check for 3.
                        setResult(ActivityResultCode.SELECT_RESULT_CODE, relationIntent);
                        finish();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @OnClick({R.id.layout_previous, R.id.manage})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_previous:
                finish();
                break;
            case R.id.manage:
                Intent memberIntent = new Intent(this, NXFamilyMemberActivity.class);
                // Returning from the member screen runs onResume, which reloads the list.
                startActivity(memberIntent);
                break;
            default:
                break;

        }
    }

    public void callPatientApi() {
        TaskScheduler.Builder builder = new TaskScheduler.Builder(
                this, "queryPatients", new TaskScheduler.OnResultListener() {
            @Override
            public void onResultCreated(TaskScheduler scheduler) {
                Object object = scheduler.getResult();
                // Any other result type or a non-zero status leaves the grid unchanged, but the
                // dialog is still hidden below.
                if (object instanceof QueryPatientsResp) {
                    final QueryPatientsResp result = (QueryPatientsResp) object;
                    if (result.getHeader() != null && 0 == result.getHeader().getStatus()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    patientDtoList = result.getPatients();
                                    setPage(patientDtoList);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }
                hideWaitingDialog();
            }
        }
        );
        builder.execute();
    }

    private void setPage(List<PatientDto> patientDtoList) {
        if (sharedPrefUtils == null) {
            sharedPrefUtils = SharedPrefUtils.getInstance("User");
        }
        // Read again at response time rather than reusing the value from init, so the marker
        // follows the latest saved choice.
        defaultPatientId = sharedPrefUtils.getString(PATIENT_ID, null);
        logUtil.d(TAG, defaultPatientId + " : defaultPatientId in setpage");
        NXSelectPatientAdapter selectPatientAdapter = new NXSelectPatientAdapter(this, patientDtoList, defaultPatientId);
        gvSelectPatient.setAdapter(selectPatientAdapter);
    }

    public QueryPatientsResp queryPatients() {
        // Runs as the queryPatients task named in callPatientApi.
        return nioxApi.queryPatients(-1L, "", "", -1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        try {
            // Rerun on every resume so the list and the default reflect changes made on the member
            // screen.
            init();
        } catch (Exception e) {
        }

    }
}
