/*
 * Holds a message list row's icon and three text views (title, summary and time), found once so
 * that row binding can reuse them.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

/**
 * 消息列表管理
 *
 */
public class MessageListItemHolder {
    private ImageView imageView ;
    private TextView titleTV ;
    private TextView summaryTV ;
    private TextView optimeTV ;
    /**
     * Each id must exist in the passed row view with the matching widget type, or the cast or
     * later use of the getter fails.
     */
    public MessageListItemHolder(View view) {
        imageView = (ImageView) view.findViewById(R.id.messageList_IV);
        titleTV = (TextView) view.findViewById(R.id.messageList_title_TV);
        summaryTV = (TextView) view.findViewById(R.id.messageList_summary_TV);
        optimeTV = (TextView) view.findViewById(R.id.messageList_optime_TV);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getSummaryTV() {
        return summaryTV;
    }

    public TextView getOptimeTV() {
        return optimeTV;
    }
}
