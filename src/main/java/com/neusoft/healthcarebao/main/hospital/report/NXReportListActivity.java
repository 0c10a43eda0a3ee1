/*
 * Shows the signed-in user's hospital reports, filtered by time range, report type and status.
 * Start-up sets a default one-month range ending today and calls callQueryPatientsApi. That method
 * finds the patient whose id matches the "patientId" stored in the "User" preferences, then opens
 * the bind-card screen, opens the complete-info screen, or calls callGetReportApi, depending on
 * that patient's data. Each filter choice and each handled activity result clears the shown list
 * and starts that chain again. The filter fields type, fromDate, toDate and status are shared
 * state that report() reads when it builds the request, so they must be set before the query runs.
 */
package com.neusoft.healthcarebao.main.hospital.report;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.hospital.register.NXBindMedCardActivity;
import com.neusoft.healthcarebao.main.hospital.register.NXCompletePersonInfoActivity;
import com.neusoft.healthcarebao.main.treatment.selectpatient.NXSelectPatientActivity;
import com.neusoft.healthcarebao.ui.widget.OnWheelViewClickListener;
import com.neusoft.healthcarebao.utils.EllipsizeUtils;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.GetReportsResp;
import com.telralor.api1.tf.resp.PatientDto;
import com.telralor.api1.tf.resp.QueryPatientsResp;
import com.telralor.api1.tf.resp.ReportDto;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NXReportListActivity extends NXBaseActivity {
    private final String Tag = "NXReportListActivity";

    @ViewInject(R.id.report_title)
    private TextView title;
    @ViewInject(R.id.tv_filter_report_time)
    private TextView tvTime;
    @ViewInject(R.id.tv_filter_report_type)
    private TextView tvType;
    @ViewInject(R.id.tv_filter_report_status)
    private TextView tvStatus;
    @ViewInject(R.id.report_list)
    private RecyclerView recyclerView;
    @ViewInject(R.id.no_report)
    private TextView noReport;
    private NXReportListAdapter adapter;
    /**
     * The adapter holds this same instance once it is created. It is cleared and refilled but
     * never reassigned, so notifyDataSetChanged on the adapter reflects the new contents.
     */
    private List<ReportDto> list = new ArrayList<>();

    /**
     * Wheel labels are loaded from resources in init. A picked position indexes both the label
     * shown and the branch taken in the filter handlers.
     */
    private String[] reportTimes;
    private String[] reportTypes;
    private String[] reportStatus;
    /**
     * Status filter sent with the report request. It is -1 at start and for the third status
     * entry; otherwise it is the picked position, 0 or 1.
     */
    private int status = -1;
    /**
     * Range bounds in the yyyyMMdd form produced by simpleDateFormat. The last time entry sets
     * both to an empty string.
     */
    private String fromDate;
    private String toDate;
    /**
     * Report type filter: "LIS", "PACS" or empty. It stays null until a type is picked and is
     * passed to report() as it stands.
     */
    private String type;

    private SimpleDateFormat simpleDateFormat;
    private String hospName;

    private final String TYPE_LIS = "LIS";
    private final String TYPE_PACS = "PACS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        ViewUtils.inject(this);
        // init relies on the injected views, so it must run after ViewUtils.inject; called
        // earlier, title and the other view fields would still be null.
        init();
    }

    @OnClick({R.id.layout_previous, R.id.report_title, R.id.layout_filter_report_time,
            R.id.layout_filter_report_type, R.id.layout_filter_report_status})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.layout_previous:
                finish();
                break;

            case R.id.report_title:
                // Request code 0 is the only one this class uses. onActivityResult switches on the
                // result code instead, so the value the picker returns decides whether the reports
                // reload.
                startActivityForResult(new Intent(NXReportListActivity.this, NXSelectPatientActivity.class)
                        , 0);
                break;

            case R.id.layout_filter_report_time:
                showWheelView(reportTimes, new OnWheelViewClickListener() {
                    @Override
                    public void onWheelClick(Dialog dialog, int position) {
                        tvTime.setText(reportTimes[position]);
                        // Each range is counted back from the current moment, and toDate is not
                        // touched here, so it keeps its value from init or an earlier choice.
                        // Calendar clamps the day when stepping by months: a one-month step from
                        // the 31st into a 30-day month lands on the 30th.
                        Calendar calendar = Calendar.getInstance();
                        if (position == 0) {
                            //近一周
                            calendar.add(Calendar.DATE, -7);
                            Date date = calendar.getTime();
                            fromDate = simpleDateFormat.format(date);
                        } else if (position == 1) {
                            //近一个月
                            calendar.add(Calendar.MONTH, -1);
                            Date date = calendar.getTime();
                            fromDate = simpleDateFormat.format(date);
                        } else if (position == 2) {
                            //近半年
                            calendar.add(Calendar.MONTH, -6);
                            Date date = calendar.getTime();
                            fromDate = simpleDateFormat.format(date);
                        } else if (position == 3) {
                            //近一年
                            calendar.add(Calendar.YEAR, -1);
                            Date date = calendar.getTime();
                            fromDate = simpleDateFormat.format(date);
                        } else if (position == 4) {
                            fromDate = "";
                            toDate = "";
                        }
                        LogUtils.getLog().d(Tag, "fromDate = " + fromDate + ", toDate = " + toDate);
                        dialog.dismiss();
                        // Clearing before the query means the old rows disappear even if the new
                        // request fails or finds no matching patient.
                        clearList();
                        callQueryPatientsApi();
                    }
                }, new OnWheelViewClickListener() {
                    @Override
                    public void onWheelClick(Dialog dialog, int position) {
                        dialog.dismiss();
                    }
                });
                break;

            case R.id.layout_filter_report_type:
                showWheelView(reportTypes, new OnWheelViewClickListener() {
                    @Override
                    public void onWheelClick(Dialog dialog, int position) {
                        tvType.setText(reportTypes[position]);
                        // Position 2 stands for all types and sends an empty type.
                        if (position == 0) {
                            type = TYPE_LIS;
                        } else if (position == 1) {
                            type = TYPE_PACS;
                        } else if (position == 2) {
                            type = "";
                        }
                        LogUtils.getLog().d(Tag, "type = " + type);
                        dialog.dismiss();
                        clearList();
                        callQueryPatientsApi();
                    }
                }, new OnWheelViewClickListener() {
                    @Override
                    public void onWheelClick(Dialog dialog, int position) {
                        dialog.dismiss();
                    }
                });
                break;

            case R.id.layout_filter_report_status:
                showWheelView(reportStatus, new OnWheelViewClickListener() {
                    @Override
                    public void onWheelClick(Dialog dialog, int position) {
                        tvStatus.setText(reportStatus[position]);
                        // The third entry maps to -1. Positions 0 and 1 are sent unchanged as the
                        // status value.
                        if (position == 2) {
                            status = -1;
                        } else {
                            status = position;
                        }
                        LogUtils.getLog().d(Tag, "status = " + status);
                        dialog.dismiss();
                        clearList();
                        callQueryPatientsApi();
                    }
                }, new OnWheelViewClickListener() {
                    @Override
                    public void onWheelClick(Dialog dialog, int position) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any of these three result codes reruns the patient lookup, which can lead straight to
        // the report request once the card and personal data are in place. Any other code, such as
        // a cancel, leaves the list as it is.
        switch (resultCode) {
            case ActivityResultCode.BIND_CARD_RESULT_CODE_SUCCESS:
            case ActivityResultCode.SELECT_RESULT_CODE:
            case ActivityResultCode.PERSON_INFO_RESULT_CODE_SUCCESS:
                clearList();
                callQueryPatientsApi();
                break;
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // The analytics page name comes from the report_title string, so onPageStart here and
        // onPageEnd in onPause use the same key and pair up.
        MobclickAgent.onPageStart(getResources().getString(R.string.report_title));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.report_title));
        MobclickAgent.onPause(this);
    }

    private void init() {
        title.setText(R.string.report_title);
        // Only forwarded to the bind-card screen; this activity displays nothing from it.
        hospName = getIntent().getStringExtra("hospName");
        reportTimes = getResources().getStringArray(R.array.report_time);
        reportTypes = getResources().getStringArray(R.array.report_type);
        reportStatus = getResources().getStringArray(R.array.report_status);

        // yyyyMMdd yields eight digits with no separators, which is the form sent as fromDate and
        // toDate.
        simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        // Default window: toDate is today and fromDate is one calendar month back, the same span
        // as the time wheel's second entry.
        Calendar calendar = Calendar.getInstance();
        toDate = simpleDateFormat.format(calendar.getTime());
        calendar.add(Calendar.MONTH, -1);
        fromDate = simpleDateFormat.format(calendar.getTime());
        LogUtils.getLog().d(Tag, "fromDate = " + fromDate + ", toDate = " + toDate);

        callQueryPatientsApi();
    }

    private void clearList() {
        // Clearing in place keeps the adapter's reference valid. Notifying right after removes
        // stale rows at once; when no adapter exists yet, nothing is on screen to refresh.
        if (list != null && list.size() > 0) {
            list.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }



    public void callQueryPatientsApi() {
        // The waiting dialog is hidden as soon as a result arrives, before the response is
        // checked, so it also closes on failures.
        showWaitingDialog();
        TaskScheduler.Builder builder = new TaskScheduler.Builder(NXReportListActivity.this
                , "queryPatients", null, new TaskScheduler.OnResultListener() {
            @Override
            public void onResultCreated(TaskScheduler scheduler) {
                hideWaitingDialog();
                final Object object = scheduler.getResult();
                if (object != null && object instanceof QueryPatientsResp) {
                    final QueryPatientsResp patientsResp = (QueryPatientsResp) object;
                    final RespHeader respHeader = patientsResp.getHeader();
                    // A header status of 0 is the only accepted response. Any other status, or a
                    // result that is not a QueryPatientsResp, ends the chain without any message
                    // and leaves the list empty.
                    if (respHeader != null && respHeader.getStatus() == 0) {
                        final List<PatientDto> patientDtos = patientsResp.getPatients();
                        for (final PatientDto patientDto : patientDtos) {
                            // Each returned patient is compared with the stored id, which is an
                            // empty string if none is stored. Only a match drives the UI; if
                            // several rows match, each one repeats the work below.
                            String patientId = SharedPrefUtils.getInstance(
                                    "User").getString("patientId", "");
                            if (patientDto.getPatientId().equals(patientId)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Relation "1" keeps the generic title. Any other relation
                                        // shows the patient's name in the patient_title format,
                                        // shortened by EllipsizeUtils.
                                        if ("1".equals(patientDto.getRelationId())) {
                                            title.setText(R.string.report_title);
                                        } else {
                                            title.setText(EllipsizeUtils.getEllipsizeString(String
                                                    .format(getString(R.string.patient_title), patientDto.getName()), 4));
                                        }
                                        // Both name and papers number are required before reports
                                        // are fetched. With both but no card number, the user is
                                        // sent to bind a card; without them, to complete personal
                                        // info. Either screen's result comes back through
                                        // onActivityResult.
                                        if (!TextUtils.isEmpty(patientDto.getName())
                                                && !TextUtils.isEmpty(patientDto.getPapersNo())) {
                                            if (TextUtils.isEmpty(patientDto.getCardNo())) {
                                                Intent intent = new Intent();
                                                intent.setClass(NXReportListActivity.this, NXBindMedCardActivity.class);
                                                intent.putExtra("hospId", hospId);
                                                // Integer.valueOf throws NumberFormatException for a
                                                // non-numeric id; the relationId conversion below
                                                // behaves the same way.
                                                intent.putExtra("patientId", Integer.valueOf(patientDto.getPatientId()));
                                                intent.putExtra("hospName", hospName);
                                                intent.putExtra("patientName", patientDto.getName());
                                                startActivityForResult(intent, 0);
                                            } else {
                                                callGetReportApi(patientDto);
                                            }
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(NXReportListActivity.this, NXCompletePersonInfoActivity.class);
                                            intent.putExtra("hospId", hospId);
                                            intent.putExtra("patientId", Integer.valueOf(patientDto.getPatientId()));
                                            intent.putExtra("relationID", Integer.valueOf(patientDto.getRelationId()));
                                            intent.putExtra("phone_no", patientDto.getPhoneNo());
                                            startActivityForResult(intent, 0);
                                        }
                                    }
                                });


                            }
                        }
                    }
                }

            }
        });
        builder.execute();
    }

    public void callGetReportApi(final PatientDto patientDto) {
        // The patient id is the task's only argument, matching report(String) below, which also
        // reads the current filter fields.
        showWaitingDialog();
        TaskScheduler.Builder builder = new TaskScheduler.Builder(NXReportListActivity.this
                , "report", new String[]{patientDto.getPatientId()}, new TaskScheduler.OnResultListener() {
            @Override
            public void onResultCreated(TaskScheduler scheduler) {
                hideWaitingDialog();
                final Object object = scheduler.getResult();
                // instanceof is false for null, so a missing result ends here once the dialog has
                // closed.
                if (object instanceof GetReportsResp) {
                    final GetReportsResp reportsResp = (GetReportsResp) object;
                    RespHeader header = reportsResp.getHeader();
                    if (header != null && header.getStatus() == 0) {
                        final List<ReportDto> reportDtos = reportsResp.getReports();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null or empty report list shows the no-report text and hides
                                // the RecyclerView. Otherwise the shared list is refilled from the
                                // response.
                                if (reportDtos != null && reportDtos.size() > 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    noReport.setVisibility(View.GONE);
                                    if (list != null && list.size() > 0) {
                                        list.clear();
                                    }
                                    for(ReportDto reportDto : reportDtos) {
                                        list.add(reportDto);
                                    }
                                    // The adapter and RecyclerView are wired once, on the first
                                    // non-empty response. Later responses only refill the list and
                                    // notify the adapter.
                                    if (adapter == null) {
                                        adapter = new NXReportListAdapter(NXReportListActivity.this, list);
                                        adapter.setOnRecyclerViewItemClickListener(new NXReportListAdapter.OnRecyclerViewItemClickListener() {
                                            @Override
                                            public void onItemClicked(NXReportListAdapter adapter, int position) {
                                                // The position indexes the shared list, which
                                                // matches what the adapter shows because both hold
                                                // the same instance.
                                                ReportDto reportDto = list.get(position);
                                                // Only status "0" reports open the detail screen,
                                                // and the adapter marks exactly those rows as
                                                // already out, so taps on other rows do nothing.
                                                if ("0".equals(reportDto.getStatus())) {
                                                    Intent intent = new Intent(NXReportListActivity.this, NXReportDetailActivity.class);
                                                    intent.putExtra("report_id", reportDto.getReportId());
                                                    intent.putExtra("report_type", reportDto.getReportType());
                                                    intent.putExtra("report_name", reportDto.getReportName());
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                                        recyclerView.setHasFixedSize(true);
                                        recyclerView.setAdapter(adapter);
                                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    noReport.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            }
        });
        builder.execute();
    }

    /**
     * Builds the report request from the inherited hospId and the current filter fields.
     * Long.valueOf throws NumberFormatException for a non-numeric patient id.
     */
    public GetReportsResp report(String patientId) {
        return nioxApi.getReports(-1L, hospId, Long.valueOf(patientId), type, fromDate, toDate, status);
    }

    /**
     * Supplies the patient list that callQueryPatientsApi searches for the stored patient id,
     * scoped by the inherited hospId.
     */
    public QueryPatientsResp queryPatients() {
        return nioxApi.queryPatients(-1L, "", "", hospId);
    }
}
