/*
 * Shows the signed-in user's stored notices in a list and routes a tapped notice to the screen for
 * its type. initView inflates the layout, injects the annotated views and calls init. init sets
 * the title, hides the back control and starts a task named by the string "findList". findList
 * loads the messages from the local database into messageList, and the task's result callback then
 * runs updateUI on the UI thread. updateUI builds the adapter over that same list; on each tap it
 * marks the message read, opens the matching screen, saves the message and redraws its row.
 */
package com.neusoft.healthcarebao.main.message;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.db.NXDbManager;
import com.neusoft.healthcarebao.main.base.NXBaseFragment;
import com.neusoft.healthcarebao.main.hospital.paylist.NXPaylistActivity;
import com.neusoft.healthcarebao.main.hospital.report.NXReportDetailActivity;
import com.neusoft.healthcarebao.main.message.model.NXMessageInfo;
import com.neusoft.healthcarebao.ui.layout.AutoScaleLinearLayout;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;

import java.util.List;

public class NXFragmentMessage extends NXBaseFragment {

    @ViewInject(R.id.normal_action_bar_title)
    private TextView title;

    @ViewInject(R.id.layout_previous)
    private AutoScaleLinearLayout previous;

    @ViewInject(R.id.notice_list)
    private RecyclerView recyclerView;

    /**
     * Filled by findList and null until a load succeeds. The adapter is given this same instance,
     * so the read flags set on a tap are the ones its rows show.
     */
    private List<NXMessageInfo> messageList = null;


    @Override
    protected View initView(View view, LayoutInflater inflater,
                            ViewGroup container) {

        View rootView = inflater.inflate(R.layout.fragment_message,
                container, false);

        // Must run before init, because init writes to title and previous, which stay null until
        // injection binds them from rootView.
        ViewUtils.inject(this, rootView);

        init();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void init() {
        title.setText(R.string.notice_title);
        previous.setVisibility(View.GONE);

        // The work method is named here only by a string, so renaming findList means changing this
        // literal too.
        TaskScheduler.Builder taskBuilder =
                new TaskScheduler.Builder(this, "findList", null,
                        new TaskScheduler.OnResultListener() {
                            @Override
                            public void onResultCreated(TaskScheduler tScheduler) {
                                // The tab may have been left (fragment detached) meanwhile.
                                if (NXFragmentMessage.this.getActivity() == null) {
                                    return;
                                }
                                // Views may only be touched on the UI thread, so updateUI is
                                // posted there instead of being run inside the callback.
                                NXFragmentMessage.this.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NXFragmentMessage.this.updateUI();
                                    }
                                });

                            }
                        });
        taskBuilder.execute();

    }

    private void updateUI() {
        // With a null or empty list no adapter is attached, so the recycler stays blank.
        if (this.messageList != null && this.messageList.size() > 0) {
            NXMessageListAdapter adapter =
                    new NXMessageListAdapter(this.messageList);
            adapter.setOnRecyclerViewItemClickListener(
                    new NXMessageListAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClicked(
                                NXMessageListAdapter adapter, int position) {

                            NXMessageInfo msg = NXFragmentMessage.this.messageList.get(position);
                            // The flag is set in memory first, so the rebind below hides the dot
                            // even if the database save fails.
                            msg.setIsRead("true");

                            String messageType = msg.getMessageType();
                            // Types "0" and "3" both open the pay list for the message's hospital,
                            // and type "4" opens the report detail with the order id passed as
                            // report_id. Any other value opens nothing but is still marked read
                            // and saved.
                            if ("0".equals(messageType)) {
                                Intent intentPaylist = new Intent(
                                        NXFragmentMessage.this.getActivity(),
                                        NXPaylistActivity.class);
                                intentPaylist.putExtra("hospId", msg.getHospId());
                                startActivity(intentPaylist);
                            } else if ("1".equals(messageType)) {

                            } else if ("2".equals(messageType)) {

                            } else if ("3".equals(messageType)) {
                                Intent intentPaylist = new Intent(
                                        NXFragmentMessage.this.getActivity(),
                                        NXPaylistActivity.class);
                                intentPaylist.putExtra("hospId", msg.getHospId());
                                startActivity(intentPaylist);
                            } else if("4".equals(messageType)){
                                Intent intent = new Intent(getActivity(),NXReportDetailActivity.class);
                                intent.putExtra("report_id",msg.getOrderId());
                                intent.putExtra("report_type",msg.getReportType());
                                startActivity(intent);
                            }

                            try {
                                // Writes the changed read flag back to the database. A DbException
                                // is only printed, so the row still shows as read for the rest of
                                // this session.
                                NXDbManager.getInstance().update(msg);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                            adapter.notifyItemChanged(position); //消息已读
                        }
                    });
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);

            // The list is attached only once the data exists, which is why the layout manager and
            // animator are set here rather than in init.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());

        }
    }

    public void findList() {
        try {
            // The user id is read from the "User" preferences each time the list is loaded.
            String userId = SharedPrefUtils.
                    getInstance("User").getString("userId", "");
            // 查找消息
            this.messageList = NXDbManager.getInstance().findByUserId(userId);

        } catch (DbException e) {
            // On failure messageList keeps its earlier value, which is null on the first load, and
            // updateUI then shows nothing.
            e.printStackTrace();
        }
    }
}
