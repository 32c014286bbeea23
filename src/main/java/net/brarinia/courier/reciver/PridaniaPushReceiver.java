/*
 * Takes push broadcasts, turns order pushes into an OrderNotificationInfo and passes them on as an
 * order notification intent. onReceive sorts broadcasts by action. The order push action carries
 * the info as a serializable extra. The pass-through message action carries JSON, which newMessage
 * parses. Both reach newOrder. It keeps only orders that are within the distance limit and differ
 * from the last one forwarded. It starts NotificationService if that service is not running, then
 * posts the same intent on the EventBus.
 */
package net.brarinia.courier.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import kelvin.framework.net.GsonUtils;

import pridania.OrderNotificationInfo;
import pridania.utils.Log;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.event.OrderNotificationEvent;
import net.brarinia.courier.service.NotificationService;
import net.brarinia.courier.service.ServiceHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 推送广播接收
 */

public class PridaniaPushReceiver extends BroadcastReceiver {
    private final String TAG = "推送广播";
    /**
     * Holds the last parsed order; each push overwrites it before it is handed to newOrder.
     */
    private OrderNotificationInfo latLong;
    /**
     * Static, so the last forwarded order id outlives this receiver instance; it starts at 0, so a
     * first order with id 0 is dropped as a repeat.
     */
    private static int orderID;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, null != intent ? intent.toString() : "intent=null");
        if (null == intent) return;
        if (TextUtils.isEmpty(intent.getAction())) return;
        // Both programs' receivers are declared in the one manifest: under the express program
        // (no IApplication) the push belongs to its own receiver.
        if (IApplication.getInstance() == null) return;
        String action = intent.getAction();
        switch (action) {
            case "com.pridania.express.utils.receiver.MPUSH_ORDER_MESSAGE":
                Log.e(TAG, "小米");
                latLong = (OrderNotificationInfo) intent.getSerializableExtra("com.pridania.express.ORDER_NOTIFICATION");
                newOrder(context, 1, latLong);
                break;
            case "cn.jpush.android.intent.MESSAGE_RECEIVED": // 透传
                Bundle extras = intent.getExtras();
                if (null == extras) return;
                newMessage(context, extras);
                break;
            case "cn.jpush.android.intent.NOTIFICATION_RECEIVED"://通知到达
                Log.e(TAG, "通知");
                break;
        }
    }

    /**
     * 透传消息处理，内容类型为 "1" 时按订单处理
     */
    private void newMessage(Context context, Bundle bundle) {
        String title = bundle.getString("cn.jpush.android.TITLE");
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String contentType = bundle.getString("cn.jpush.android.CONTENT_TYPE");
        // A missing content type maps to the empty string so the switch never sees null; only "1"
        // is treated as an order.
        switch (null == contentType ? "" : contentType) {
            case "1":
                String extra = bundle.getString("cn.jpush.android.EXTRA");
                try {
                    latLong = GsonUtils.getInstance().fromJson(extra, OrderNotificationInfo.class);
                } catch (Exception e) {
                    // Malformed or absent JSON is treated as no order, so the push is skipped
                    // instead of throwing out of the receiver.
                    latLong = null;
                }
                if (latLong == null) break;
                latLong.title = title;
                latLong.message = message;
                newOrder(context, 1, latLong);
                break;
        }
        Log.e(TAG, "极光newMessage\t" + contentType);
    }

    /**
     * 新订单数据处理
     */
    private void newOrder(Context context, int event, OrderNotificationInfo information) {
        if (event != 1) return;
        if (null == information) return;
        double distance = IApplication.getLocation().calculateOrderDistance(information.getLng(), information.getLat());
        if (!distanceJudgment(distance)) return;
        // Only a repeat of the immediately previous id is dropped: ids 5, 5 pass once, but 5, 6, 5
        // pass three times.
        if (orderID == information.getOrder_id()) return;
        orderID = information.getOrder_id();
        Intent intent = new Intent("com.pridania.express.utils.receiver.PUSH_ORDER_MESSAGE");
        intent.setClass(context, NotificationService.class);
        intent.putExtra("com.pridania.express.ORDER_NOTIFICATION", information);
        // The same intent serves as the start command and as the event payload, so the service
        // reads it the same way on both routes.
        if (!ServiceHelper.isServiceRunning(context, NotificationService.class))
            context.startService(intent);
        EventBus.getDefault().post(new OrderNotificationEvent(intent));
    }


    /**
     * 距离判断
     */
    private boolean distanceJudgment(double distance) {
        // The bound is inclusive: a distance of exactly 50000 passes, while 50000.5 does not.
        return distance <= 50000;
    }
}
