/*
 * Produces a silent, minimum-priority notification for a foreground service, hidden from the lock
 * screen, with id 0 and the launcher icon.
 */
package net.brarinia.courier.builder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.briteria.heberer.ipaikuaidi.express.R;

import net.brarinia.courier.utils.NotifyUtil;

/**
 * @utils 前台服务通知
 */
public class ForegroundBuilder extends BaseBuilder{

    /**
     * 构建前台服务使用的静音通知
     * @return
     */
    public Notification getNotification() {
        // Each chained setter returns the builder, so all base settings are applied before the
        // channel is set up and build runs.
        BaseBuilder builder = setBase(R.mipmap.ic_launcher, "正在获取订单", "阿拉递运行中")
                .setForgroundService()
                .setPriority(Notification.PRIORITY_MIN)
                .setLockScreenVisiablity(Notification.VISIBILITY_SECRET)
                .setId(0);
        chanelId = "获取订单推送";
        builder.setChanelId("获取订单推送");
        // Channels exist only from API 26. There the channel is created with importance NONE and
        // no sound. Older versions get only the priority and visibility set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String chanelName = chanelId;//推荐填入值和上面的一样
            NotificationChannel mChannel = new NotificationChannel(chanelId, chanelName, NotificationManager.IMPORTANCE_NONE);
            mChannel.setSound(null, null);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotifyUtil.getNm().createNotificationChannel(mChannel);
        }
        setAction(false, false, false);
        build(null);

        getcBuilder().build().sound = null;
        return getcBuilder().build();
    }
}
