/*
 * Decides which incoming order notifications are shown at once, which are batched, and which are
 * dropped. isNotification reads an OrderNotificationInfo from the intent. getOrderList filters it
 * against the last order ID, queryOrders and assignedOrder, then shows assigned or immediate
 * orders right away or queues the ID in orders. orderStatus waits 500 ms on the main thread and
 * deduplicates the batch if no further ID arrived. It then emits the batch over the socket or
 * shows one summary notification, and the flushed IDs join queryOrders so later repeats are
 * dropped.
 */
package net.brarinia.courier.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.briteria.heberer.ipaikuaidi.express.R;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kelvin.framework.utils.TimeUtils;

import pridania.OrderNotificationInfo;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.common.SocketConfig;

public class OrderNotificationManager {
    /**
     * Static and refreshed from the current user. getInstance re-reads it only while it is false,
     * so once true it stays true for the life of the process.
     */
    private static boolean isOnlines;
    private static OrderNotificationManager instance;
    private String TAG = "推送通知管理";
    /**
     * Time of the last true result from timeInterval after the startup window. It starts at 0, so
     * the first such check passes.
     */
    private long touchTime;
    private final long waitTime = 1000;
    /**
     * Construction time, which starts the 4000 ms window in timeInterval.
     */
    private Long startTiem;
    /**
     * IDs already flushed or notified. getOrderList drops unassigned orders whose ID is in this
     * list.
     */
    private List<Integer> queryOrders;

    public OrderNotificationManager() {
        if (queryOrders == null)
            queryOrders = new ArrayList<>();
        if (DataCenter.getUser(false) != null)
            isOnlines = DataCenter.getUser(false).isOnlines();
        startTiem = System.currentTimeMillis();
        mSocket = IApplication.getInstance().getmSocket();
        orders = new ArrayList<>();
        assignedOrder = new ArrayList<>();
        tmp = new ArrayList<>();
        // The first caller may be the socket.io event thread, which has no Looper: the batch
        // checks run on the main thread.
        handler = new Handler(Looper.getMainLooper());

    }

    /**
     * Size of orders when the latest flush was scheduled. Because each orderStatus call overwrites
     * it, every pending run compares against the newest value.
     */
    int record;
    /**
     * Pending batch of order IDs, waiting for the delayed flush in orderStatus.
     */
    private List<Integer> orders;
    /**
     * Reused buffer that holds the deduplicated batch while it is emitted and merged into
     * queryOrders.
     */
    private List<Integer> tmp;
    /**
     * IDs of assigned orders that were already notified, so a repeat of the same assigned order is
     * dropped.
     */
    private List<Integer> assignedOrder;
    private Handler handler;
    private Socket mSocket;

    public static OrderNotificationManager getInstance() {
        if (!isOnlines && DataCenter.getUser(false) != null)
            isOnlines = DataCenter.getUser(false).isOnlines();
        if (instance == null) {
            synchronized (OrderNotificationManager.class) {
                if (instance == null) {
                    instance = new OrderNotificationManager();
                }
            }
        }
        return instance;
    }

