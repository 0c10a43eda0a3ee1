/*
 * Shows one disease's detail page. On each resume the id from the launching intent is fetched
 * through a TaskScheduler, and the reply fills the name, the description and four collapsible
 * sections, and supplies the recommended departments. Those departments are cleaned of repeated
 * spaces, split into showGoodAt, and laid out as tag views in rows inside vgContainer. That layout
 * runs the first time the window has focus while showGoodAt is set, because row width needs a
 * measured container. A tap on a section header toggles that section through its own open flag,
 * and the find-hospital button opens the hospital list.
 */
package com.neusoft.healthcarebao.main.guide.getDiseases;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.guide.getHosps.NXGetHospsActivity;
import com.neusoft.healthcarebao.ui.layout.AutoScaleLinearLayout;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.resp.GetDiseaseResp;

public class NXShowSymptomActivity extends NXBaseActivity {

    /**
     * Intent extra key holding the disease id as a string; it must parse as a long for getDisease.
     */
    private static final String DISEASE_ID = "id";
    private String diseaseId;
    private GetDiseaseResp diseaseResp;
    /**
     * Guards the tag layout so rows are added to vgContainer at most once per activity instance,
     * even though onResume fetches again on every return.
     */
    private boolean isFirstTime = true;
    /**
     * Right margin after each tag, also subtracted from the remaining row width for each tag
     * placed.
     */
    final int itemMargins = 1;
    /**
     * Top margin of every tag row after the first.
     */
    final int lineMargins = 5;
    /**
     * Department names from the reply; null until a reply with a non-empty recommended-departments
     * string arrives.
     */
    private String[] showGoodAt;
    @ViewInject(R.id.tv_symptom_name)
    TextView tvSymptomName;
    @ViewInject(R.id.tv_description)
    TextView tvDescription;
    @ViewInject(R.id.ll_container)
    private ViewGroup vgContainer;
    @ViewInject(R.id.tv_classical_symptom_info)
    TextView tvClassicalSymptomInfo;
    @ViewInject(R.id.iv_classical_symptom)
    ImageView ivClassicalSymptom;
    @ViewInject(R.id.iv_examine_symptom)
    ImageView ivExamineSymptom;
    @ViewInject(R.id.tv_examine_symptom_info)
    TextView tvExamineSymptomInfo;
    @ViewInject(R.id.iv_treat_symptom)
    ImageView ivTreatSymptom;
    @ViewInject(R.id.tv_treat_symptom_info)
    TextView tvTreatSymptomInfo;
    @ViewInject(R.id.iv_prevention_and_prognosis_symptom)
    ImageView ivPreventionAndPrognosisSymptom;
    @ViewInject(R.id.tv_prevention_and_prognosis_symptom_info)
    TextView tvPreventionPrognosisSymptomInfo;
    /**
     * A flag set to true means the next tap on that section's header opens it; false means the
     * section is open and the next tap closes it.
     */
    private Boolean ClassicalSymptomOpen = true;
    private Boolean ExamineSymptomOpen = true;
    private Boolean TreatSymptomOpen = true;
    private Boolean PreventionPrognosisSymptomOpen = true;

