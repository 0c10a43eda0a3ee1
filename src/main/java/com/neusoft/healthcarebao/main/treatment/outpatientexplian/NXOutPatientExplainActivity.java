/*
 * Shows the outpatient explanation screen and passes on the hospital id it was opened with.
 * onCreate reads hospId from the launching intent. Tapping the registration guide opens
 * NXTreatmentGuidelinesActivity with that id, and the back item closes the screen.
 */
package com.neusoft.healthcarebao.main.treatment.outpatientexplian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 就诊说明&挂号指南
 */
public class NXOutPatientExplainActivity extends Activity {
    /**
     * Stays -1 when the intent carries no hospId extra, and is forwarded unchanged.
     */
    private int hospId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outpatient_explain);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        if (intent != null) {
            hospId = intent.getIntExtra("hospId", -1);
        }
    }

    @OnClick({R.id.layout_previous, R.id.registration_guide})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registration_guide:// 挂号指南
                Intent descIntent = new Intent(this,NXTreatmentGuidelinesActivity.class);
                // No hospDescIsShow extra is added, so the guidelines screen takes its
                // registration-guide branch.
                descIntent.putExtra("hospId", hospId);
                startActivity(descIntent);
                break;
            case R.id.layout_previous:
                finish();
                break;
            default:
                break;
        }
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
