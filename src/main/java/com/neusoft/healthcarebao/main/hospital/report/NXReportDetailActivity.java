/*
 * Shows one lab (LIS) or examination (PACS) report. init clears the screen, reads report_id,
 * report_type and report_name from the launching Intent and takes patientId from the "User" shared
 * preferences. It then starts a TaskScheduler job named "getReport" whose argument array matches
 * the getReport method below. When the result arrives, the listener hides the waiting dialog. Only
 * for a response whose header status is 0 does it fill the common fields and then either the LIS
 * rows or the PACS text sections, chosen by the type field set in init.
 */
package com.neusoft.healthcarebao.main.hospital.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.ui.layout.AutoScaleLinearLayout;
import com.neusoft.healthcarebao.utils.DateUtils;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.GetReportResp;
import com.telralor.api1.tf.resp.LisItemDto;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 检验检查报告详情
 */
public class NXReportDetailActivity extends NXBaseActivity {

    private static final String TAG = "NXReportDetailActivity";
    private static LogUtils logUtil = LogUtils.getLog();

    /* 报告检验 */
    static final int REPORT_TYPE_LIS = 0;
    /* 报告检查 */
    static final int REPORT_TYPE_PACS = 1;

    /* 顶部标题 */
    @ViewInject(R.id.tv_toolbar)
    private TextView tvToolbar;

    /* 患者姓名 */
    @ViewInject(R.id.tv_report_patient)
    private TextView tvReportPatient;

    /* 报告时间 */
    @ViewInject(R.id.tv_report_date)
    private TextView tvReportDate;

    /* 检验指标 or 检查项目 */
    @ViewInject(R.id.tv_report_item)
    private TextView tvReportItem;

    /* 检查医生 */
    @ViewInject(R.id.tv_report_check)
    private TextView tvReportCheck;

    /* 确认医生 */
    @ViewInject(R.id.tv_report_verify)
    private TextView tvReportVerify;

    /* LIS检验项目展示列表 */
    @ViewInject(R.id.ll_lis)
    private AutoScaleLinearLayout llLis;

    /* Pacs检验项目展示列表 */
    @ViewInject(R.id.ll_pacs)
    private AutoScaleLinearLayout llPacs;
    /* 信息 */
    @ViewInject(R.id.tv_pacs_desc)
    private TextView tvPacsDesc;
    /** 诊断 */
    @ViewInject(R.id.tv_pacs_diag)
    private TextView tvPacsDiag;
    /** 报告摘要 */
    @ViewInject(R.id.tv_pacs_summer)
    private TextView tvPacsSummer;

