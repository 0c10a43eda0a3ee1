/*
 * Lists the user's favorite doctors and lets them open or remove one. Every onResume fetches the
 * list through a TaskScheduler that calls getFavorDrsResp and replaces the contents of the shared
 * list in place. The first result builds NXFavorDrAdapter over that same list object, and later
 * results only notify it. A tap opens the doctor's page with a docId extra. A long press asks for
 * confirmation, then callFavorDrApi runs favorDr for that doctor and, on status 0, removes the row
 * at its position. Because the activity and the adapter share one list, each change to it is
 * followed by a notify call.
 */
package com.neusoft.healthcarebao.main.user.favordr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.guide.doctormainpage.NXDoctorMainPageActivity;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.DoctorDto;
import com.telralor.api1.tf.resp.FavorDrResp;
import com.telralor.api1.tf.resp.GetFavorDrsResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 我收藏的医生
 */
public class NXFavorDrActivity extends NXBaseActivity {
    @ViewInject(R.id.favorDr_list)
    private RecyclerView recyclerView;
    @ViewInject(R.id.normal_action_bar_title)
    private TextView title;

    private NXFavorDrAdapter adapter;
    private List<DoctorDto> list = new ArrayList<>();
    /**
     * Passed as the second argument of nioxApi.favorDr on every removal request.
     */
    private final String type = "0";

    public NXFavorDrActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoer_dr);
        ViewUtils.inject(this);

        init();
    }

    @OnClick({R.id.layout_previous})
    public void onclick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.layout_previous:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading here also picks up changes made while another screen was open, such as the
        // doctor page started from a tap.
        getFavorDr();
    }

    private void init() {
        title.setText(R.string.favordr_title);
    }

    private void getFavorDr() {
        showWaitingDialog();

        final TaskScheduler.Builder builder;
        // Target this, method name "getFavorDrsResp" and null arguments; the string must match the
        // public method of the same name below.
        builder = new TaskScheduler.Builder(this, "getFavorDrsResp", null, new TaskScheduler.OnResultListener() {
            @Override
            public void onResultCreated(TaskScheduler scheduler) {
                hideWaitingDialog();
                Object result = scheduler.getResult();
                // The instanceof test also rejects a null result, so a failed call only hides the
                // dialog.
                if (result instanceof GetFavorDrsResp) {
                    GetFavorDrsResp getFavorDrsResp = (GetFavorDrsResp) result;
                    RespHeader respHeader = getFavorDrsResp.getHeader();
                    // A missing header or a non-zero status leaves the list and the adapter as
                    // they were.
                    if (respHeader != null && respHeader.getStatus() == 0) {
                        // Both branches end with the list holding exactly the new doctors; clear()
                        // keeps the same list object, which the adapter also holds.
                        if (list.size() == 0) {
                            list.addAll(getFavorDrsResp.getFavorDrs());
                        } else if (list.size() > 0) {
                            list.clear();
                            list.addAll(getFavorDrsResp.getFavorDrs());
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter, its listeners and the RecyclerView setup are
                                // created once; later loads fall to notifyDataSetChanged.
                                if (adapter == null) {
                                    adapter = new NXFavorDrAdapter(NXFavorDrActivity.this,list);
                                    adapter.setOnRecyclerViewItemClickListener(new NXFavorDrAdapter.OnRecyclerViewItemClickListener() {
                                        @Override
                                        public void onItemClicked(NXFavorDrAdapter adapter, int position) {
                                            // The position comes from the adapter's current index
                                            // of the tapped row, so it indexes the shared list
                                            // directly.
                                            DoctorDto dto = list.get(position);
                                            Intent intent = new Intent(NXFavorDrActivity.this, NXDoctorMainPageActivity.class);
                                            // The doctor id is sent as a String extra named
                                            // "docId".
                                            intent.putExtra("docId", String.valueOf(dto.getDrId()));
                                            startActivity(intent);
                                        }
                                    });

                                    adapter.setOnRecyclerViewItemLongClickListener(new NXFavorDrAdapter.OnRecyclerViewItemLongClickListener() {
                                        @Override
                                        public void onItemLongClicked(NXFavorDrAdapter adapter, final int position) {
                                            // The doctor and the position are captured at
                                            // long-press time; the removal after confirmation uses
                                            // this same position.
                                            final DoctorDto dto = list.get(position);
                                            new AlertDialog.Builder(NXFavorDrActivity.this)
                                                    .setTitle(getString(R.string.favor_dialog_title))
                                                    .setMessage(getString(R.string.favor_dialog_content))
                                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            // Only the positive button sends the request; the
                                                            // negative button just closes the dialog.
                                                            callFavorDrApi(dto.getDrId(),position);
                                                        }
                                                    }).setNegativeButton(getString(R.string.cancel), null) // 取消
                                                    .show();

                                        }
                                    });


                                    recyclerView.setHasFixedSize(true);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(NXFavorDrActivity.this));
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                                } else {
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        });

                    }

                }
            }

        });

        builder.execute();

    }

    private void callFavorDrApi(final long drId, final int position) {
        showWaitingDialog();

        TaskScheduler scheduler = new TaskScheduler();
        scheduler.setTarget(this);
        scheduler.setFunc("favorDr");
        // The id is boxed into the argument array that the scheduler hands to favorDr(long).
        scheduler.setArgs(new Object[]{drId});
        scheduler.setOnResultListener(new TaskScheduler.OnResultListener() {
            @Override
            public void onResultCreated(TaskScheduler scheduler) {
                hideWaitingDialog();
                Object object = scheduler.getResult();
                if (object instanceof FavorDrResp) {
                    FavorDrResp resp = (FavorDrResp) object;
                    if (resp.getHeader() != null) {
                        int status = resp.getHeader().getStatus();
                        // Only status 0 changes the list; any other status leaves the row in place
                        // and shows no message.
                        if (status == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Removing from the shared list and notifying at the same
                                    // index keep the adapter in step: with 3 doctors, confirming
                                    // at position 1 removes the middle row and leaves 2.
                                    list.remove(position);
                                    adapter.notifyItemRemoved(position);
                                    Toast.makeText(getApplicationContext(), getString(R.string.cancel_collect_success), Toast.LENGTH_SHORT).show();

                                }
                            });
                        }
                    }
                }
                hideWaitingDialog();
            }
        });
        scheduler.execute();
    }

    /**
     * Public and named exactly as the string given to the builder in getFavorDr, which is how the
     * scheduler finds it.
     */
    public GetFavorDrsResp getFavorDrsResp() {
        return nioxApi.getFavorDrs();
    }

    /**
     * Called by the scheduler under the name "favorDr" with the boxed doctor id; the type field is
     * appended as the second argument.
     */
    FavorDrResp favorDr(long doctorId) {
        return nioxApi.favorDr(doctorId, type);
    }
}
