/*
 * Screen that lists the hospital's expert doctors and opens a doctor's main page on tap. onCreate
 * injects the views and calls init, which shows a waiting dialog and runs a TaskScheduler. The
 * scheduler is built with the name "getExperts", the same name as the public method that asks
 * nioxApi for the experts of hospId. When the result arrives the dialog is hidden. Only a
 * GetExpertsResp whose header status is 0 leads to an adapter being built on the UI thread; any
 * other result leaves the list empty.
 */
package com.neusoft.healthcarebao.main.hospital.experts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.guide.doctormainpage.NXDoctorMainPageActivity;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.DoctorDto;
import com.telralor.api1.tf.resp.GetExpertsResp;

import java.util.List;

public class NXExpertsActivity extends NXBaseActivity {

    @ViewInject(R.id.normal_action_bar_title)
    private TextView title;
    @ViewInject(R.id.favorDr_list)
    private RecyclerView recyclerView;
    private List<DoctorDto> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoer_dr);
        ViewUtils.inject(this);
        init();
    }


    /**
     * Only the back control is handled, and it closes the screen.
     */
    @OnClick(R.id.layout_previous)
    public void onclick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_previous:
                finish();
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        title.setText(R.string.experts_title);
        showWaitingDialog();
        TaskScheduler.Builder builder = new TaskScheduler.Builder(this, "getExperts", null, new TaskScheduler.OnResultListener() {
            @Override
            public void onResultCreated(TaskScheduler scheduler) {
                // Hidden before the result is inspected, so the dialog goes away whether the
                // request succeeded or not.
                hideWaitingDialog();
                Object result = scheduler.getResult();
                if (result instanceof GetExpertsResp) {
                    GetExpertsResp getExpertsResp = (GetExpertsResp) result;
                    RespHeader header = getExpertsResp.getHeader();
                    // A missing header or any status other than 0 counts as failure, and nothing
                    // is shown.
                    if (header != null && header.getStatus() == 0) {
                        list = getExpertsResp.getExpertDrs();
                        // runOnUiThread puts the adapter and RecyclerView setup on the main
                        // thread, whichever thread delivered the result.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NXExpertsAdapter adapter = new NXExpertsAdapter(NXExpertsActivity.this, list);
                                adapter.setOnRecyclerViewItemClickListener(new NXExpertsAdapter.OnRecyclerViewItemClickListener() {
                                    @Override
                                    public void onItemClicked(NXExpertsAdapter adapter, int position) {
                                        // Reads the list field at click time, using the adapter
                                        // position passed on by the holder.
                                        DoctorDto doctorDto = list.get(position);
                                        Intent intent = new Intent(NXExpertsActivity.this,
                                                NXDoctorMainPageActivity.class);
                                        // The doctor id is passed as a string under the "docId"
                                        // extra.
                                        intent.putExtra("docId", String.valueOf(doctorDto.getDrId()));
                                        startActivity(intent);
                                    }
                                });
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                            }
                        });

                    }
                }
            }

        });
        builder.execute();
    }

    /**
     * nioxApi and hospId are not declared in this class; they are inherited.
     */
    public GetExpertsResp getExperts() {

        return nioxApi.getExperts(hospId);
    }
}
