/*
 * Turns the base notification into big-text style, using the content text as the long body and
 * this class's own summary text.
 */
package net.brarinia.courier.builder;

import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class BigTextBuilder extends BaseBuilder {

    CharSequence summaryText;


    @Override
    public void build(Uri sound) {

        super.build(null);

        cBuilder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(contentTitle)
                .bigText(contentText)
                .setSummaryText(summaryText));
    }
}
