/*
 * Binds ReportDto rows into item_report views for a RecyclerView. Each row shows the report name,
 * a labelled and reformatted date, and either the already-out layout or the not-out text,
 * depending on whether the status is "0". Row taps go to the registered listener with the holder's
 * current adapter position. The constructor keeps the caller's list by reference, so the caller
 * changes rows by mutating that list and calling notifyDataSetChanged.
 */
package com.neusoft.healthcarebao.main.hospital.report;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.ui.layout.AutoScaleLinearLayout;
import com.neusoft.healthcarebao.utils.DateUtils;
import com.telralor.api1.tf.resp.ReportDto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NXReportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Looks up the four row views once per inflated row and registers itself as the row's click
     * listener, so rebinding needs no further lookups.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView reportName;
        public TextView reportTime;
        public AutoScaleLinearLayout alreadyLayout;
        public TextView notOut;

        public MessageViewHolder(View itemView) {
            super(itemView);
            reportName = (TextView) itemView.findViewById(R.id.report_name);
            reportTime = (TextView) itemView.findViewById(R.id.report_time);
            alreadyLayout = (AutoScaleLinearLayout) itemView.findViewById(R.id.report_status_already_out);
            notOut = (TextView) itemView.findViewById(R.id.report_status_not_out);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the position at click time rather than the one it was bound at, so rows
                // shifted by later changes report their current index.
                listener.onItemClicked(NXReportListAdapter.this,getAdapterPosition());
            }
        }
    }

    SimpleDateFormat simpleDateFormat;
    private List<ReportDto> list = new ArrayList<>();
    private Context context;
    OnRecyclerViewItemClickListener listener;

    public static interface OnRecyclerViewItemClickListener {
        void onItemClicked(NXReportListAdapter adapter, int position);
    }

    /**
     * 构造函数
     * @param messageList
     */
    public NXReportListAdapter(Context context, List<ReportDto> messageList) {
        // Stored by reference, so later changes the caller makes to the list show up here after a
        // notify.
        this.list = messageList;
        this.context = context;
        simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type for every position, so onCreateViewHolder serves one layout and
        // ignores viewType.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.item_report, parent, false);
        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        ReportDto item = list.get(position);
        // Both branches set the text because recycled holders keep their previous row's values;
        // leaving out the else would show a stale name. The date and status blocks below follow
        // the same rule.
        if (!TextUtils.isEmpty(item.getReportName())) {
            ((MessageViewHolder) holder).reportName.setText(item.getReportName());
        } else {
            ((MessageViewHolder) holder).reportName.setText("");
        }
        if (!TextUtils.isEmpty(item.getDate())) {
            // Converts from the yyyyMMddHHmmss form to the display pattern, then prefixes the
            // report_time_txt label and a space.
            String date = DateUtils.getInstance().getDateByCustom(item.getDate(), "yyyyMMddHHmmss", "yyyy年MM月dd HH:mm");
            ((MessageViewHolder) holder).reportTime.setText(context.getString(R.string.report_time_txt) + " " +date);
        } else {
            ((MessageViewHolder) holder).reportTime.setText("");
        }
        // Status "0" shows the already-out layout and hides the not-out text. Any other value,
        // including null, does the opposite.
        if ("0".equals(item.getStatus())) {
            ((MessageViewHolder) holder).alreadyLayout.setVisibility(View.VISIBLE);
            ((MessageViewHolder) holder).notOut.setVisibility(View.GONE);
        } else {
            ((MessageViewHolder) holder).alreadyLayout.setVisibility(View.GONE);
            ((MessageViewHolder) holder).notOut.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so the count follows caller changes once they are
        // notified.
        return list.size();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

}
