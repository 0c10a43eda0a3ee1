/*
 * Shows either a hospital description or a registration guide, fetched from a remote API by
 * hospital id. init picks the branch from the hospDescIsShow extra, sets the title, shows a
 * waiting dialog and starts a TaskScheduler with a method name. The listener hides the dialog,
 * checks that the response header status is 0 and hands the text to setPage, which writes it on
 * the UI thread.
 */
package com.neusoft.healthcarebao.main.treatment.outpatientexplian;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.resp.GetGuideResp;
import com.telralor.api1.tf.resp.GetHospResp;
import com.umeng.analytics.MobclickAgent;

/**
 * 诊疗指南页面
 */
public class NXTreatmentGuidelinesActivity extends NXBaseActivity {
    private static final String TAG = "NXTreatmentGuidelinesActivity";
    /**
     * Intent extra key: true selects the hospital description, while false or absent selects the
     * registration guide.
     */
    public static final String HOSP_DESC_IS_SHOW = "hospDescIsShow";

    @ViewInject(R.id.tv_guide)
    private TextView tvGuide;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    LogUtils logUtils = LogUtils.getLog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treatment_guid);
        ViewUtils.inject(this);

        // Any exception from init is caught and ignored, so the screen still opens.
        try {
            init();
        } catch (Exception e) {

        }
    }

    private void init() {
        Intent intent = getIntent();
        boolean isShow = false;

        if (intent != null) {
            isShow = intent.getBooleanExtra(HOSP_DESC_IS_SHOW, false);
        }
        // The dialog is shown before the request and hidden only in the result listener.
        showWaitingDialog();
        if (isShow) {
            tvTitle.setText(getString(R.string.hospinfo));
            // These strings equal the names of getHosp and getGuide below, which nothing in this
            // class calls directly, so renaming a method means changing its string too.
            callGetGuideApi("getHosp");
        } else {
            tvTitle.setText(getString(R.string.registration_title));
            callGetGuideApi("getGuide");
        }
    }

    @OnClick({ R.id.layout_previous })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_previous:
                finish();
                break;
        }
    }

    void callGetGuideApi(final String thisMethod) {
        TaskScheduler.Builder builder = new TaskScheduler.Builder(
                this, thisMethod, new TaskScheduler.OnResultListener() {
            @Override
            public void onResultCreated(TaskScheduler scheduler) {
                // Hidden first, so the dialog closes whatever the result is, including a failed or
                // unexpected one.
                hideWaitingDialog();
                Object object = scheduler.getResult();
                // Each instanceof check matches one of the two requests; a null header or a
                // non-zero status leaves the text as it was.
                if (object instanceof GetGuideResp) {
                    GetGuideResp result = (GetGuideResp) object;
                    if (result.getHeader() != null && 0 == result.getHeader().getStatus()) {
                        setPage(result.getGuide());
                    }
                }
                if (object instanceof GetHospResp) {
                    GetHospResp result = (GetHospResp) object;
                    if (result.getHeader() != null && 0 == result.getHeader().getStatus()) {
                        setPage(result.getDesc());
                    }
                }
            }
        }
        );
        builder.execute();
    }

    private void setPage(final String result) {
        // Posted through runOnUiThread so the view is touched on the UI thread, whichever thread
        // delivers the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or empty text clears the view instead of leaving earlier content.
                    if (!TextUtils.isEmpty(result)) {
                        tvGuide.setText(result);
                    } else {
                        tvGuide.setText("");
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {

                    }
                }
            }
        });
    }

    GetGuideResp getGuide() {
        // Runs as the getGuide task; the logged hospId is the one sent with the request.
        logUtils.d(TAG,hospId+" :hospId in getGuide in NXTreatmentGuidelinesActivity");
        return nioxApi.getGuide(hospId);
    }

    GetHospResp getHosp() {
        logUtils.d(TAG,hospId+" :hospId in getHosp in NXTreatmentGuidelinesActivity");
        return  nioxApi.getHosp(hospId);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);   }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