    @OnClick({R.id.iv_back,R.id.tv_back,R.id.rl_classical_symptom,R.id.rl_examine_symptom,R.id.rl_treat_symptom,R.id.rl_prevention_and_prognosis_symptom,R.id.btn_findhosp})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_classical_symptom:
                if (ClassicalSymptomOpen && diseaseResp != null) {
                    // diseaseResp is set only once the fetch returns; until then a tap leaves
                    // the section closed.
                    if (!TextUtils.isEmpty(diseaseResp.getSymptom())) {
                        ivClassicalSymptom.setBackgroundResource(R.drawable.blue_up);
                        tvClassicalSymptomInfo.setVisibility(View.VISIBLE);
                        ClassicalSymptomOpen = false;
                    } else {
                        // With no text, the arrow and the text are both hidden outright and the
                        // flag stays true, so the next tap checks the text again.
                        ivClassicalSymptom.setVisibility(View.GONE);
                        tvClassicalSymptomInfo.setVisibility(View.GONE);
                        ClassicalSymptomOpen = true;
                    }
                } else {
                    // Reached when the section is open or no reply has arrived yet; it restores
                    // the down arrow and hides the text.
                    ivClassicalSymptom.setBackgroundResource(R.drawable.blue_more);
                    tvClassicalSymptomInfo.setVisibility(View.GONE);
                    ClassicalSymptomOpen = true;
                }
                break;
            case R.id.rl_examine_symptom:
                // Same toggle as the symptom section, driven by the examination text; the
                // treatment and prevention sections below repeat it with their own fields.
                if (ExamineSymptomOpen && diseaseResp != null) {
                    if (!TextUtils.isEmpty(diseaseResp.getExamination())) {
                        ivExamineSymptom.setBackgroundResource(R.drawable.blue_up);
                        tvExamineSymptomInfo.setVisibility(View.VISIBLE);
                        ExamineSymptomOpen = false;
                    } else {
                        ivExamineSymptom.setVisibility(View.GONE);
                        tvExamineSymptomInfo.setVisibility(View.GONE);
                        ExamineSymptomOpen = true;
                    }
                } else {
                    ivExamineSymptom.setBackgroundResource(R.drawable.blue_more);
                    tvExamineSymptomInfo.setVisibility(View.GONE);
                    ExamineSymptomOpen = true;
                }
                break;
            case R.id.rl_treat_symptom:
                if (TreatSymptomOpen && diseaseResp != null) {
                    if (!TextUtils.isEmpty(diseaseResp.getCure())) {
                        ivTreatSymptom.setBackgroundResource(R.drawable.blue_up);
                        tvTreatSymptomInfo.setVisibility(View.VISIBLE);
                        TreatSymptomOpen = false;
                    } else {
                        ivTreatSymptom.setVisibility(View.GONE);
                        tvTreatSymptomInfo.setVisibility(View.GONE);
                        TreatSymptomOpen = true;
                    }
                } else {
                    ivTreatSymptom.setBackgroundResource(R.drawable.blue_more);
                    tvTreatSymptomInfo.setVisibility(View.GONE);
                    TreatSymptomOpen = true;
                }
                break;
            case R.id.rl_prevention_and_prognosis_symptom:
                if (PreventionPrognosisSymptomOpen && diseaseResp != null) {
                    if (!TextUtils.isEmpty(diseaseResp.getPrecaution())) {
                        ivPreventionAndPrognosisSymptom.setBackgroundResource(R.drawable.blue_up);
                        tvPreventionPrognosisSymptomInfo.setVisibility(View.VISIBLE);
                        PreventionPrognosisSymptomOpen = false;
                    } else {
                        ivPreventionAndPrognosisSymptom.setVisibility(View.GONE);
                        tvPreventionPrognosisSymptomInfo.setVisibility(View.GONE);
                        PreventionPrognosisSymptomOpen = true;
                    }
                } else {
                    ivPreventionAndPrognosisSymptom.setBackgroundResource(R.drawable.blue_more);
                    tvPreventionPrognosisSymptomInfo.setVisibility(View.GONE);
                    PreventionPrognosisSymptomOpen = true;
                }
                break;
            case R.id.btn_findhosp:
                // Opens the hospital list without passing the disease id.
                startActivity(new Intent(NXShowSymptomActivity.this, NXGetHospsActivity.class));
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_symptom);
        ViewUtils.inject(this);

        // Null when the extra is missing, in which case onResume never fetches.
        diseaseId = getIntent().getStringExtra(DISEASE_ID);


    }

    @Override
    protected void onResume() {
        // Refetches on every resume, so the texts refresh after returning from another screen,
        // while the tags stay as first laid out.
        super.onResume();

        // 获取信息
        if (diseaseId != null)
            callGetDiseaseApi();

    }

    /**
     * 根据id,获取病症详细信息
     * */
    void callGetDiseaseApi() {
        // A new scheduler is built on every call, with this activity as its target.
        TaskScheduler scheduler = new TaskScheduler();

        scheduler.setTarget(this);

        showWaitingDialog();

        // Names getDisease below, which reads diseaseId itself, so no arguments are set.
        scheduler.setFunc("getDisease");
        scheduler.setArgs(null);
        scheduler.setOnResultListener(new TaskScheduler.OnResultListener() {
            @Override
            public void onResultCreated(TaskScheduler scheduler) {
                // The dialog shown before execute is dismissed whether or not a reply came back.
                hideWaitingDialog();
                diseaseResp = (GetDiseaseResp) scheduler.getResult();
                // A null result leaves every view and showGoodAt as they were.
                if (diseaseResp != null && !TextUtils.isEmpty(diseaseResp.toString())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Empty or null fields are set as an empty string, replacing any
                            // earlier text.
                            tvClassicalSymptomInfo.setText(TextUtils.isEmpty(diseaseResp.getSymptom()) ? "" : diseaseResp.getSymptom());
                            tvExamineSymptomInfo.setText(TextUtils.isEmpty(diseaseResp.getExamination()) ? "" : diseaseResp.getExamination());
                            tvTreatSymptomInfo.setText(TextUtils.isEmpty(diseaseResp.getCure()) ? "" : diseaseResp.getCure());
                            tvPreventionPrognosisSymptomInfo.setText(TextUtils.isEmpty(diseaseResp.getPrecaution()) ? "" : diseaseResp.getPrecaution());
                            tvDescription.setText(TextUtils.isEmpty(diseaseResp.getDesc()) ? "" : diseaseResp.getDesc());
                            tvSymptomName.setText(TextUtils.isEmpty(diseaseResp.getName()) ? "" : diseaseResp.getName());
                            if(!TextUtils.isEmpty(diseaseResp.getRecomDepts())){
                                // Example: "Cardiology  Neurology " becomes "Cardiology Neurology"
                                // and then splits into two names.
                                String recomDepts = deleteMoreSpace(diseaseResp.getRecomDepts());
                                if(!TextUtils.isEmpty(recomDepts.split("\\s{1,}").toString())){
                                    // Splitting on runs of whitespace means tabs or newlines also
                                    // separate names; a leading space leaves an empty first entry,
                                    // which becomes an empty tag.
                                    showGoodAt = recomDepts.split("\\s{1,}");
                                }
                            }
                            // Lays out the tags now if the window gained focus before this reply.
                            onWindowFocusChanged(hasWindowFocus());
                        }
                    });
                }
            }
        });
        scheduler.execute();
    }


    GetDiseaseResp getDisease(){
        // Long.parseLong throws NumberFormatException if the extra is not a decimal number.
        return nioxApi.getDisease(Long.parseLong(diseaseId));
    }


    // 将推荐科室按可用宽度逐行排布到容器中
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Tags are laid out only once, on the first gain of focus after the response has filled
        // showGoodAt; a later response does not add more.
        if (hasFocus && isFirstTime && showGoodAt != null) {
            // Cleared before laying out, so a later focus gain or reply cannot add another set of
            // rows.
            isFirstTime = false;

            // Usable row width; the measured width is known only after layout, which is why this
            // waits for window focus.
            int lineWidth = vgContainer.getMeasuredWidth() - vgContainer.getPaddingRight() - vgContainer.getPaddingLeft();
            LayoutInflater inflater = this.getLayoutInflater();
            Paint mPaint = new Paint();

            // This inflated tag serves only as a template for its padding and text size and is
            // never added to a row.
            TextView tvTag = (TextView) inflater.inflate(R.layout.activity_showgoodat, null);
            int padding = tvTag.getCompoundPaddingLeft() + tvTag.getCompoundPaddingRight();

            AutoScaleLinearLayout.LayoutParams params2 = new AutoScaleLinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, 0, itemMargins, 0);

            // Tag width is estimated as the text measured at the tag's text size plus its
            // horizontal compound padding.
            mPaint.setTextSize(tvTag.getTextSize());

            AutoScaleLinearLayout line = new AutoScaleLinearLayout(NXShowSymptomActivity.this);
            line.setLayoutParams(new AutoScaleLinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            line.setOrientation(LinearLayout.HORIZONTAL);
            // The first row is added empty up front and has no top margin; later rows use params
            // with lineMargins.
            vgContainer.addView(line);

            AutoScaleLinearLayout.LayoutParams params = new AutoScaleLinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, lineMargins, 0, 0);

            int remainWidth = lineWidth;

            if (showGoodAt != null) {
                for (int i = 0; i < showGoodAt.length; i++) {
                    String symptom = showGoodAt[i];
                    float textLen = mPaint.measureText(symptom) + padding;

                    // Before each fit check the remaining width is cut to two thirds. Example with
                    // lineWidth 300: an 80 px tag sees 200, fits, and leaves (int)(200-80+0.5)-1 =
                    // 119. A 70 px tag then sees 79, fits, and leaves 8. A 60 px tag sees 5, so it
                    // starts a new row.
                    remainWidth = remainWidth * 2 / 3;
                    if (remainWidth > textLen) {
                        addItemView(inflater, line, params2, symptom);
                    } else {
                        line = new AutoScaleLinearLayout(NXShowSymptomActivity.this);
                        line.setLayoutParams(params);
                        line.setOrientation(LinearLayout.HORIZONTAL);
                        addItemView(inflater, line, params2, symptom);
                        vgContainer.addView(line);
                        // A new row resets to the full width, and the subtraction below charges
                        // this tag without the two-thirds cut: 300 becomes (int)(300-60+0.5)-1 =
                        // 239.
                        remainWidth = lineWidth;
                    }
                    // Adding 0.5 before the int cast rounds the fractional text width to the
                    // nearest pixel.
                    remainWidth = (int) (remainWidth - (textLen) + 0.5f) - itemMargins;
                }
            }
        }
    }

    /**
     * Inflates a fresh tag for each name and adds it to the given row with the shared layout
     * params.
     */
    private void addItemView(LayoutInflater inflater, ViewGroup line,
                             ViewGroup.LayoutParams params, String symptom) {
        TextView tvTag = (TextView) inflater.inflate(R.layout.activity_showgoodat, null);
        tvTag.setText(symptom);
        line.addView(tvTag, params);
    }

    // 合并连续空格，并去掉末尾空格
    private String deleteMoreSpace(String recomDepts) {
        // Precondition: recomDepts is non-empty, since the last-character check reads index length
        // - 1; the only caller checks this with TextUtils.isEmpty.
        String merged = "";
        for (int i = 0; i < recomDepts.length() - 1; i++) {
            // A space is dropped when the next character is also a space, so each run keeps only
            // its last space; other whitespace is kept.
            if (recomDepts.charAt(i) != ' ' || recomDepts.charAt(i + 1) != ' ') {
                merged += recomDepts.charAt(i);
            }
        }
        // The final character has no successor in the loop, so it is appended here unless it is a
        // space; a one-character string comes back unchanged unless it is a space.
        if (recomDepts.charAt(recomDepts.length() - 1) != ' ') {
            merged += recomDepts.charAt(recomDepts.length() - 1);
        }
        return merged;
    }

}