    /* 报告种类：LIS / PACS */
    private int type = -1;
    /**
     * Comes from the report_name extra and is shown in tvReportItem for both report types.
     */
    private String ReportName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, because injection looks up the annotated
        // view ids in it.
        setContentView(R.layout.activity_report_detail);
        ViewUtils.inject(this);
        try {
            // Any exception from init is only logged, so the screen stays blank and no request may
            // have been sent.
            init();
        } catch (Exception e) {
            logUtil.e(TAG, "init ERROR !!!", e);
        }
    }

    private void init() {
        // Every field is cleared and both sections are hidden first, so only the section for the
        // resolved type becomes visible later.
        tvReportItem.setText("");
        tvReportPatient.setText("");
        tvReportDate.setText("");
        llLis.setVisibility(View.GONE);
        llPacs.setVisibility(View.GONE);
        tvReportCheck.setText("");
        tvReportVerify.setText("");

        /* 获得
         * 报告 ID ：reportId
         * 报告 类型：reportType
         */
        String reportId = getIntent().getStringExtra("report_id");
        String reportType = getIntent().getStringExtra("report_type");
        ReportName = getIntent().getStringExtra("report_name");

        try {
            // The match is exact and case-sensitive: "lis" or any other value leaves type at -1.
            // The request still runs and the common fields fill, but neither section is shown and
            // the toolbar title is not set.
            if (!TextUtils.isEmpty(reportType)) {
                if (reportType.equals("LIS")) {
                    this.type = REPORT_TYPE_LIS;
                } else if (reportType.equals("PACS")) {
                    this.type = REPORT_TYPE_PACS;
                }
            } else {
                // A missing type or id is replaced by "", so the request argument is an empty
                // string, not null.
                reportType = "";
            }
            if (TextUtils.isEmpty(reportId)) {
                reportId = "";
            }
        } catch (Exception e) {
            logUtil.e(TAG, "ERROR: reportType=" + reportType + ", reportId=" + reportId, e);
            return;
        }

        // 处理检验检查报告详情
        // 返回结果更新显示
        TaskScheduler.OnResultListener taskListener = new TaskScheduler.OnResultListener() {
            @Override
            public void onResultCreated(TaskScheduler taskScheduler) {
                // The dialog is hidden before any check. A null response, a null header or a
                // nonzero status therefore ends quietly with blank fields.
                hideWaitingDialog();
                GetReportResp resp = (GetReportResp) taskScheduler.getResult();
                if (resp != null) {
                    RespHeader header = resp.getHeader();
                    if (header != null) {
                        if (header.getStatus() == 0) {
                            // The views are changed inside runOnUiThread, so the update runs on
                            // the main thread whichever thread delivers the result.
                            NXReportDetailActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // If any step here throws, for example while parsing the check
                                    // time, the remaining steps are skipped and the doctor fields
                                    // stay blank.
                                    try {
                                        logUtil.d(TAG, "in onResultCreated(), for getReport !! resp= " + resp);
                                        // 显示姓名
                                        setCommonText4TextView(tvReportPatient, resp.getPatientName());
                                        // 显示日期
                                        DateUtils dateUtils = DateUtils.getInstance();
                                        Date date =
                                                dateUtils.getDateByYYYYMMDDHHMMSSString(resp.getCheckTime());
                                        // 格式化日期
                                        String dateFormat = "yyyy-MM-dd HH:mm";
                                        // The pattern yyyy-MM-dd HH:mm drops seconds from the
                                        // displayed time.
                                        String dateString =
                                                dateUtils.getStringFromDateByFormat(date, dateFormat);
                                        setCommonText4TextView(tvReportDate,
                                                                dateString);

                                        switch (type) {
                                            case REPORT_TYPE_LIS:
                                                init4Lis(resp);
                                               break;

                                            case REPORT_TYPE_PACS:
                                                init4Pacs(resp);
                                                break;

                                            default:
                                               break;
                                        }

                                        {
                                            // 显示检查医生
                                            setCommonText4TextView(tvReportCheck, resp.getCheckDoctorName());

                                           // 显示确认医生
                                            setCommonText4TextView(tvReportVerify, resp.getConfirmDoctorName());
                                        }
                                    } catch (Exception e) {
                                        logUtil.e(TAG, "in onResultCreated(), ERROR !!!", e);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        };

        // The dialog is shown before the patient id is parsed, so the failure branch below must
        // hide it again.
        showWaitingDialog();
        String patientId = SharedPrefUtils.getInstance("User").getString("patientId", null);
        long lPatientId = 0;
        int iHospId = 0;
        try {
            iHospId = hospId;
            // A missing patientId gives null, which Long.parseLong rejects with
            // NumberFormatException, so no request is sent.
            lPatientId = Long.parseLong(patientId);
        } catch (Exception e) {
            logUtil.e(TAG, "patientId=" + patientId + ", hospId=" + hospId, e);
            hideWaitingDialog();
            return;
        }

        // The order and types, long, String, String, int, match getReport's parameters. The
        // primitives are boxed into Long and Integer.
        Object[] objArr = {lPatientId, reportId, reportType, iHospId};

        TaskScheduler.Builder builder = new TaskScheduler
                .Builder(this, "getReport", objArr, taskListener);

        builder.execute();
    }

    /**
     * LIS专用初始化
     */
    private void init4Lis(GetReportResp resp){
        // 设定检验指标 文字列
        tvToolbar.setText(R.string.report_detail_inspect_top);
        // Rows are appended to llLis and never removed, so this must run once per screen.
        llLis.setVisibility(View.VISIBLE);

        setCommonText4TextView(tvReportItem, ReportName);

        // An empty item list adds no rows, leaving only the section title visible.
        List<LisItemDto> dtos = resp.getLisItems();
        Iterator<LisItemDto> iterator = dtos.iterator();
        while (iterator.hasNext()) {
            LisItemDto lisItemDto = iterator.next();
            // Each item gets its own inflated row, created with no parent and attached at the end
            // of the loop.
            View viewContainer = View.inflate(this, R.layout.report_detail_middle_lis_item, null);
            // 0 means neither a colored background nor an arrow. It stays 0 for an empty or
            // non-numeric mark, and when the row has no ll_lis_item view, since parsing happens
            // only inside that check.
            int iMark = 0;
            View llLisItem = viewContainer.findViewById(R.id.ll_lis_item);
           if (llLisItem != null) {
                String mark = lisItemDto.getResultMark();
               if (!TextUtils.isEmpty(mark)) {
                    try {
                        // "1" sets the report_higher background and "-1" sets report_lower. A
                        // number such as "2" gets no color but still gets the down arrow below.
                        // "H" fails to parse and is only logged.
                        iMark= Integer.parseInt(mark);
                        if (1 == iMark) {
                            llLisItem.setBackgroundResource(R.color.report_higher);
                        } else if (-1 == iMark) {
                            llLisItem.setBackgroundResource(R.color.report_lower);
                        }
                    } catch (Exception e) {
                        logUtil.e(TAG, "mark=" + mark, e);
                    }
                }
            }

            // 检验项目
            TextView tvReportLisCheckItem =
                    (TextView) viewContainer.findViewById(R.id.tv_report_lis_check_item);
            if (tvReportLisCheckItem != null) {
                // setCommonText4TextView ignores empty values, so the view is cleared first to
                // show blank instead of any text from the layout.
                tvReportLisCheckItem.setText("");
                setCommonText4TextView(tvReportLisCheckItem, lisItemDto.getItemName());
            }

            // 检验项目结果 + 所对应的上下箭头
            TextView tvReportLisCheckResult =
                    (TextView) viewContainer.findViewById(R.id.tv_report_lis_check_result);
            if(tvReportLisCheckResult != null) {
                tvReportLisCheckResult.setText("");
                String s = "";
                // Any mark other than 1 or 0 gets the down arrow, for example -1 or 2. Empty or
                // unparsable marks leave iMark at 0 and so show no arrow.
                if (1 == iMark) {
                    s = " " + getString(R.string.up_arrow);
                } else if (0 == iMark) {
                    s = "";
                } else {
                    s = " " + getString(R.string.down_arrow);
                }
                // For example, value "5.6" with mark "1" shows "5.6" followed by a space and the
                // up_arrow string.
                setCommonText4TextView(tvReportLisCheckResult, lisItemDto.getItemValue() + s);
            }

            // 检验项目参考
            TextView tvReportLisCheckRef =
                    (TextView) viewContainer.findViewById(R.id.tv_report_lis_check_ref);
            if(tvReportLisCheckRef != null) {
                tvReportLisCheckRef.setText("");
                setCommonText4TextView(tvReportLisCheckRef, lisItemDto.getRefValue());
            }
            // The row is added only after all three texts are set.
            llLis.addView(viewContainer);
        }
    }

    /**
     * Pacs专用初始化
     */
    private void init4Pacs(GetReportResp resp){
        // The PACS title resource differs from the LIS one set in init4Lis.
        tvToolbar.setText(R.string.report_datail_check_top);
        llPacs.setVisibility(View.VISIBLE);

        tvPacsDesc.setText("");
        tvPacsDiag.setText("");
        tvPacsSummer.setText("");
        // resp is already checked by the caller; this check matters only if init4Pacs is called
        // from elsewhere.
        if (resp != null) {
            setCommonText4TextView(tvReportItem, ReportName);
            // Each empty section is hidden entirely rather than shown blank.
            setPacsText4TextView(tvPacsDesc, resp.getDesc());
            setPacsText4TextView(tvPacsDiag, resp.getDiagnosis());
            setPacsText4TextView(tvPacsSummer, resp.getSummary());
        }
    }

    /**
     * 当String非空时，设定TextView值
     *
     * @param tv  TextView
     *
     * @param str 设定值
     */
    private void setCommonText4TextView(TextView tv, String str) {
        if (tv == null) {
            return;
        }

        // A null or empty value leaves the view's current text unchanged, which is why callers
        // clear views before calling this.
        if (TextUtils.isEmpty(str)) {
            return;
        }

        tv.setText(str);
    }

    /**
     * Pacs信息分详细信息，诊断，报告摘要是分开显示的，
     * 所以相应地处理错误信息时需要特殊处理
     *
     * @param tv  TextView
     *
     * @param str 设定值
     */
    private void setPacsText4TextView(TextView tv, String str) {
        if (tv == null) {
            return;
        }

        // Unlike setCommonText4TextView, an empty value hides the view. A non-empty value makes it
        // visible again, even if an earlier call hid it.
        if (TextUtils.isEmpty(str)) {
            tv.setVisibility(View.GONE);
            return;
        }

        tv.setText(str);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * 获取当前用户指定报告信息。
     *
     * @param patientId 该用户的患者ID
     * @param reportId  报告ID
     * @param reportType    报告类型
     */
    GetReportResp getReport(long patientId, String reportId, String reportType, int hospId) {
        logUtil.d(TAG, "in getReport(), patientId=" + patientId + ", reportId=" + reportId + ", reportType=" + reportType + ", hospId=" + hospId);
        // Delegates to the inherited nioxApi with the values packed into objArr in init.
        return nioxApi.getReport(patientId, reportId, reportType, hospId);
    }

    /**
     * 点击返回按钮“实现界面的跳转”
     *
     * @param view
     */
    @OnClick(R.id.iv_previous)
    public void onClickPrevious(View view) {
        logUtil.d(TAG, "in onClickPrevious()");
        // Closing the activity returns to the screen that opened it.
        finish();
    }
}
