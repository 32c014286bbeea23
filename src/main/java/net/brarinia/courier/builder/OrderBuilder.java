/*
 * Builds the new-order alert: a high-importance channel with lights, badge, vibration, public
 * lock-screen visibility and a sound from an app resource, plus a tap intent chosen by
 * returnIntent. build sets the channel id and the sound URI first because the channel constructed
 * below reads both. The same URI is then handed to the base build.
 */
package net.brarinia.courier.builder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import kelvin.framework.utils.ActivityStackManager;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.ui.activity.MainActivity;
import net.brarinia.courier.ui.activity.MessageActivity;
import net.brarinia.courier.ui.activity.StartupActivity;
import net.brarinia.courier.ui.activity.WebActivity;
import net.brarinia.courier.utils.NotifyUtil;

/**
 * 有新订单时提示音和震动
 */
public class OrderBuilder extends BaseBuilder {

    @Override
    public void build(Uri sound) {

        setChanelId("订单通知");
        setContentIntent(returnIntent(IApplication.getAppContext(), 1));
        soundUri = Uri.parse("android.resource://" + NotifyUtil.context.getPackageName() + "/2131492865");
        // Channels exist only from API 26, so earlier versions skip this whole block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(chanelId, chanelId, NotificationManager.IMPORTANCE_HIGH);
            mChannel.shouldShowLights();
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mChannel.setBypassDnd(true);
            mChannel.canBypassDnd();
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            mChannel.canShowBadge();
            mChannel.enableVibration(true);

            mChannel.getAudioAttributes();
            mChannel.getGroup();
            // Once a channel id exists, creating it again keeps the sound and importance the
            // system already stored for it.
            NotifyUtil.getNm().createNotificationChannel(mChannel);
        }
        setDefaults(false);
        super.build(soundUri);
    }

    /**
     * Opens StartupActivity when the stack manager reports no live activities. Otherwise it picks
     * a screen by intentCode: 1 and 3 open MainActivity, 2 gives an empty intent, 4 opens
     * MessageActivity, and 5 opens WebActivity with empty url and title extras.
     */
    public static PendingIntent returnIntent(Context context, int intentCode) {

        Intent intent = null;
        try {

            // A null stack manager skips this check and falls through to the switch.
            if (ActivityStackManager.getInstance() != null && ActivityStackManager.getInstance().stackSize() <= 0) {
                intent = new Intent(context, StartupActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
                return pi;
            }
            switch (intentCode){
                case 1:
                    intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;
                case 2:
                    intent = new Intent();
                    break;
                case 3:
                    intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;
                case 4:
                    intent = new Intent(context, MessageActivity.class);
                    break;
                case 5:
                    intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", "");
                    intent.putExtra("titleName","");
                    break;
            }
        } catch (Exception e) {
            // Any exception while picking the intent falls back to the same StartupActivity launch
            // used when the stack is empty.
            intent = new Intent(context, StartupActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
            return pi;
        }

        // Every branch uses request code 0 and flag 0, so the system tells these PendingIntents
        // apart by the intent's target, not its extras.
        PendingIntent res =PendingIntent.getActivity(context, 0, intent, 0);
        return res;
    }
}
