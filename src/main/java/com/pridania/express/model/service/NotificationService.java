/*
 * Background service that collects new-order pushes and decides, for each order, whether to raise
 * a local notification at once or to batch it for a socket query. Orders arrive as Intents, either
 * as the service's start intent or as an EventBus event on the main thread. orderNotificationEvent
 * routes each action: batched push actions go through orderStart, socket and main actions go
 * through isNotification in direct mode, and the socket-notification action only rings
 * PushOrderListUtil under the timeInterval throttle. getOrderList filters each order, then either
 * notifies and records its id in queryOrders or appends it to orders. orderStart later dedupes
 * orders into tmp, emits the batch on the shared socket and adds it to queryOrders, so an id is
 * not handled twice.
 */
package com.pridania.express.model.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.pridania.express.utils.TimeUtils;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.config.SocketConfig;
import com.briteria.heberer.ipaikuaidi.express.polling.order.list.PushOrderListUtil;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import pridania.OrderNotificationInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单快速推送通知
 */

public class NotificationService extends Service {

    /**
     * Minimum gap in milliseconds between two passes of timeInterval once the start window is
     * over.
     */
    private final long waitTime = 1000;
    private String TAG = "推送通知服务";
    /**
     * When true, getOrderList accepts an order whatever its distance. onStartCommand re-reads it
     * only while it is false, so a change to 1 is picked up but a change back to 0 is not seen
     * until the service is recreated.
     */
    private boolean isInside;
    /**
     * orders holds ids waiting for the next batch, tmp the deduplicated batch just emitted, and
     * queryOrders every id already notified or emitted, which getOrderList uses to skip repeats.
     */
    private List<Integer> orders, tmp, queryOrders;
    private Handler handler;
    private Socket mSocket;
    /**
     * Time of the last pass through the throttle; it starts at 0, so the first check after the
     * start window passes.
     */
    private long touchTime;
    private Long startTiem;
    /**
     * Last order id handed to getOrderList, compared with the next one to drop back-to-back
     * repeats.
     */
    private int orderId;

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
        super.onCreate();
        if (queryOrders == null)
            queryOrders = new ArrayList<>();
        // Setting value 1 means inside; any other value, including the default 0 when unset, means
        // not.
        isInside = AppSetting.getInstance().getInt(Constant.USER_IS_INSIDE, 0) == 1;
        startTiem = System.currentTimeMillis();
        // The socket comes from the application and is shared; this service only emits on it.
        mSocket = IpEpApplication.getInstance().getmSocket();
        orders = new ArrayList<>();
        tmp = new ArrayList<>();
        handler = new Handler();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, intent != null ? intent.toString() : "intent=null\tflags=" + flags
                + "\tstartId=" + startId);
        if (!isInside)
            isInside = AppSetting.getInstance().getInt(Constant.USER_IS_INSIDE, 0) == 1;
        // A push that starts the service posts its event before onCreate registers; its start
        // intent carries the same action.
        if (intent != null && intent.getAction() != null)
            orderNotificationEvent(intent);
        // START_STICKY lets the system recreate the service after it is killed and call this with
        // a null intent, which the checks above skip.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unregistering, events posted by PushService no longer reach this instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread both for EventBus posts and for direct calls from onStartCommand, so
     * handler, orders and queryOrders are used from one thread here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderNotificationEvent(Intent intent) {
        String action = intent.getAction();
        Log.e(TAG, intent.toString());
        Log.w(TAG, "action=" + action);
        switch (action) {
            case "cn.jpush.android.intent.MESSAGE_RECEIVED":
            case "com.pridania.express.utils.receiver.PUSH_ORDER_MESSAGE":
            case "com.pridania.express.utils.receiver.PUSH_MESSAGE_RECEIVED":
            case "com.pridania.express.utils.receiver.MPUSH_ORDER_MESSAGE":
                orderStart(intent);
                break;
            case "com.pridania.express.utils.receiver.SOCKET_ORDER_MESSAGE":
            case "com.pridania.express.utils.receiver.MAIN_ORDER_MESSAGE":
                isNotification(intent, true);
                break;
            case "com.pridania.express.utils.receiver.SOCKET_ORDER_NOTIFICATION":
                // Only rings; no order is read or recorded for this action.
                if (timeInterval()) PushOrderListUtil.PushNotify(this, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Batch size set by the latest orderStart call and read by every pending runnable.
     */
    int record;

    private void orderStart(Intent intent) {

        // Batched mode: a true result means the order was appended to orders. The runnable below
        // emits 500 ms later if orders still has the size stored in record. Because record is a
        // field, each runnable compares the value set by the latest call, not the one it was
        // posted with. Example: pushes at t=0 and t=200 ms leave record=2; at t=500 the first
        // runnable sees 2==2, emits both ids and clears orders; at t=700 the second sees size 0
        // and does nothing.
        if (isNotification(intent, false)) {
            if (orders != null && orders.size() > 0) {
                record = orders.size();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "记录数=" + record + "\t"
                                + (record == orders.size()) + "\t新单=" + Arrays.asList(new List[]{orders}));
                        if (record == orders.size()) {
                            tmp.clear();
                            // tmp gets a copy of the deduplicated ids, so clearing orders on the
                            // next line does not empty the batch being emitted.
                            tmp.addAll(removeDuplicate(orders));
                            orders.clear();
                            // Sends the user id and the whole batch as one socket event.
                            mSocket.emit(SocketConfig.orderStatus, IpEpApplication.getUserID(), tmp);
                            queryOrders.addAll(tmp);
                            // queryOrders grows for the life of the service; getOrderList rejects
                            // any id found in it.
                            queryOrders = removeDuplicate(queryOrders);
                        }
                    }
                }, 500);
            }

        } else {
            // In batched mode false means getOrderList rejected the order, so nothing was queued
            // and this only logs.
            if (queryOrders != null && queryOrders.size() > 0) {
                Log.w(TAG, queryOrders.size() + "\tqueryOrders=" + Arrays.asList(new List[]{queryOrders}));
            }
        }
    }

    /**
     * 服务启动5秒内总是放行，之后两次放行至少间隔 waitTime
     *
     * @return
     */
    private boolean timeInterval() {
        // Passes without touching touchTime while TimeUtils.interval(startTiem, 5000L) is true.
        // Otherwise it passes only if more than waitTime ms have gone since the last pass.
        // Example: with touchTime at 9,500 and now at 10,000 the gap is 500, not above 1000, so
        // false; at 10,600 the gap is 1,100, so it passes and sets touchTime to 10,600.
        boolean b = true;
        if (!TimeUtils.interval(startTiem, 5000L)) {
            long l = System.currentTimeMillis();
            if (l - touchTime > waitTime) {
                touchTime = l;
            } else {
                b = false;
            }
        }
        return b;
    }

    private boolean isNotification(Intent intent, boolean isNotification) {
        // timeInterval is evaluated first in both modes, so batched pushes also advance touchTime;
        // only direct mode is refused by it.
        if (!timeInterval() && isNotification) {
            return false;
        }
        // Every channel's info: the socket's and JPush's (this package's subclass) and MiPush's relay.
        OrderNotificationInfo info = (OrderNotificationInfo) intent.getSerializableExtra("com.pridania.express.ORDER_NOTIFICATION");
        return getOrderList(info, isNotification);
    }

    /**
     * @param info           订单信息
     * @param isNotification true,直接通知
     * @return true 已加入待查询的新单
     */
    private synchronized boolean getOrderList(OrderNotificationInfo info, boolean isNotification) {

        // A missing extra reads as null and is rejected here. Being synchronized, the filtering
        // runs one call at a time per service instance.
        if (info == null) return false;
        // The left operand reads the old orderId before the assignment stores the new one. This
        // rejects an order equal to the previous one and leaves orderId updated either way.
        if (orderId == (orderId = info.getOrder_id())) return false;
        // create_time is in seconds; the long literal keeps the multiplication to milliseconds from
        // overflowing int.
        if (TimeUtils.interval(info.getCreate_time() * 1000L)) {
            return false;
        }
        // The Integer unboxes for ==, so ids compare by value.
        for (int i = 0; i < queryOrders.size(); i++) {
            if (queryOrders.get(i) == orderId) {
                return false;
            }
        }
        double distance = IpEpApplication.getInstance().getLocation().calculateOrderDistance(info.getLng(), info.getLat());
        // b is only logged; the branch below repeats the same test.
        boolean b = distance < 500000 || isInside;

        Log.e(TAG, b + "\t直接通知=" + isNotification + "\t是否通知="
                + (isNotification && (distance < 500000 || isInside)));
        // Direct mode with a near or inside-flagged order: notify now with the distance truncated
        // to int, and record the id so later pushes of it are dropped. Returns false because
        // nothing was queued.
        if (isNotification && (distance < 500000 || isInside)) {
            PushOrderListUtil.pushNotifyDefaults(this, 1, (int) distance);
            queryOrders.add(orderId);
            return false;
        } else {
            // Every other accepted order, including a direct-mode one that is too far, is queued
            // in orders; true tells orderStart to schedule a batch.
            orders.add(orderId);
            Log.i(TAG, "orders=" + orders.size() + "\t新单=" + Arrays.asList(new List[]{orders}) + "\torderId=" + orderId);
            return true;
        }

    }

    /**
     * Removes repeats in place, keeping first-seen order through LinkedHashSet, and returns the
     * same list object. Example: [5, 3, 5] becomes [5, 3].
     */
    public List<Integer> removeDuplicate(List<Integer> list) {
        Set set = new LinkedHashSet<>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }
}
