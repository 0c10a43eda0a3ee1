/*
 * Shows one doctor's profile and lets the user favourite the doctor or go on to book. onCreate
 * injects the views, reads "docId" and "isNeedFinishSelf" from the intent, then calls getDr
 * through a TaskScheduler named "getDr". Its listener copies department, doctor and hospital IDs
 * into fields and posts setPage to the UI thread. onResume repeats that request, so a fresh launch
 * fetches twice. The favourite checkbox sets operType before calling favorDr through a scheduler
 * named "favorDr". The appointment button either finishes or opens the time-point screen with the
 * IDs stored from the last response.
 */
package com.neusoft.healthcarebao.main.guide.doctormainpage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.hospital.appointment.doctorTimePoint.NXDoctorTimePointActivity;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.NXBitmapUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.resp.FavorDrResp;
import com.telralor.api1.tf.resp.GetDrResp;
import com.umeng.analytics.MobclickAgent;

public class NXDoctorMainPageActivity extends NXBaseActivity {
    private static final String TAG ="NXDoctorMainPageActivity";
    @ViewInject(R.id.iv_doctor_head)
    private ImageView ivDoctorHead;
    @ViewInject(R.id.tv_doctor_name)
    private TextView tvDoctorName;
    @ViewInject(R.id.tv_doctor_job)
    private TextView tvDoctorJob;
    @ViewInject(R.id.tv_doctor_hosp)
    private TextView tvDoctorHosp;
    @ViewInject(R.id.tv_doctor_dept)
    private TextView tvDoctorDept;
    @ViewInject(R.id.cb_favor_doctor)
    private CheckBox cbFavorDoctor;
    @ViewInject(R.id.tv_outpatient_num)
    private TextView tvOutpatientNum;
    @ViewInject(R.id.tv_patient_evaluate_score)
    private TextView tvPatientEvaluateScore;
    @ViewInject(R.id.tv_good)
    private TextView tvGood;
    @ViewInject(R.id.tv_content)
    private TextView tvContent;
    @ViewInject(R.id.btn_consult)
    private Button btnConsult;
    @ViewInject(R.id.btn_appoint)
    private Button btnAppoint;

    private BitmapUtils bitmapUtils;
    /**
     * Shared by both requests; each call replaces it with a new builder before executing.
     */
    private TaskScheduler.Builder builder;
    /**
     * Taken from the intent's "docId" extra; getDr and favorDr parse it with Long.parseLong, which
     * throws on null or non-numeric text.
     */
    private String doctorId;
    private String deptId;
    private String deptName;
    /**
     * Server-side doctor ID copied from the response, kept apart from doctorId; it is sent to the
     * time-point screen as both docId and targetId.
     */
    private String docId;
    /**
     * "1" means add to favourites, "0" means remove; onClick sets it before callFavorDrApi, and
     * the result listener reads it again to pick the toast.
     */
    private String operType;
    /**
     * Stays 0 when the response never sets it, and is then sent on as "0".
     */
    private int hospId;
    /**
     * When true, the appointment button closes this page instead of opening the time-point screen.
     */
    private boolean isNeedFinishSelf;  //是否需要自己结束页面 如果是从下个页面返回 需要自己结束
    private LogUtils logUtils = LogUtils.getLog();

