/*
 * Keeps the courier app attached to the shared socket.io connection from the application and turns
 * server pushes into EventBus posts, broadcasts and notifications. onCreate registers every
 * listener through regSocket, connects, and starts location tracking. A district change
 * re-announces the courier under the new district key. onStartCommand keeps the service in the
 * foreground. onDestroy removes the same listeners, stops location and schedules a polling
 * receiver. The listeners share orderId, isConnected and locationKey, and all courier-only emits
 * are gated by isExpress.
 */
package net.brarinia.courier.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.Arrays;

import kelvin.framework.net.GsonUtils;

import pridania.OrderNotificationInfo;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.OrderBean;
import net.brarinia.courier.bean.OrderNear;
import net.brarinia.courier.common.SocketConfig;
import net.brarinia.courier.event.OrderAssignedEvent;
import net.brarinia.courier.event.OrderNearStatustEvent;
import net.brarinia.courier.event.OrderNotificationEvent;
import net.brarinia.courier.event.OrderUncompletedEvent;
import net.brarinia.courier.event.PushOrderStatustEvent;
import net.brarinia.courier.location.LocationAMap;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.utils.NotifyUtil;
import net.brarinia.courier.utils.PollingUtils;

import org.greenrobot.eventbus.EventBus;

public class SocketService extends Service {
    private final String TAG = "Socket推送处理";
    /**
     * Owned by the application object, not by this service, so disconnectSocket must detach every
     * listener added in regSocket or later instances would receive duplicate callbacks.
     */
    private Socket mSocket;
    /**
     * Id of the last pushed order seen by callFunction; a repeat of the same nonzero id takes the
     * distance-checked branch instead of the new-order branch.
     */
    private int orderId;
    private LocationAMap locationAMap;
    public static final String ACTION = "com.example.ipaikuaidi.express.SOCKET_PUSH";
    /**
     * Set on connect and cleared on disconnect or connect error, so onConnect sends courierJoin
     * once per connection rather than on every repeated connect event.
     */
    private Boolean isConnected = false;

