/*
 * Shows the user's patients, reloading them from the server each time the screen resumes: a
 * waiting dialog is shown and a TaskScheduler task named "queryPatients" is started with a result
 * listener. On a zero status, the listener builds a MemberListAdapter over the returned patients
 * and selects the patient id stored in the "User" preferences. It then reapplies the saved scroll
 * position. It also derives spouseGender from the gender of the patient whose relation id is "1".
 * The scroll position lives in the index and top fields, which onSaveInstanceState writes and both
 * onRestoreInstanceState and each reload reapply.
 */
package com.neusoft.healthcarebao.main.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.resp.PatientDto;
import com.telralor.api1.tf.resp.QueryPatientsResp;

import java.util.List;

public class NXMemberListActivity extends NXBaseActivity {

    private static final String TAG = "NXMemberListActivity";
    private static LogUtils logUtil = LogUtils.getLog();

    /**
     * Holds 1 minus the user's parsed gender, so "0" gives 1 and "1" gives 0. It is static, so
     * every instance shares it, and it is 0 until a load finds the user with a gender.
     */
    static int spouseGender = 0;// 配偶的性别

    @ViewInject(R.id.lst_member)
    private ListView lstMember;// 就诊人列表

    @ViewInject(R.id.tv_member_tip)
    private TextView tvMemberTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        ViewUtils.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so the adapter and selection are rebuilt
        // each time the screen returns to the front.
        getPatientsFromSrv();
    }

    /**
     * These are plain fields, not written into the Bundle, so they last only as long as this
     * activity instance; a new instance starts at 0, 0.
     */
    private int index = 0;
    private int top = 0;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            index = lstMember.getFirstVisiblePosition();
            View v = lstMember.getChildAt(0);
            // top is the pixel offset of the first visible row. With no rows, getChildAt returns
            // null and the offset falls back to 0.
            top = (v == null) ? 0 : v.getTop();
            logUtil.d(TAG, "in onSaveInstanceState(), index=" + index + ", top=" + top);
        } catch (Exception e) {
            logUtil.e(TAG, "", e);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            logUtil.d(TAG, "in onRestoreInstanceState(), index=" + index + ", top=" + top);
            // The reload that follows on resume replaces the adapter and applies the same position
            // again.
            lstMember.setSelectionFromTop(index, top);
        } catch (Exception e) {
            logUtil.e(TAG, "", e);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    // 从服务器端获得就诊人列表，并绑定到List
    void getPatientsFromSrv() {
        try {
            showWaitingDialog();
            TaskScheduler.OnResultListener listener = new TaskScheduler.OnResultListener() {

                @Override
                public void onResultCreated(final TaskScheduler scheduler) {
                    logUtil.d(TAG, "in onResultCreated(), for queryPatients");
                    // Hidden before the response is checked, so a null response or a non-zero
                    // status leaves the list unchanged; a non-zero status shows its message.
                    hideWaitingDialog();
                    final QueryPatientsResp resp = (QueryPatientsResp) scheduler.getResult();
                    if (resp != null) {
                        try {
                            SharedPrefUtils sharedPreferences = SharedPrefUtils.getInstance("User");
                            // The default "-1" makes the adapter fall back to highlighting the
                            // user's own row. A stored value that fails to parse is caught below,
                            // and the list is left unchanged.
                            String strPatientId = sharedPreferences.getString("patientId", "-1");
                            final long patientId = Long.parseLong(strPatientId);

                            int status = resp.getHeader().getStatus();
                            logUtil.d(TAG, "in onResultCreated(), for queryPatients, status=" + status + ", patientId=" + patientId);
                            if (status != 0 && !TextUtils.isEmpty(resp.getHeader().getMsg())) {
                                Toast.makeText(NXMemberListActivity.this, resp.getHeader().getMsg(), Toast.LENGTH_LONG).show();
                            }
                            if (status == 0) {
                                // The adapter is created and attached inside runOnUiThread, so the
                                // ListView is only touched from the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            List<PatientDto> patientDtoList = resp.getPatients();
                                            if (patientDtoList != null) {
                                                // 找出本人，并赋值
                                                PatientDto patientDto = findMe(patientDtoList);
                                                if (patientDto != null) {
                                                    if (!TextUtils.isEmpty(patientDto.getGender())) {
                                                        try {
                                                            // A gender that does not parse is only logged, and
                                                            // spouseGender keeps its earlier value.
                                                            spouseGender = 1 - Integer.parseInt(patientDto.getGender());
                                                        } catch (Exception e) {
                                                            logUtil.e(TAG, "ERROR !! patientDto.getGender()=" + patientDto.getGender(), e);
                                                        }
                                                    }
                                                }
                                                // A new adapter replaces the old one on each load.
                                                // setPatientId is called before setAdapter so the
                                                // first bind already sees the selection.
                                                MemberListAdapter familyMemberAdapter = new MemberListAdapter(NXMemberListActivity.this, patientDtoList);
                                                familyMemberAdapter.setPatientId(patientId);
                                                lstMember.setAdapter(familyMemberAdapter);
                                                logUtil.d(TAG, "in onResultCreated(), index=" + index + ", top=" + top);
                                                lstMember.setSelectionFromTop(index, top);
                                            }
                                        } catch (Exception e) {
                                            logUtil.e(TAG, "", e);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            logUtil.e(TAG, "in onResultCreated(), for queryPatients !! ERROR ", e);
                        }
                    }
                }
            };
            TaskScheduler.Builder builder = new TaskScheduler.Builder(NXMemberListActivity.this, "queryPatients", listener);
            builder.execute();
        } catch (Exception e) {
            logUtil.e(TAG, "getPatientsFromSrv ERROR !!", e);
        }
    }

    /**
     * Returns the last patient whose relation id is "1", or null if there is none. An exception
     * during the scan is logged, and whatever was found so far is returned.
     */
    private PatientDto findMe(List<PatientDto> patientDtoList) {
        PatientDto dto = null;
        try {
            for (PatientDto patientDto : patientDtoList) {
                String relationId = patientDto.getRelationId();
                if ("1".equals(relationId)) {// 本人

                    dto = patientDto;
                }
            }
        } catch (Exception e) {
            logUtil.e(TAG, "", e);
        }
        return dto;
    }

    QueryPatientsResp queryPatients() {
        long patientId = -1;
        // Asks nioxApi for patients with patient id -1, two empty strings and the inherited
        // hospId.
        return nioxApi.queryPatients(patientId, "", "", hospId);
    }

    @OnClick(R.id.btn_previous_member)
    public void onClickPrevious(View view) {
        logUtil.d(TAG, "in onClickPrevious()");
        // The previous button just closes the screen.
        finish();
    }

}
