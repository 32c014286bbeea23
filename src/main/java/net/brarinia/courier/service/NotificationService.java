/*
 * Receives order notification intents, both as start commands and as OrderNotificationEvent posts
 * on the EventBus. It hands each one to OrderNotificationManager or NotifyUtil according to its
 * action. The service subscribes in onCreate and unsubscribes in onDestroy, so it hears events
 * only while it exists. onStartCommand feeds the starting intent through the same handler.
 */
package net.brarinia.courier.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.briteria.heberer.ipaikuaidi.express.R;

import net.brarinia.courier.event.OrderNotificationEvent;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.utils.NotifyUtil;
import net.brarinia.courier.utils.OrderNotificationManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 推送处理服务
 */

public class NotificationService extends Service {
    private String TAG = "推送通知服务";

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, null == intent ? ("intent=null\tflags=" + flags + "\tstartId=" + startId) : intent.toString());
        // A push that starts the service posts its event before onCreate registers. A screen that
        // took that post has recorded the order id, so OrderNotificationManager drops the repeat.
        if (null != intent) orderNotificationEvent(new OrderNotificationEvent(intent));
        // START_STICKY asks the system to recreate the service after it is killed, and such a
        // restart may pass a null intent, which is why the null check above is needed.
        return START_STICKY;
    }

    /**
     * Runs on the main thread with priority 1, so it is delivered ahead of default-priority
     * subscribers of the same thread mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void orderNotificationEvent(OrderNotificationEvent event) {
        Log.d(TAG, "订单通知事件");
        // Events not marked successful, and events without an intent or an action, are ignored.
        if (!event.isSuccess) return;
        Intent intent = event.data;
        if (null == intent) return;
        String action = intent.getAction();
        Log.e(TAG, "接收\n" + intent.toString() + "\naction=" + action);
        if (TextUtils.isEmpty(action)) return;
        switch (action) {
            case "com.pridania.express.utils.receiver.PUSH_ORDER_MESSAGE":
            case "com.pridania.express.utils.receiver.PUSH_MESSAGE_RECEIVED":
            case "com.pridania.express.utils.receiver.MPUSH_ORDER_MESSAGE": //小米推送
            case "cn.jpush.android.intent.MESSAGE_RECEIVED": // 极光推送
                OrderNotificationManager.getInstance().orderStatus(intent);
                break;
            case "com.pridania.express.utils.receiver.MAIN_ORDER_MESSAGE":
            case "com.pridania.express.utils.receiver.SOCKET_ORDER_MESSAGE": //socket推送
                OrderNotificationManager.getInstance().isNotification(intent, true);
                break;
            case "com.pridania.express.utils.receiver.SOCKET_ORDER_NOTIFICATION":
                // The socket notification is shown only when timeInterval returns true.
                if (OrderNotificationManager.getInstance().timeInterval())
                    NotifyUtil.buildOrder(2, R.mipmap.ic_launcher, "阿拉递订单推送", "您的附近有新的订单，请赶紧抢单吧！").setForgroundService().setHeadup().show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