    private String regEntrance = "预约挂号"; //预约挂号过程当中需要标识出预约的入口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_main_page);
        ViewUtils.inject(this);
        // Any exception from setup is caught and dropped, so the activity stays open with whatever
        // state it had reached.
        try {
            init();
        }catch (Exception e){
        }

    }

    private void init() {
        // Hidden again by the getDr result listener.
        showWaitingDialog();
        bitmapUtils = new BitmapUtils(this);

        //获得intent值 初始化页面
        Intent intent = getIntent();
        if (intent != null) {
            doctorId = intent.getStringExtra("docId");
            logUtils.d(TAG,doctorId+" :doctorId in init in "+TAG);
            // Defaults to false when the extra is absent.
            isNeedFinishSelf = intent.getBooleanExtra("isNeedFinishSelf", false);
        }

        callGetDrApi();
    }


    /**
     * Builds a new scheduler and starts it; field updates happen inside the listener, but view
     * work is posted with runOnUiThread.
     */
    void callGetDrApi() {
        builder = new TaskScheduler.Builder(this, "getDr", new TaskScheduler.OnResultListener() {
            @Override
            public void onResultCreated(TaskScheduler scheduler) {
                Object result = scheduler.getResult();
                if (result instanceof GetDrResp) {
                    final GetDrResp drResp = (GetDrResp)result;
                    // Status 0 is the only accepted result; a null header, another status or
                    // another result type leaves the page as it was.
                    if (drResp.getHeader() != null && drResp.getHeader().getStatus() == 0) {
                        // Only non-empty values overwrite, so a refresh from onResume that lacks a
                        // field keeps the earlier value.
                        if (!TextUtils.isEmpty(drResp.getDeptId())) {
                            deptId = drResp.getDeptId();
                        }
                        if (!TextUtils.isEmpty(drResp.getDeptName())) {
                            deptName = drResp.getDeptName();
                        }
                        if (!TextUtils.isEmpty(drResp.getDocId())) {
                            docId = drResp.getDocId();
                        }
                        if (drResp.isSetHospId()) {
                            hospId = drResp.getHospId();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setPage(drResp);
                            }
                        });
                    }
                }
                // Runs for every result, failed ones included, so the dialog never stays up after
                // a reply.
                hideWaitingDialog();
            }
        });
        builder.execute();
    }

    /**
     * Shows the dialog, replaces the builder, and on status 0 shows a toast chosen by operType.
     */
    void callFavorDrApi() {
        showWaitingDialog();
        builder = new TaskScheduler.Builder(this, "favorDr", new TaskScheduler.OnResultListener() {
            @Override
            public void onResultCreated(TaskScheduler scheduler) {
                Object result = scheduler.getResult();
                if (result instanceof FavorDrResp) {
                    FavorDrResp favorResp = (FavorDrResp)result;
                    if (favorResp.getHeader() != null && favorResp.getHeader().getStatus() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (operType.equals("1")){
                                    Toast.makeText(NXDoctorMainPageActivity.this, getString(R.string.collect_success), Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(NXDoctorMainPageActivity.this, getString(R.string.cancel_collect_success), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
                hideWaitingDialog();
            }
        });
        builder.execute();
    }

    /**
     * Each label is overwritten only when the response has a value; visits, scores, speciality and
     * description fall back to fixed strings instead.
     */
    private void setPage(GetDrResp drResp) {
        if (drResp != null) {

            // Clickable only when isRegisted is true; when the flag is unset the button keeps its
            // previous state.
            if (drResp.isSetIsRegisted()) {
                if (drResp.isIsRegisted()) {
                    btnAppoint.setClickable(true);
                    btnAppoint.setBackgroundResource(R.drawable.btn_has_appoint);
                } else {
                    btnAppoint.setClickable(false);
                    btnAppoint.setBackgroundResource(R.drawable.btn_no_appoint);
                }
            }
            if (!TextUtils.isEmpty(drResp.getIsConsulted())) {
                // "0" disables consulting; any other non-empty value enables it.
                if (drResp.getIsConsulted().equals("0")) {
                    btnConsult.setClickable(false);
                    btnConsult.setBackgroundResource(R.drawable.btn_doctor_no_consult);
                } else {
                    btnConsult.setClickable(true);
                    btnConsult.setBackgroundResource(R.drawable.btn_has_appoint);
                }
            }


            //来源于接口相应的值：0 表示女 1 表示男
            int gender = -1;
            if (!TextUtils.isEmpty(drResp.getGender())) {
                // A non-numeric gender string makes Integer.parseInt throw here. Example: "0"
                // gives the woman avatar; "1" gives the man avatar. When gender is missing it
                // stays -1, which loadImage also treats as male.
                gender = Integer.parseInt(drResp.getGender());
                if(drResp.getGender().equals("0")){
                    //如果是女大夫显示女大夫的默认头像
                    ivDoctorHead.setBackgroundResource(R.drawable.doctor_woman);
                }else{
                    //如果是男大夫显示男大夫的默认头像
                    ivDoctorHead.setBackgroundResource(R.drawable.doctor_man);
                }
            }

            //图片头像没有获取到的话，使用本地的 区分性别来使用相应的默认头像
            if (!TextUtils.isEmpty(drResp.getHeadImg())) {
                // The gendered background set above stays visible under or behind the loaded
                // image.
                loadImage(ivDoctorHead, drResp.getHeadImg(),gender);
            }


            if (!TextUtils.isEmpty(drResp.getName())) {
                tvDoctorName.setText(drResp.getName());
            }
            if (!TextUtils.isEmpty(drResp.getLevelName())) {
                tvDoctorJob.setText(drResp.getLevelName());
            }
            if (!TextUtils.isEmpty(drResp.getHospName())) {
                tvDoctorHosp.setText(drResp.getHospName());
            }
            if (!TextUtils.isEmpty(drResp.getDeptName())) {
                tvDoctorDept.setText(drResp.getDeptName());
            }
            if (!TextUtils.isEmpty(drResp.getTotalVisits())) {
                tvOutpatientNum.setText(drResp.getTotalVisits());
            } else {
                tvOutpatientNum.setText(getString(R.string.no_content));
            }
            if (!TextUtils.isEmpty(drResp.getEvalScores())){
                tvPatientEvaluateScore.setText(drResp.getEvalScores());
            }else{
                tvPatientEvaluateScore.setText(getString(R.string.no_content));
            }
            if (!TextUtils.isEmpty(drResp.getSpecialNote())) {
                tvGood.setText(drResp.getSpecialNote());
            } else {
                tvGood.setText(getString(R.string.good_not_have));
            }
            if (!TextUtils.isEmpty(drResp.getDesc())) {
                tvContent.setText(drResp.getDesc());
            } else {
                tvContent.setText(getString(R.string.content_not_have));
            }
            if (!TextUtils.isEmpty(drResp.getIsFavor())) {
                // Only "1" checks the box; any other non-empty value unchecks it.
                boolean isFavor = drResp.getIsFavor().equals("1");
                logUtils.d(TAG,drResp.getIsFavor()+" :isfavor");
                cbFavorDoctor.setChecked(isFavor);
            }
        }
    }

    /**
     * Appends ".png" to the URL, so "abc" is fetched as "abc.png". On success the bitmap is shown
     * rounded. While loading and on failure a default avatar is shown: gender 0 gets the woman's
     * avatar, and every other value, including -1, gets the man's.
     */
    private void loadImage(ImageView img_header, String url, final int gender) {
        bitmapUtils.display(img_header,url+".png", new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                imageView.setImageBitmap(NXBitmapUtils.toRoundBitmap(bitmap));
            }

            @Override
            public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
                super.onLoading(container, uri, config, total, current);

                if(gender==0){
                    container.setImageResource(R.drawable.doctor_woman);
                }else{
                    container.setImageResource(R.drawable.doctor_man);
                }

            }

            @Override
            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
               //加载失败时按性别显示本地默认头像
                if(gender==0){
                    imageView.setImageResource(R.drawable.doctor_woman);
                }else{
                    imageView.setImageResource(R.drawable.doctor_man);
                }

            }
        });
    }



    /**
     * Called by name through the "getDr" scheduler set up in callGetDrApi.
     */
    GetDrResp getDr() {
        return nioxApi.getDr(Long.parseLong(doctorId));
    }

    FavorDrResp favorDr() {
        // Sends the operType that onClick has just chosen.
        return nioxApi.favorDr(Long.parseLong(doctorId), operType);
    }

    @OnClick({R.id.layout_previous, R.id.cb_favor_doctor, R.id.btn_appoint})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_previous: {
                finish();
            }
            break;

            // The CheckBox has already toggled when this runs, so isChecked gives the new wanted
            // state: checked asks to add, unchecked asks to remove.
            case R.id.cb_favor_doctor: {
                if (cbFavorDoctor.isChecked()) {
                    //去收藏
                    operType = "1";
                } else {
                    operType = "0";
                }
                callFavorDrApi();
            }
            break;

            case R.id.btn_appoint: {
                // Finishing returns to the page that opened this one.
                if (isNeedFinishSelf) {
                    finish();
                } else {
                    //去医生挂号页
                    toDoctorTimePointAction();
                }
            }
            break;
        }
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
        // Refreshes the profile each time the page returns to the front, for example after coming
        // back from the time-point screen.
        callGetDrApi();
    }

    /**
     * The name and hospital are passed as the TextViews' current text, and deptId is always "0".
     * If getDr has not yet succeeded, docId is null and the texts are whatever the layout shows.
     */
    private void toDoctorTimePointAction(){
        Intent intent = new Intent(this, NXDoctorTimePointActivity.class);
        intent.putExtra("docName", tvDoctorName.getText());
        intent.putExtra("hospName", tvDoctorHosp.getText());
        intent.putExtra("hospId",""+hospId);
        intent.putExtra("deptId","0");
        intent.putExtra("reg_entrance",regEntrance);
        intent.putExtra("deptName",deptName);
        intent.putExtra("docId",docId);
        intent.putExtra("targetType","1");
        intent.putExtra("targetId",docId);
        startActivity(intent);
    }
}
