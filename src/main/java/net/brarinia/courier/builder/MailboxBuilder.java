/*
 * Shows the queued messages as inbox lines. It also derives a count string that serves as the
 * summary and the content text, and as the ticker when none was set.
 */
package net.brarinia.courier.builder;

import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * @utils 信箱形式Notification
 */

public class MailboxBuilder extends BaseBuilder {
    ArrayList<String> messageList;

    /**
     * The list is created on first use, and duplicates are kept in call order.
     */
    public MailboxBuilder addMsg(String info) {
        if (messageList == null) {
            messageList = new ArrayList<>();
        }
        messageList.add(info);
        return this;
    }

    @Override
    public void build(Uri sound) {

        super.build(null);

        NotificationCompat.InboxStyle mInboxStyle = new NotificationCompat.InboxStyle();
        for (String s : messageList) {
            mInboxStyle.addLine(s);
        }

        // With three queued messages, the count string starts with "[3]".
        String count = "[" + messageList.size() + "]"+"条信息";
        mInboxStyle.setSummaryText(count);
        cBuilder.setStyle(mInboxStyle);
        cBuilder.setContentText("你有" + count);

        if (TextUtils.isEmpty(ticker)) {
            cBuilder.setTicker(count);//先显示在顶部
        }
    }
}
