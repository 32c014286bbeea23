/*
 * Shows messages in a RecyclerView, one row per entry of the list given to the constructor, which
 * is kept by reference. onCreateViewHolder inflates a row and makes this adapter its click
 * listener. onBindViewHolder fills the row and stores the MessageInfo in the row's tag. onClick
 * reads that tag back and passes the message to the listener set through setOnItemClickListener.
 * Read messages show their title and content as hints and hide the unread marker. Unread messages
 * show them as text and keep the marker visible.
 */
package net.brarinia.courier.ui.adapter;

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
import com.briteria.heberer.ipaikuaidi.express.R;

import java.text.SimpleDateFormat;
import java.util.List;

import net.brarinia.courier.bean.MessageInfo;

/**
 * getItemCount reads the caller's list directly, so the caller must notify the adapter after
 * changing that list.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolde> implements View.OnClickListener {
    private Activity activity;
    private OnItemClickListener listener;
    private List<MessageInfo> messageInfoList;

    public MessageAdapter(Activity activity, List<MessageInfo> messageInfos) {
        this.activity = activity;
        messageInfoList = messageInfos;
    }

    @Override
    public MessageViewHolde onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        // One adapter instance listens on every row. A row knows its message only through the tag
        // set in onBindViewHolder, so a click reports the message most recently bound to that row.
        view.setOnClickListener(this);
        return new MessageViewHolde(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolde holder, int position) {
        MessageInfo messageInfo = messageInfoList.get(position);

        // The same strings move between text and hint, and the other slot is cleared each time.
        // Rows are recycled, so without the clearing a row last bound to an unread message would
        // keep its old text and hide the hint.
        if (messageInfo.isReaded()) {
            holder.titleTV.setHint(messageInfo.getTitle());
            holder.titleTV.setText("");
            holder.contentTV.setHint(messageInfo.getContent());
            holder.contentTV.setText("");
        } else {
            holder.titleTV.setText(messageInfo.getTitle());
            holder.titleTV.setHint("");
            holder.contentTV.setText(messageInfo.getContent());
            holder.contentTV.setHint("");
        }
        // The marker is GONE for read messages, so it also takes no space.
        holder.isReadedV.setVisibility(messageInfo.isReaded() ? View.GONE : View.VISIBLE);

        String img_url = messageInfo.getImg_url();
        // The image view is shown only for a non-empty img_url. Otherwise it is set to GONE, which
        // hides any drawable left from a recycled row.
        if (!TextUtils.isEmpty(img_url)) {
            holder.imageView.setVisibility(View.VISIBLE);
            // Glide.with(activity) ties the load to the activity's lifecycle. A failed load shows
            // bg_msg_loading_error. DiskCacheStrategy.RESULT caches the transformed image.
            Glide.with(activity).load(img_url)
                    .error(R.mipmap.bg_msg_loading_error)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .fitCenter()
                    .into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        // Uses the default locale and time zone and is built anew on each bind. The pattern gives
        // month/day hour:minute.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm");
        long time = messageInfo.getSend_time();
        // send_time is in seconds, and format expects milliseconds. For example, 90 becomes 90000.
        String sendTime = dateFormat.format(time * 1000l);
        holder.optimeTV.setHint(sendTime);
        // The formatted time is kept as a hint, but the view is hidden, so it is never displayed.
        holder.optimeTV.setVisibility(View.GONE);
        // The content text and the image are exclusive: content is shown only when there is no
        // img_url.
        holder.contentTV.setVisibility(TextUtils.isEmpty(img_url) ? View.VISIBLE : View.GONE);
        // imageLL depends on getUrl(), a separate field from img_url.
        holder.imageLL.setVisibility(TextUtils.isEmpty(messageInfo.getUrl()) ? View.GONE : View.VISIBLE);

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

    /**
     * Sets the height to three fifths of the display width, using integer math: 1080 gives 648. It
     * casts the params, so the ImageView must sit in a LinearLayout, or a ClassCastException
     * follows. The height is written into the existing params object.
     */
    public void setHeight(ImageView imageView) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        para.height = width * 3 / 5;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the hierarchy
     * again.
     */
    class MessageViewHolde extends RecyclerView.ViewHolder {
        private TextView titleTV;
        private TextView contentTV;
        private LinearLayout imageLL;
        private ImageView imageView;
        private TextView optimeTV;
        private View isReadedV;

        public MessageViewHolde(View itemView) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.messagetItem_title_TV);
            contentTV = (TextView) itemView.findViewById(R.id.messageItem_content_TV);
            imageLL = (LinearLayout) itemView.findViewById(R.id.messagetItem_LL);
            imageView = (ImageView) itemView.findViewById(R.id.messagetItem_IV);
            optimeTV = (TextView) itemView.findViewById(R.id.messagetItem_optime_TV);
            isReadedV = itemView.findViewById(R.id.messagetItem_isReaded_V);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, MessageInfo messageInfo);
    }
}
