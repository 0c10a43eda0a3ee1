/*
 * Hosts the hospital home page by reading the hospital id and name from the launching intent and
 * placing a NXFragmentHospital into the frame container, with the id passed as its "hospId"
 * argument. On resume it shows the back layout when the current layout contains one, and it
 * reports pause and resume to Umeng page analytics.
 */
package com.neusoft.healthcarebao.main.hospital;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.umeng.analytics.MobclickAgent;

public class NXHospitalActivity extends NXBaseActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    private String hospId = "";
    private String hospName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hosp_mainpage);
        try {
            initPage();
        }catch (Exception e){

        }
    }
    /**
     * Must run after setContentView, because the transaction targets R.id.frame in that layout. If
     * an extra is absent, getStringExtra returns null and replaces the empty default, so the
     * fragment can receive a null id.
     */
    public void initPage(){
        Intent intent = getIntent();
        if (intent != null){
            this.hospId = intent.getStringExtra("hospId");
            this.hospName = intent.getStringExtra("hospName");
        }

        fragmentManager = getFragmentManager();
        transaction = fragmentManager.beginTransaction();
        NXFragmentHospital fragmentHospital=new NXFragmentHospital();
        transaction.replace(R.id.frame, fragmentHospital);
        Bundle bundle = new Bundle();
        bundle.putString("hospId",this.hospId);
        fragmentHospital.setArguments(bundle);
        transaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //MobclickAgent 页面统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        View layout_previous = findViewById(R.id.layout_previous);
        if (layout_previous != null){
            layout_previous.setVisibility(View.VISIBLE);
        }
        //MobclickAgent 页面统计
        MobclickAgent.onResume(this);
    }

}