    public void orderStatus(Intent intent) {
        if (isNotification(intent, false)) {
            if (orders == null || orders.size() <= 0) {
                return;
            }
            // Example with 3 IDs queued: a 4th arriving 300 ms later sets record to 4. The earlier
            // run then sees 4 == 4 and flushes all four. The later run finds the list emptied,
            // sees 4 != 0, and does nothing.
            record = orders.size();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG + "\t推送通知服务", "记录数=" + record + "\t" + (record == orders.size()) + "\t新单=" + Arrays.asList(orders));
                    if (record == orders.size()) {
                        tmp.clear();
                        tmp.addAll(removeDuplicate(orders));
                        orders.clear();
                        // When connected, the user ID and the batch go to the server. Otherwise
                        // one summary notification with the fixed ID 2 is shown, rate-limited by
                        // timeInterval, and nearby orders are reloaded.
                        if (mSocket.connected())
                            mSocket.emit(SocketConfig.orderStatus, IApplication.getUserID(), tmp);
                        else if (timeInterval()) {
                            NotifyUtil.buildOrder(2, R.mipmap.ic_launcher,
                                    "阿拉递订单推送", "您的附近有新的订单，请赶紧抢单吧！")
                                    .setForgroundService().setHeadup().show();
                            DataCenter.checkNearOrder();
                        }
                        // The flushed IDs are remembered whether or not the socket was connected
                        // or the summary was rate-limited.
                        queryOrders.addAll(tmp);
                        queryOrders = removeDuplicate(queryOrders);
                    }
                }
            }, 500);
        } else {
            if (queryOrders != null && queryOrders.size() > 0)
                Log.w(TAG, queryOrders.size() + "\tqueryOrders=" + Arrays.asList(queryOrders));
        }
    }

    /**
     * 启动后4秒内，或距上次触发超过间隔时返回true
     */
    public boolean timeInterval() {
        if (TimeUtils.interval(startTiem, 4000L))
            return true;
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - touchTime) > waitTime) {
            // touchTime advances only on this path. With waitTime 1000 ms, calls made 5.0 s, 5.5 s
            // and 6.2 s after start return true, false, true.
            touchTime = currentTimeMillis;
            return true;
        }
        return false;
    }

    public boolean isNotification(Intent intent, boolean immediate) {
        // Only immediate requests are rate-limited, and a rejected one is neither shown nor
        // queued.
        if (immediate && !timeInterval())
            return false;
        // A missing extra gives null info and a false result. An extra of another type throws
        // ClassCastException at the cast.
        return getOrderList((OrderNotificationInfo)
                intent.getSerializableExtra("com.pridania.express.ORDER_NOTIFICATION"), immediate);
    }

    private int orderId;

    private synchronized boolean getOrderList(OrderNotificationInfo info, boolean immediate) {
        if (info != null) {
            // create_time is multiplied by 1000, so it is read as seconds. When TimeUtils.interval
            // returns true for it, the notification is dropped.
            if (TimeUtils.interval(info.getCreate_time() * 1000L))
                return false;
            if (info.isAssigned()) {
                for (Integer id : assignedOrder) {
                    if (id == info.getOrder_id()) {
                        return false;
                    }
                }
            } else {
                // orderId is updated before the queryOrders scan, so the same unassigned ID twice
                // in a row is dropped even before it reaches queryOrders.
                if (orderId == info.getOrder_id()) return false;
                orderId = info.getOrder_id();
                for (int i = 0; i < queryOrders.size(); i++) {
                    if (queryOrders.get(i) == orderId) {
                        return false;
                    }
                }
            }
            // Distance is in meters, as the text below shows. For example, 2500 is shown as "2公里"
            // because integer division truncates, and 850 as "850米".
            double distance = IApplication.getLocation().calculateOrderDistance(info.getLng(), info.getLat());
            Log.d(TAG, orderId + "\t直接通知=" + immediate + "\t是否通知=" + (immediate && (distance < 500000 || isOnlines)));
            // Assigned orders are shown regardless of immediate, distance or isOnlines. Each uses
            // its own order ID as the notification ID, and returning false keeps them out of the
            // batch.
            if (info.isAssigned()) {
                Log.i(TAG, "指派订单");
                DataCenter.checkNearOrder();
                int assignedId = info.getOrder_id();
                // An empty title or message from the server is replaced with the default title or
                // with the distance text.
                NotifyUtil.buildOrder(assignedId, R.mipmap.ic_launcher, TextUtils.isEmpty(info.title) ? "阿拉递订单推送" : info.title,
                        !TextUtils.isEmpty(info.message) ? info.message : ("您附近 " + (distance > 999 ? (((int) distance) / 1000 + "公里") : ((int) distance + "米")) + " 有新订单，请赶紧抢单吧！"))
                        .setForgroundService().setHeadup().show();
                assignedOrder.add(assignedId);
                return false;
            }
            // Immediate orders notify within 500000 m, or at any distance when isOnlines is true,
            // and are recorded in queryOrders so repeats are dropped.
            if (immediate && (distance < 500000 || isOnlines)) {
                DataCenter.checkNearOrder();
                NotifyUtil.buildOrder(orderId, R.mipmap.ic_launcher, "阿拉递订单推送",
                        "您附近 " + (distance > 999 ? (((int) distance) / 1000 + "公里") : ((int) distance + "米")) + " 有新订单，请赶紧抢单吧！")
                        .setForgroundService().setHeadup().show();
                queryOrders.add(orderId);
                return false;
            } else {
                // Non-immediate orders always end here. Returning true tells orderStatus to
                // schedule the batch flush.
                orders.add(orderId);
                Log.i(TAG, "orders=" + orders.size() + "\t新单=" + Arrays.asList(orders) + "\torderId=" + orderId);
                return true;
            }
        }
        return false;
    }

    /**
     * List 去重
     */
    public List<Integer> removeDuplicate(List<Integer> list) {
        Set<Integer> set = new LinkedHashSet<>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }
}
