/*
 * Shows the signed-in user's family members: every resume fetches the patient list through
 * TaskScheduler, and the listener rebuilds the list, the count tip and the add button on the UI
 * thread. The entry whose relation id is "1" sets the static spouseGender, which the add button
 * passes on to NXChooseRelationActivity. onSaveInstanceState records the scroll position in index
 * and top. Both onRestoreInstanceState and every list rebuild reapply that position.
 */
package com.neusoft.healthcarebao.main.user.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

public class NXFamilyMemberActivity extends NXBaseActivity {
    private static final String TAG = "NXFamilyMemberActivity";
    private static LogUtils logUtil = LogUtils.getLog();
    /**
     * Cap on listed members: the add button is hidden once the server returns this many or more,
     * and the tip shows 9 minus the count as places left.
     */
    static final int MAX_FAMILY_MEMBER = 9;

    @ViewInject(R.id.lst_member)
    private ListView lstMember;
    @ViewInject(R.id.btn_add)
    private TextView btnAdd;
    @ViewInject(R.id.tv_member_tip)
    private TextView tvMemberTip;

    /**
     * First visible row and its pixel offset, captured in onSaveInstanceState and reapplied after
     * restore and after every reload; both start at 0, the top of the list.
     */
    private int index = 0;
    private int top = 0;
    /**
     * Static, so it outlives this activity instance. It is derived from the user's own entry and
     * sent with the add-member intent, and it keeps its last value when no own entry or no gender
     * is found.
     */
    static int spouseGender = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_family_member);

        // Binds the @ViewInject fields and @OnClick handlers, so it must run after setContentView,
        // once the views exist.
        ViewUtils.inject(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the user comes back
        // from a screen started here, such as NXChooseRelationActivity.
        getPatientsFromSrv();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // getChildAt(0) is the first row currently attached, so its getTop() is how far that
            // row is scrolled past the list top; an empty list gives null and an offset of 0.
            index = lstMember.getFirstVisiblePosition();
            View v = lstMember.getChildAt(0);
            top = (v == null) ? 0 : v.getTop();

            logUtil.d(TAG, "in onSaveInstanceState(), index=" + index + ", top=" + top);
        } catch (Exception e) {
            logUtil.e(TAG, "", e);
        }

        // index and top are kept in fields; outState is passed on unchanged.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            logUtil.d(TAG, "in onRestoreInstanceState(), index=" + index + ", top=" + top);
            lstMember.setSelectionFromTop(index, top);
        } catch (Exception e) {
            logUtil.e(TAG, "", e);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    void getPatientsFromSrv() {
        try {

            showWaitingDialog();

            // Stays hidden until a successful response fills in the count text.
            tvMemberTip.setVisibility(View.INVISIBLE);

            TaskScheduler.OnResultListener listener = new TaskScheduler.OnResultListener() {

                @Override
                public void onResultCreated(TaskScheduler scheduler) {
                    logUtil.d(TAG, "in onResultCreated(), for queryPatients");
                    // The dialog is hidden as soon as a result arrives, whatever its status.
                    hideWaitingDialog();

                    // A null result skips every update, leaving the previous list on screen.
                    final QueryPatientsResp resp = (QueryPatientsResp) scheduler.getResult();
                    if (resp != null) {
                        try {
                            // The id is stored as a string, and the "-1" default parses to -1L. A
                            // non-numeric value throws here and the catch below logs it, so the
                            // list is not rebuilt.
                            String strPatientId = SharedPrefUtils.getInstance("User").getString(
                                    "patientId", "-1");
                            final long patientId = Long.parseLong(strPatientId);

                            final int status = resp.getHeader().getStatus();
                            logUtil.d(TAG, "in onResultCreated(), for queryPatients, status=" + status + ", patientId="
                                    + patientId);

                            // Only status 0 updates the screen; any other status does nothing
                            // beyond the log line.
                            if (status == 0) {

                                // runOnUiThread keeps every view change on the main thread,
                                // whichever thread calls the listener.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {

                                            final List<PatientDto> patientDtoList = resp.getPatients();
                                            if (patientDtoList != null) {

                                                int length = patientDtoList.size();
                                                // For example, 3 members give 6 places left; more
                                                // than 9 members give a negative number, while the
                                                // add button is hidden.
                                                int left = MAX_FAMILY_MEMBER - length;

                                                int gender = 0;
                                                PatientDto patientDto = findMe(patientDtoList);
                                                if (patientDto != null
                                                        && !TextUtils.isEmpty(patientDto.getGender())) {
                                                    try {
                                                        gender = Integer.parseInt(patientDto.getGender());
                                                        // Flips the own gender code, so "0" becomes 1 and
                                                        // "1" becomes 0. A non-numeric value throws, is
                                                        // logged and leaves spouseGender unchanged.
                                                        gender = 1 - gender;

                                                        spouseGender = gender;
                                                    } catch (Exception e) {
                                                        logUtil.e(TAG, "ERROR !! patientDto.getGender()=" + patientDto.getGender(), e);
                                                    }
                                                }

                                                if (length < MAX_FAMILY_MEMBER) {
                                                    btnAdd.setVisibility(View.VISIBLE);
                                                } else {
                                                    btnAdd.setVisibility(View.INVISIBLE);
                                                }

                                                String tipStr = getResources().getString(R.string.member_tip);
                                                // The tip resource takes the member count first and
                                                // the places left second, e.g. 3 and 6.
                                                String displayTip = String.format(tipStr, length, left);
                                                tvMemberTip.setText(displayTip);
                                                tvMemberTip.setVisibility(View.VISIBLE);

                                                FamilyMemberAdapter familyMemberAdapter = new FamilyMemberAdapter(NXFamilyMemberActivity.this, patientDtoList);
                                                // The stored patient id goes to the adapter together
                                                // with the list.
                                                familyMemberAdapter.setPatientId(patientId);
                                                lstMember.setAdapter(familyMemberAdapter);

                                                logUtil.d(TAG, "in onResultCreated(), index=" + index + ", top=" + top);
                                                // Reapplied after setAdapter, which otherwise shows
                                                // the new list from its top.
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

            // The task name matches queryPatients() below, the method that returns the
            // QueryPatientsResp the listener casts to.
            TaskScheduler.Builder builder = new TaskScheduler.Builder(this, "queryPatients", listener);
            builder.execute();

        } catch (Exception e) {
            logUtil.e(TAG, "getPatientsFromSrv ERROR !!", e);
        }

    }

    /**
     * Returns the last entry whose relation id is "1", or null when none matches; a null list
     * throws inside the loop, is logged and also yields null.
     */
    private PatientDto findMe(List<PatientDto> patientDtoList) {
        PatientDto patientDto = null;
        try {
            for (final PatientDto tmpDto : patientDtoList) {
                if ("1".equals(tmpDto.getRelationId())) {
                    patientDto = tmpDto;
                }
            }
        } catch (Exception e) {
            logUtil.e(TAG, "", e);
        }
        return patientDto;
    }

    /**
     * 查询
     */
    QueryPatientsResp queryPatients() {
        // Passes -1L and two empty strings together with the hospId inherited from the base
        // activity.
        return nioxApi.queryPatients(-1L, "", "", hospId);
    }

    @OnClick(R.id.layout_previous)
    public void onClickPrevious(View v) {
        logUtil.d(TAG, "in onClickPrevious()");
        finish();
    }

    @OnClick(R.id.btn_add)
    public void onClickAdd(View v) {
        try {
            Intent intent = new Intent(this, NXChooseRelationActivity.class);
            // Sends the value computed at the last successful load, or 0 if none has been computed
            // since the class was loaded.
            intent.putExtra(NXChooseRelationActivity.KEY_SPOUSE_GENDER, spouseGender);
            startActivity(intent);
        } catch (Exception e) {
            logUtil.e(TAG, "", e);
        }
    }

}
