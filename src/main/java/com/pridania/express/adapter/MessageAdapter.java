/*
 * Shows a list of MessageInfo entries as RecyclerView rows, each with an optional image, a title,
 * a time, the content and a details marker. Each row view made in onCreateViewHolder gets this
 * adapter as its click listener. onBindViewHolder stores the row's MessageInfo in the view tag,
 * and onClick reads that tag back and passes it to the registered OnItemClickListener.
 */
package com.pridania.express.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pridania.express.model.MessageInfo;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;

import java.text.SimpleDateFormat;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolde> implements View.OnClickListener {
    /**
     * Used both to reach the window service for the screen width and as the Glide lifecycle owner
     * for image loads.
     */
    private Activity activity;
    private List<MessageInfo> messageInfoList;
    /**
     * Stays null until setOnItemClickListener is called, and onClick does nothing while it is
     * null.
     */
    private OnItemClickListener listener;

    public MessageAdapter(Activity activity, List<MessageInfo> messageInfoList) {
        this.activity = activity;
        this.messageInfoList = messageInfoList;
    }

    class MessageViewHolde extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleTV, contentTV, optimeTV, detailsTV;

        public MessageViewHolde(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.messagetItem_IV);
            this.titleTV = (TextView) itemView.findViewById(R.id.messagetItem_title_TV);
            this.contentTV = (TextView) itemView.findViewById(R.id.messageItem_content_TV);
            this.optimeTV = (TextView) itemView.findViewById(R.id.messagetItem_optime_TV);
            this.detailsTV = (TextView) itemView.findViewById(R.id.messageItem_details_TV);
        }
    }

    @Override
    public MessageViewHolde onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        // One listener serves every row, so the clicked item is found through the tag set in
        // onBindViewHolder rather than through a position.
        view.setOnClickListener(this);
        MessageViewHolde viewHolder = new MessageViewHolde(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolde holder, int position) {
        MessageInfo messageInfo = messageInfoList.get(position);
        String imgUrl = messageInfo.getImg();
        // Rows are recycled, so both branches set the visibility; a row without an image must hide
        // the view that a previous binding made visible.
        if (!TextUtils.isEmpty(imgUrl)) {
            holder.imageView.setVisibility(View.VISIBLE);
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
            // The image height is three fifths of the display width, e.g. a width of 1080 px gives
            // 1080 * 3 / 5 = 648 px, with integer division dropping any fraction.
            linearParams.height = width * 3 / 5;
            Log.e(getClass().getSimpleName(), "");
            Glide.with(activity).load(imgUrl).placeholder(R.mipmap.loading).error(R.mipmap.loading_error).diskCacheStrategy(DiskCacheStrategy.RESULT).fitCenter().into(holder.imageView);

        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        holder.titleTV.setText(messageInfo.getTitle());
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm");
        // Optime is in seconds and SimpleDateFormat expects milliseconds. Multiplying by a long
        // literal keeps the product in long range even when optime is an int.
        String dateString = formatter.format(messageInfo.getOptime() * 1000L);
        holder.optimeTV.setHint(dateString);
        holder.contentTV.setHint(messageInfo.getContent());
        // The details marker appears only when the message has a non-empty URL.
        holder.detailsTV.setVisibility(TextUtils.isEmpty(messageInfo.getUrl()) ? View.GONE : View.VISIBLE);
        // onClick passes this tag to the listener, so it must be set on every bind to match the
        // row's current item.
        holder.itemView.setTag(messageInfo);
    }

    @Override
    public int getItemCount() {
        return messageInfoList.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, (MessageInfo) v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, MessageInfo messageInfo);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
