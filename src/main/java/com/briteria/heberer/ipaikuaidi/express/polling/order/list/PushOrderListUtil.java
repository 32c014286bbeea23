/*
 * Builds and posts the status-bar notifications for new orders, order progress, payment completion
 * and web-page messages. Each posting method gets a builder from channelId, which on API 26+ first
 * creates a high-importance channel named after the notification type. It then sets the text and a
 * tap intent from returnIntent, adjusts sound, vibration and lights on the built Notification, and
 * posts it. The order methods share static state: pushNum is a running count shown as the
 * notification number, pushId records the id last posted so resetPushNum can cancel it, and
 * pushFlag gates PushNotify until reset.
 */
package com.briteria.heberer.ipaikuaidi.express.polling.order.list;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import com.pridania.express.presenter.PlaySoundAndVibrate;
import com.pridania.express.utils.TimeUtils;
import com.pridania.express.view.activity.StartupActivity;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.activity.MainActivity;
import com.briteria.heberer.ipaikuaidi.express.activity.MessageActivity;
import com.briteria.heberer.ipaikuaidi.express.activity.WebActivity;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

public class PushOrderListUtil {

    /**
     * Incremented before each use, so the first post shows 1; only resetPushNum sets it back to
     * zero.
     */
    private static int pushNum = 0;
    /**
     * While true, PushNotify posts nothing; resetPushNum sets it back to false.
     */
    private static boolean pushFlag = false;
    /**
     * Id most recently posted by the order methods; it starts at 1.
     */
    public static int pushId = 1;
    private static PlaySoundAndVibrate playSound;
    /**
     * Read once when the class is initialised, so a later change to the setting does not reach
     * notifications posted by this class in the same process.
     */
    private static boolean ongoing = AppSetting.getInstance().getBoolean(Constant.SETTING_ONGOING, false);
    // 获取当前手机系统版本号
    private static int SDK_INT = Build.VERSION.SDK_INT;
    // 系统版本是否大于等于5.0
    private static boolean isLollipop = false;
    private static PowerManager pm;

    static {
        // SDK_INT above 20 means API 21 or later, where category and lock-screen visibility can be
        // set.
        if (SDK_INT > 20) {
            isLollipop = true;
        }
    }


    public static void resetPushNum(Context context){
        // Cancels only the id held in pushId, i.e. the last order notification posted, then clears
        // the count and the PushNotify gate.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(pushId);
        pushNum = 0;
        pushFlag = false;
    }

    //推送带有声音默认设置的推送通知
    public static void pushNotifyDefaults(Context context, int pushId, int juli) {
        // Built once with the first caller's context and kept in the static field.
        if(playSound == null){
            playSound = new PlaySoundAndVibrate(context);
        }
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder mBuilder = channelId(context, mNotificationManager, "订单通知");
        // Distances above 999 m are shown in whole kilometres by integer division, e.g. juli 1500
        // gives "1公里" and 999 gives "999米".
        mBuilder.setContentTitle("阿拉递订单推送")//设置通知栏标题
                .setContentText("您附近 " + (juli > 999 ? (juli / 1000) + "公里" : (juli + "米")) + " 有新订单，请赶紧抢单吧！") // 设置通知栏显示内容
                .setContentIntent(returnIntent(context, pushId)) //设置通知栏点击意图
                .setNumber(++pushNum) //设置通知集合的数量
                .setTicker("您的附近有新订单，请赶紧抢单吧！") //通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setOngoing(ongoing) //设置为一个正在进行的通知，True为不可拖动清除，默认为false
                .setPriority(Notification.PRIORITY_MAX) //设置该通知优先级
                .setSmallIcon(R.mipmap.ic_launcher);//设置通知小ICON
        if(isLollipop) {
            mBuilder.setCategory(Notification.CATEGORY_SYSTEM)
                    .setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        // The custom sound comes from the app's raw resource; the defaults and flags below are
        // OR-ed in so that bits already set are kept.
        Notification notify = mBuilder.build();
        // 自定义声音
        notify.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.n_sound);
        notify.defaults |= 8;
        notify.defaults |= Notification.DEFAULT_LIGHTS;
        notify.defaults |= Notification.DEFAULT_VIBRATE;
        notify.flags |= Notification.FLAG_SHOW_LIGHTS;
        notify.flags |= Notification.FLAG_AUTO_CANCEL; //点击通知后自动取消
        // Recording the id lets resetPushNum cancel this notification later; posting again with
        // the same id replaces the one shown.
        PushOrderListUtil.pushId = pushId;
        mNotificationManager.notify(pushId, notify);
    }

