/*
 * Binds each message to a row showing a read dot, a type icon, the time and the text, and reports
 * row taps to a listener. The list passed to the constructor is kept by reference, so read flags
 * the caller changes on those messages appear on the next bind. Each MessageViewHolder forwards
 * its click to the adapter's current listener along with the row's adapter position.
 */
package com.neusoft.healthcarebao.main.message;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.message.model.NXMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class NXMessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty list is replaced by the constructor's argument, so after construction this always
     * holds the caller's instance.
     */
    List<NXMessageInfo> list = new ArrayList<>();
    OnRecyclerViewItemClickListener listener;

    public NXMessageListAdapter(List<NXMessageInfo> messageList){
        this.list = messageList;
    }

    /**
     * Defers to the base class, so every row shares one view type and one layout.
     */
    @Override public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_message_item,
                parent,false);

        MessageViewHolder holder = new MessageViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NXMessageInfo info = this.list.get(position);

        // Throws if the read flag is null. Rows are recycled, so an unread row shows the dot again.
        if(info.getIsRead().equals("true")){
            ((MessageViewHolder)holder).imgBlue.setVisibility(View.INVISIBLE);
        }else{
            ((MessageViewHolder)holder).imgBlue.setVisibility(View.VISIBLE);
            ((MessageViewHolder)holder).imgBlue.setImageResource(R.drawable.message_new_blue);
        }

        // Types "0", "1" and "3" share the money icon, "2" uses the time icon and "4" the card
        // icon. Any other value sets no icon, so the row keeps whatever icon its recycled view
        // last had.
        if("0".equals(info.getMessageType())){
            ((MessageViewHolder)holder).imgSign.setImageResource(R.drawable.message_new_money);
        }else if("1".equals(info.getMessageType())){
            ((MessageViewHolder)holder).imgSign.setImageResource(R.drawable.message_new_money);
        }else if("2".equals(info.getMessageType())){
            ((MessageViewHolder)holder).imgSign.setImageResource(R.drawable.message_new_time);
        }else if("3".equals(info.getMessageType())){
            ((MessageViewHolder)holder).imgSign.setImageResource(R.drawable.message_new_money);
        }else if("4".equals(info.getMessageType())){
            ((MessageViewHolder)holder).imgSign.setImageResource(R.drawable.message_new_card);
        }

        ((MessageViewHolder)holder).tvTime.setText(info.getTime());
        ((MessageViewHolder)holder).tvMessage.setText(info.getMessage());
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so a caller that changes that list must notify the
        // adapter.
        return this.list.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView imgBlue;
        public ImageView imgSign;
        public TextView tvTime;
        public TextView tvMessage;

        public MessageViewHolder(View itemView) {
            super(itemView);
            imgBlue = (ImageView) itemView.findViewById(R.id.img_little_blue);
            imgSign = (ImageView) itemView.findViewById(R.id.img_message_sign);
            tvTime = (TextView) itemView.findViewById(R.id.tv_message_time);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_message_new);
            // The whole row is the click target, and this holder is its handler.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is read when the click happens, so one set after the rows are bound
            // still applies. With no listener a tap does nothing.
            if(listener!=null){
                listener.onItemClicked(NXMessageListAdapter.this,getAdapterPosition());
            }
        }
    }


    /**
     * Holds one listener, and a later call replaces it.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener){
        this.listener = listener;
    }


    public interface OnRecyclerViewItemClickListener{
        void onItemClicked(NXMessageListAdapter adapter,int position);
    }
}
