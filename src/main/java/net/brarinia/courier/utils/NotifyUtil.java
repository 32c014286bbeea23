/*
 * Keeps process-wide statics for a Context and the NotificationManager, and is the entry point for
 * building notifications. init stores the application context when there is one. getNm runs init
 * from IApplication if init has not yet happened. Both builder methods call getNm first, so the
 * statics are set before a builder is created.
 */
package net.brarinia.courier.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.builder.BaseBuilder;
import net.brarinia.courier.builder.ForegroundBuilder;
import net.brarinia.courier.builder.OrderBuilder;

/**
 * 通知工具：持有Context和NotificationManager，提供各类通知的构建入口
 */
public class NotifyUtil {

    public static Context context;

    private static NotificationManager nm;

    public static void init(Context appContext) {
        // The application context is preferred because it lives as long as the process, so the
        // static field does not hold an Activity. The given context is the fallback when none is
        // returned.
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManager getNm() {
        // 服务可能先于IApplication.init里的NotifyUtil.init启动
        if (nm == null)
            init(IApplication.getAppContext());
        return nm;
    }

    /**
     * 前台服务（SocketService、后台定位）使用的静音通知
     */
    public static Notification notificationForeground() {
        getNm();
        return new ForegroundBuilder().getNotification();
    }

    /**
     * 新订单通知（自定义提示音，点击进入首页），调用show()发出
     */
    public static BaseBuilder buildOrder(int id, int smallIcon, CharSequence contentTitle, CharSequence contentText) {
        getNm();
        // The builder is returned unsent. The id given here is the one the notification is shown
        // under.
        return new OrderBuilder().setBase(smallIcon, contentTitle, contentText).setId(id);
    }
}