    public static boolean isLine = false;
    int errorNum;
    /**
     * District key sent with courierJoin; empty means no district yet, in which case
     * switchOnLineState emits nothing and onStartCommand restarts location.
     */
    private String locationKey = "";

    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The first connect after a disconnect or error joins as courier, but only if
            // isExpress passes at that moment; a non-courier connection is still marked connected,
            // so it will not join later without a reconnect.
            if (!isConnected) {
                Log.e(TAG, "onConnect\nsocket连线=" + GsonUtils.getInstance().toJson(args));
                if (isExpress()) {
                    mSocket.emit(SocketConfig.courierJoin, IApplication.getUserID(), locationKey);
                }
                isConnected = true;
            }
        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "onDisconnect\nsocket掉线=" + GsonUtils.getInstance().toJson(args));
            isConnected = false;
        }
    };

    long touchTime;
    long waitTime = 60000;
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            long currentTime = System.currentTimeMillis();
            // Logging is throttled: touchTime starts at 0, so the first error always logs, then at
            // most one log per waitTime (60000 ms). errorNum only counts these logged errors, not
            // every failure.
            if ((currentTime - touchTime) > waitTime) {
                touchTime = currentTime;
                Log.e(TAG, "onConnectError=" + errorNum + "\nsocket连接错误=" + GsonUtils.getInstance().toJson(args));
                errorNum++;
            }
            // Cleared on every error, even throttled ones, so the next successful connect
            // re-joins.
            isConnected = false;
        }
    };

    private Emitter.Listener shiped = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args != null) {
                Log.e(TAG, "订单被其他快递员抢\t" + Arrays.asList(args));
            }
            // The emptiness check is on the string form of the first argument, which is passed on
            // as the order id with status "accept".
            if (args != null && !TextUtils.isEmpty(String.valueOf(args[0]))) {
                EventBus.getDefault().post(new OrderNearStatustEvent(String.valueOf(args[0]), "accept"));
            }
        }
    };

    private Emitter.Listener callFunction = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Any malformed payload lands in the catch: a missing argument, a second argument that
            // is not an Integer, or bad JSON. The catch tells the grab-order screen through a
            // local broadcast.
            try {
                Log.e(TAG, "接收来自服务器的推单");
                //未登录,不接单
                if (IApplication.isInvalid()) {
                    return;
                }
                // Runs after the login check, so NotificationService is only started for valid
                // sessions.
                notificationService();
                String content = String.valueOf(args[0]);
                Integer distribute = (Integer) args[1];
                Log.i(TAG, "↓\n" + Arrays.toString(args));
                //json解析
                OrderNear orderBean = GsonUtils.getInstance().fromJson(content, OrderNear.class);
                if (orderBean == null) {
                    return;
                }
                Log.e(TAG, "orderBean.getId()=" + orderBean.getOrder_id());
                // 新的订单id与上一个不同
                if (orderBean.getOrder_id() == 0 || orderId != orderBean.getOrder_id()) {
                    orderId = orderBean.getOrder_id();

                    // Only positive ids with distribute 0 reach the near-order list; other values
                    // still get a notification below.
                    if (orderId > 0 && distribute == 0)
                        EventBus.getDefault().post(new OrderNearStatustEvent(orderBean));

                    Intent intent = new Intent("com.pridania.express.utils.receiver.MAIN_ORDER_MESSAGE");
                    notification(intent, orderBean, distribute);
                } else {
                    // A repeated order is notified again, with the default action, only when
                    // calculateOrderDistance returns less than 500000.
                    double distance = IApplication.getLocation().calculateOrderDistance(orderBean.getLng(), orderBean.getLat());
                    if (distance < 500000)
                        notification(null, orderBean, distribute);
                }
            } catch (Exception e) {
                Intent intent = new Intent("QiangoDanActivity");//实例化意图
                intent.putExtra("callFunction", "error");//放入数据
                LocalBroadcastManager.getInstance(SocketService.this).sendBroadcast(intent);
                Log.e(TAG, "处理推单信息错误！", e);
            }
        }
    };

    private Emitter.Listener orderMerge = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "接收来自服务器的合并订单");
            //未登录,不接单
            if (!isExpress()) {
                return;
            }
            String content = String.valueOf(args[0]);
            //json解析
            OrderBean orderBean = GsonUtils.getInstance().fromJson(content, OrderBean.class);
            OrderNear orderNear = GsonUtils.getInstance().fromJson(content, OrderNear.class);
            Intent intent = new Intent("com.pridania.express.utils.receiver.SOCKET_ORDER_MERGE");//实例化意图
            intent.putExtra(SocketConfig.orderMerge, orderBean);//放入数据
            intent.putExtra("orderId", orderNear == null ? "" : String.valueOf(orderNear.getOrder_id()));//放入数据
            // The Intent itself is posted on EventBus rather than broadcast, so only EventBus
            // subscribers for Intent receive it.
            EventBus.getDefault().post(intent);
            EventBus.getDefault().post(new OrderAssignedEvent());
        }
    };

    private Emitter.Listener goOnline = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "上线" + Arrays.toString(args));
        }
    };

    private Emitter.Listener orderStatus = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "查询订单状态=" + Arrays.toString(args));
            notificationService();
            try {
                // The first argument must be a Boolean; anything else is caught and logged.
                boolean isShow = (boolean) args[0];
                if (isShow) {
                    //有订单
                    Intent intent = new Intent("com.pridania.express.utils.receiver.SOCKET_ORDER_NOTIFICATION");
                    EventBus.getDefault().post(new OrderNotificationEvent(intent));
                }
            } catch (Exception e) {
                Log.e(TAG, "args", e);
            }
            Log.e(TAG, "查询推送订单状态" + Arrays.toString(args));
        }
    };

    private Emitter.Listener orderAssigned = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d(TAG, "订单定向推送" + Arrays.toString(args));
            EventBus.getDefault().post(new OrderAssignedEvent());
        }
    };
    private Emitter.Listener userClose = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "快递员接收单前,取消订单\t" + Arrays.asList(args));
            if (!TextUtils.isEmpty(String.valueOf(args[0]))) {
                //按状态区分不同的取消订单
                if (args.length > 1 && "0".equals(String.valueOf(args[1]))) {
                    EventBus.getDefault().post(new OrderNearStatustEvent(String.valueOf(args[0]), "close"));
                } else {
                    EventBus.getDefault().post(new PushOrderStatustEvent(String.valueOf(args[0]), "close"));
                }
            }
        }

    };

    private Emitter.Listener close = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "快递员接收单后,取消订单\t" + Arrays.asList(args));
            if (!TextUtils.isEmpty(String.valueOf(args[0]))) {
                EventBus.getDefault().post(new OrderUncompletedEvent(String.valueOf(args[0]), "close"));
            }
        }
    };

    private Emitter.Listener deleteShipOrder = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "快递员接收单后,取消订单\t" + Arrays.asList(args));
            Intent intent = new Intent("ShouJianMapActivity");//实例化意图
            intent.putExtra("close", "deleteShipOrder");//放入数据
            // Both arguments must parse as integers; a NumberFormatException here is not caught.
            intent.putExtra("orderId", Integer.parseInt(String.valueOf(String.valueOf(args[0]))));//放入数据
            intent.putExtra("shipId", Integer.parseInt(String.valueOf(String.valueOf(args[1]))));//放入数据
            EventBus.getDefault().post(intent);
        }
    };

    private Emitter.Listener error = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "错误通知！" + Arrays.toString(args));
        }
    };


    @Override
    public ComponentName startForegroundService(Intent service) {
        return super.startForegroundService(service);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        //不需要与service有交互，简单的返回null
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Listeners are registered and the connect starts before location is set up, so onConnect
        // may run with the key that regSocket read.
        regSocket();

        if (locationAMap == null) {
            locationAMap = IApplication.getLocation();
            locationKey = IApplication.getLocationKey();
            // The listener is only installed on first creation, because locationAMap is null only
            // then.
            locationAMap.setDistrictLocationListener(new LocationAMap.DistrictLocationListener() {
                @Override
                public void districtChange(String district) {
                    // Going offline and then online re-sends courierJoin with the new district.
                    // Both calls are no-ops unless the user passes isExpress.
                    if (!district.equals(locationKey)) {
                        locationKey = district;

                        switchOnLineState(false);
                        switchOnLineState(true);
                    }
                }
            });
            locationAMap.startLocation();
        }
    }


    private void regSocket() {
        // Every listener is attached before connect() so an immediate connect event is not missed.
        this.mSocket = ((IApplication) getApplication()).getmSocket();
        mSocket.on(Socket.EVENT_CONNECT, onConnect);
        mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        mSocket.on("goOnline", goOnline);
        mSocket.on(SocketConfig.orderStatus, orderStatus);
        mSocket.on("callFunction", callFunction);
        mSocket.on("shiped", shiped);
        mSocket.on(SocketConfig.orderMerge, orderMerge);
        mSocket.on("close", close);//快递员接收单后,取消订单
        mSocket.on(SocketConfig.userClose, userClose);//快递员接收单前,取消订单
        mSocket.on(SocketConfig.orderAssigned, orderAssigned);
        mSocket.on("delete_ship_order", deleteShipOrder);//快递员接收单后,取消订单
        mSocket.on(Socket.EVENT_ERROR, error);
        mSocket.connect();
        // Read after connect() is called, so a connect callback that arrives first may join with
        // the previous key.
        locationKey = IApplication.getLocationKey();
    }


    /**
     * 服务启动时执行。
     *
     * @param intent  启动这个Service的Intent
     * @param flags   {@link #START_FLAG_REDELIVERY}或{@link #START_FLAG_RETRY}，或0。
     * @param startId 用于标识startService调用的唯一数字。
     * @return 告诉系统如何重新启动服务。
     * @see #START_STICKY
     * @see #START_REDELIVER_INTENT
     * @see #START_NOT_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start, so the foreground notification is re-posted each time.
        startForeground();
        if (locationAMap != null) {
            // An empty key means no district has been resolved yet, so location is started again
            // to obtain one.
            if (TextUtils.isEmpty(locationKey)) {
                locationAMap.startLocation();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Detaching listeners happens before stopForeground; the socket object itself outlives
        // this service.
        disconnectSocket();
        stopForeground(true);
        // Schedules the polling receiver with 30 * 60 = 1800.
        PollingUtils.startPollingReceiver(this, 30 * 60);
        Log.e(TAG, "onDestroy");
        super.onDestroy();
    }

    private void switchOnLineState(boolean isOnLine) {
        if (isExpress()) {
            if (!TextUtils.isEmpty(locationKey)) {
                // 是否上线
                if (isOnLine) {
                    Log.e(TAG, "登陆的地点信息=" + locationKey);
                    mSocket.emit(SocketConfig.courierJoin, IApplication.getUserID(), locationKey);
                } else {
                    mSocket.emit(SocketConfig.disconnect);
                }
            }
        }
    }

    /**
     * Disconnects first, then removes each listener that regSocket added, one off call per on
     * call. It also clears the district listener so a late district change cannot emit on the
     * closed socket.
     */
    private void disconnectSocket() {

        mSocket.disconnect();

        mSocket.off(Socket.EVENT_CONNECT, onConnect);
        mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        mSocket.off("goOnline", goOnline);
        mSocket.off("callFunction", callFunction);
        mSocket.off("shiped", shiped);
        mSocket.off("close", close);//快递员接收单后,取消订单
        mSocket.off("delete_ship_order", deleteShipOrder);
        mSocket.off(SocketConfig.orderStatus, orderStatus);
        mSocket.off(SocketConfig.orderMerge, orderMerge);
        mSocket.off(SocketConfig.userClose, userClose);
        mSocket.off(SocketConfig.orderAssigned, orderAssigned);
        mSocket.off(Socket.EVENT_ERROR, error);
        if (locationAMap != null) {
            locationAMap.setDistrictLocationListener(null);
            locationAMap.stopLocation();
        }
    }

    /**
     * Uses the field orderId, not the bean's id. Both callers run after orderId has been set to or
     * checked equal to this order's id, so they match. A null intent falls back to the default
     * order-message action.
     */
    private void notification(Intent intent, OrderBean orderBean, int is_assigned) {
        if (intent == null) {
            intent = new Intent("com.pridania.express.utils.receiver.SOCKET_ORDER_MESSAGE");
        }
        OrderNotificationInfo orderInfo = new OrderNotificationInfo();
        orderInfo.setLat(orderBean.getLat());
        orderInfo.setLng(orderBean.getLng());
        orderInfo.setOrder_id(orderId);
        orderInfo.setIs_assigned(is_assigned);
        orderInfo.setCreate_time(orderBean.getCreate_time());
        intent.putExtra("com.pridania.express.ORDER_NOTIFICATION", orderInfo);
        EventBus.getDefault().post(new OrderNotificationEvent(intent));
    }

    private boolean isExpress() {
        // A courier is a user with auth_status 1 and a valid session; no cached user means false.
        if (DataCenter.getUser(false) != null)
            return DataCenter.getUser(false).getAuth_status() == 1 && !IApplication.isInvalid();
        else
            return false;
    }

    private void notificationService() {
        // Avoids starting NotificationService again while it is already running; called from both
        // push and order-status handlers.
        if (!ServiceHelper.isServiceRunning(this, NotificationService.class)) {
            startService(new Intent(this, NotificationService.class));
        }
    }

    /**
     * 以前台服务运行，并显示常驻通知
     */
    private void startForeground() {
        // The same notification id is used on each call, so repeated onStartCommand calls update
        // one notification rather than adding more.
        startForeground(2018, NotifyUtil.notificationForeground());
    }
}