    //推送不带日程通知提示的推送通知
    public static void PushNotify(Context context, int pushId){
        // The whole method is skipped while pushFlag is set, including the count increment.
        if(!pushFlag){
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder mBuilder = channelId(context, mNotificationManager, "订单通知");
            mBuilder.setContentTitle("阿拉递通知")//设置通知栏标题
                    .setContentText("您的附近有新的订单，请赶紧抢单吧！") // 设置通知栏显示内容
                    .setContentIntent(returnIntent(context, pushId)) //设置通知栏点击意图
                    .setNumber(++pushNum) //设置通知集合的数量
                    .setOngoing(ongoing) //设置为一个正在进行的通知．
                    .setPriority(Notification.PRIORITY_MAX) //设置该通知优先级
                    .setTicker("阿拉递通知:您的附近有新订单，请赶紧抢单吧！") //通知首次出现在通知栏，带上升动画效果的
                    .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                    .setSmallIcon(R.mipmap.ic_launcher);//设置通知小ICON
            if(isLollipop) {
                mBuilder.setCategory(Notification.CATEGORY_SYSTEM)
                        .setVisibility(Notification.VISIBILITY_PUBLIC);
            }
            Notification notify = mBuilder.build();
            // 自定义声音
            notify.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.n_sound);
            // Vibration pattern: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300 ms; the
            // green LED blinks 300 ms on and 1000 ms off.
            notify.vibrate = new long[]{0, 100, 200, 300};
            notify.ledARGB = Color.GREEN;
            notify.ledOnMS = 300;
            notify.ledOffMS = 1000;
            notify.flags |= Notification.FLAG_AUTO_CANCEL; //点击通知后自动取消
            PushOrderListUtil.pushId = pushId;
            mNotificationManager.notify(pushId, notify); //id是应用中通知的唯一标识，最后一句显示通知
        }
    }

    //已出发·去接头 通知样式（订单表示：未完成）
    public static void PushNotifyStart(Context context, String title, String message, int pushId){
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses its own channel, which channelId gives no custom sound, and DEFAULT_SOUND below;
        // setOngoing(false) lets the user swipe the notification away.
        Notification.Builder mBuilder = channelId(context, mNotificationManager, "未完成订单通知");
        mBuilder.setContentTitle(title)//设置通知栏标题
               .setContentText(message) // 设置通知栏显示内容
                .setContentIntent(returnIntent(context, pushId)) //设置通知栏点击意图
                .setTicker("阿拉递有新消息了") //通知首次出现在通知栏，带上升动画效果的
                .setNumber(++pushNum) //设置通知集合的数量
                .setOngoing(false) //不设置为正在进行的通知.
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setSmallIcon(R.mipmap.ic_launcher);//设置通知小ICON
        Notification notify = mBuilder.build();
        notify.vibrate = new long[]{0, 100, 200, 300};
        notify.ledARGB = Color.GREEN;
        notify.ledOnMS = 300;
        notify.ledOffMS = 1000;
        notify.defaults |= Notification.DEFAULT_SOUND;
        notify.flags |= Notification.FLAG_AUTO_CANCEL; //点击通知后自动取消
        PushOrderListUtil.pushId = pushId;
        mNotificationManager.notify(pushId, notify); //id是应用中通知的唯一标识，最后一句显示通知

    }

    //已完成通知 通知样式
    public static void PushNotifComplete(Context context, String title, String message, int pushId){
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Same as PushNotifyStart, but on the payment channel and without setNumber, so pushNum is
        // left unchanged.
        Notification.Builder mBuilder = channelId(context, mNotificationManager, "订单支付通知");
        mBuilder.setContentTitle(title)//设置通知栏标题
                .setContentText(message) // 设置通知栏显示内容
                .setContentIntent(returnIntent(context, pushId)) //设置通知栏点击意图
                .setTicker("阿拉递有新消息了") //通知首次出现在通知栏，带上升动画效果的
                .setOngoing(false) //不设置为正在进行的通知.
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setSmallIcon(R.mipmap.ic_launcher);//设置通知小ICON
        Notification notify = mBuilder.build();
        notify.vibrate = new long[]{0, 100, 200, 300};
        notify.ledARGB = Color.GREEN;
        notify.ledOnMS = 300;
        notify.ledOffMS = 1000;
        notify.defaults |= Notification.DEFAULT_SOUND;
        notify.flags |= Notification.FLAG_AUTO_CANCEL; //点击通知后自动取消
        PushOrderListUtil.pushId = pushId;
        mNotificationManager.notify(pushId, notify); //id是应用中通知的唯一标识，最后一句显示通知

    }


    public static void activityNotifComplete(Context context, String title, String message, String url) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = channelId(context, notificationManager, "消息通知");
        // The id from TimeUtils serves as both the notification id and the PendingIntent request
        // code, so messages with different ids keep their own url extras; pushId and pushNum are
        // not touched.
        int mNotificationId = TimeUtils.getNowTime(14);
        Intent intent = new Intent(context, WebActivity.class);
        // WebActivity receives the action and the url and titleName extras on tap;
        // FLAG_UPDATE_CURRENT replaces the extras in a matching PendingIntent.
        intent.setAction("notify");
        intent.putExtra("url", url);
        intent.putExtra("titleName", title);
        builder.setTicker(title)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(PendingIntent.getActivity(context, mNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(Notification.PRIORITY_MAX);
        Notification notify = builder.build();
        notify.defaults |= Notification.DEFAULT_SOUND;
        notify.defaults |= Notification.DEFAULT_VIBRATE;
        notify.defaults |= Notification.DEFAULT_LIGHTS;
        notify.flags |= Notification.FLAG_SHOW_LIGHTS;
        notificationManager.notify(mNotificationId, notify);
    }


    /**
     * On API 26+ returns a builder bound to a channel whose id equals its display name, so each of
     * the four names used here maps to one channel. Only the 订单通知 channel gets the custom sound.
     * On those versions the channel's sound, lights and vibration decide how a notification
     * alerts, and recreating an existing id does not change its sound or importance.
     */
    private static Notification.Builder channelId(Context context, NotificationManager notificationManager, String chanelName) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = chanelName;

            // 创建一个渠道
            NotificationChannel channel = new NotificationChannel(channelId, chanelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.enableVibration(true);
            if ("订单通知".equals(chanelName)) {
                // 订单通知渠道使用自定义提示音
                channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.n_sound), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            notificationManager.createNotificationChannel(channel);

            // The channel builder takes the application context; older versions use the caller's
            // context with no channel.
            builder = new Notification.Builder(context.getApplicationContext(), channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder;
    }

    /**
     * Picks the screen a tap opens. With no activity on AppManager's stack, or if the lookup
     * throws, it opens the startup screen in a new cleared task. Otherwise it goes by pushId: 1
     * and 3 open MainActivity, 2 an empty Intent, 4 MessageActivity, and 5 WebActivity with an
     * empty url and title; any other pushId leaves intent null.
     */
    public static PendingIntent returnIntent(Context context, int pushId) {

        Intent intent = null;
        try {
            // If getInstance() returns null the test fails and the pushId branches run.
            if (AppManager.getInstance() != null && AppManager.getInstance().stackSize() <= 0) {
                intent = new Intent(context, StartupActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                if (pushId == 1) {
                    intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (pushId == 2) {
                    intent = new Intent();
                } else if (pushId == 3) {
                    intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (pushId == 4) {
                    intent = new Intent(context, MessageActivity.class);
                } else if(pushId == 5) {
                    intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url","");
                    intent.putExtra("titleName","");
                }
            }
        } catch (Exception ex) {
            intent = new Intent(context, StartupActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Request code 0 with flags 0: an equal existing PendingIntent (same action and target,
        // extras not compared) is reused with its original extras.
        return PendingIntent.getActivity(context, 0, intent, 0);
    }
}
