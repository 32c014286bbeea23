/*
 * Keeps the application's shared Socket.IO connection wired to courier order events while this
 * Android service runs. onCreate registers every listener on the socket taken from the application
 * and connects. It then starts location updates, and each district change re-announces the courier
 * under the new district key. The listeners turn server events into system broadcasts, EventBus
 * posts and order notifications, and they share the fields isConnected, orderId and locationKey.
 * onDestroy removes the same listeners, stops location and starts the polling receiver.
 */
package com.briteria.heberer.ipaikuaidi.express.polling.order.socket;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.pridania.express.model.OrderNotificationInfo;
import com.pridania.express.model.enums.TimePattern;
import com.pridania.express.model.location.LocationAMap;
import com.pridania.express.model.service.NotificationService;
import com.pridania.express.utils.PollingUtils;
import com.pridania.express.utils.ServiceHelper;
import com.pridania.express.utils.TimeUtils;
import com.briteria.heberer.ipaikuaidi.express.activity.QiangoDanActivity;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.config.SocketConfig;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class SocketService extends Service {
	/**
	 * Counts only the connection errors that were actually logged, so errors dropped by the
	 * waitTime throttle are not counted.
	 */
	int errorNum;
    private final String TAG = "Socket处理";
    public static final String ACTION = "socket";
    private Socket mSocket;
    /**
     * Reset to false on disconnect and on connect errors, so the next connect event sends
     * courierJoin again.
     */
    private Boolean isConnected = false;
    /**
     * Id of the most recent pushed order, starting at "0". callFunction compares each incoming id
     * against it, and notification parses it as an int.
     */
    private String orderId = "0";
    private LocationAMap locationAMap;
    /**
     * District key sent with courierJoin; while it is empty, switchOnLineState emits nothing.
     */
    private String locationKey = "";
    public static boolean isLine=false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        regSocket();
        //注册定位
        if (locationAMap == null) {
            locationAMap = IpEpApplication.getInstance().getLocation();
            locationKey = IpEpApplication.getLocationKey();
            locationAMap.setDistrictLocationListener(new LocationAMap.DistrictLocationListener() {
                @Override
                public void districtChange(String locationKeyStr) {
                    // On a new key, the courier leaves and then rejoins so the server sees the new
                    // district. If the new key is empty, both calls do nothing because
                    // switchOnLineState requires a non-empty key.
                    if (!locationKeyStr.equals(locationKey)) {
                        locationKey = locationKeyStr;
                        switchOnLineState(false);
                        switchOnLineState(true);
                    }
                }
            });
            locationAMap.startLocation();
        }
    }


    //Socket连接
    private void regSocket() {
        IpEpApplication application = (IpEpApplication) getApplication();

        mSocket = application.getmSocket();
        // Listeners are attached before connect() so the first connect event already reaches
        // onConnect; connect_timeout shares the onConnectError handler.
        mSocket.on("connect", onConnect);
        mSocket.on("disconnect", onDisconnect);
        mSocket.on("connect_error", onConnectError);
        mSocket.on("connect_timeout", onConnectError);
        mSocket.on("goOnline", goOnline);
        mSocket.on(SocketConfig.orderStatus, orderStatus);
        mSocket.on("callFunction", callFunction);
        mSocket.on("shiped", shiped);
        mSocket.on(SocketConfig.orderMerge, orderMerge);
        mSocket.on("close", close);
        mSocket.on(SocketConfig.userClose, userClose);
        mSocket.on("delete_ship_order", deleteShipOrder);
        mSocket.on("error", error);
        mSocket.connect();
        // Re-reads the key after connecting, but onConnect may already have joined with the
        // earlier value.
        locationKey = IpEpApplication.getLocationKey();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // While no district key is known, each start command restarts location so the district
        // listener can fill it in.
        if (locationAMap != null && TextUtils.isEmpty(locationKey)) {
            locationAMap.startLocation();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Each off() call passes the same listener instance used in on(), which is what lets it
        // remove that listener.
        disconnectSocket();
        stopForeground(true);

        // Starts the polling receiver through PollingUtils with the argument 1800 once the socket
        // has been released.
        PollingUtils.startPollingReceiver(this, 1800);
		Log.e(TAG,"onDestroy");
        super.onDestroy();
    }

    /**
     * 上下线状态切换
     *
     * @param isOnLine
     */
    private void switchOnLineState(boolean isOnLine) {
        // Requires courier state "1" and a known key; otherwise neither the join nor the
        // disconnect is emitted.
        if (isExpress() && !TextUtils.isEmpty(locationKey)) {
            if (isOnLine) {
                Log.e(TAG, "登陆的地点信息=" + locationKey);
                mSocket.emit(SocketConfig.courierJoin, IpEpApplication.getUserID(), locationKey);
            } else {
                mSocket.emit(SocketConfig.disconnect);
            }
        }
    }

    /**
     * disconnect Socket
     */
    private void disconnectSocket() {
        mSocket.disconnect();
        mSocket.off("connect", onConnect);
        mSocket.off("disconnect", onDisconnect);
        mSocket.off("connect_error", onConnectError);
        mSocket.off("connect_timeout", onConnectError);
        mSocket.off("goOnline", goOnline);
        mSocket.off(SocketConfig.orderStatus, orderStatus);
        mSocket.off("callFunction", callFunction);
        mSocket.off("shiped", shiped);
        mSocket.off(SocketConfig.orderMerge, orderMerge);
        mSocket.off("close", close);
        mSocket.off(SocketConfig.userClose, userClose);
        mSocket.off("delete_ship_order", deleteShipOrder);
        mSocket.off("error", error);
        if (locationAMap != null) {
            locationAMap.setDistrictLocationListener(null);
            locationAMap.stopLocation();
        }
    }


    //socket连接监听
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Repeated connect events while already connected are ignored. Unlike
            // switchOnLineState, the join here is sent even when locationKey is still empty.
            if (!isConnected) {
                Log.e(TAG, "onConnect" + "\n" + "socket连线=" + GsonUtils.getInstance().toJson(args));
                if (isExpress()) {
                    mSocket.emit(SocketConfig.courierJoin, IpEpApplication.getUserID(), locationKey);
                }
                isConnected = true;
            }
        }
    };

    //socket掉线监听
    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "onDisconnect" + "\n" + "socket掉线=" + GsonUtils.getInstance().toJson(args));
            isConnected = false;
        }
    };
    long touchTime;
    /**
     * touchTime starts at 0, so the first error is always logged. Errors arriving at 0 s, 30 s and
     * 61 s after that log the first and the third only.
     */
    long waitTime = 60000; /*两次错误日志的最小间隔*/
    //socket 连接错误监听
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
        	long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) > waitTime) {
				touchTime = currentTime;
				Log.e(TAG, "onConnectError="+errorNum+"\nsocket连接错误=" + GsonUtils.getInstance().toJson(args));
				errorNum++;
			}
            // Cleared on every error, even when the log line is throttled.
            isConnected = false;
        }
    };

    //socket error
    private Emitter.Listener error = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "错误通知！" + Arrays.toString(args));
        }
    };

    //被别的快递员抢单
    private Emitter.Listener shiped = new Emitter.Listener() {
        @Override
        public void call(Object... arg) {
            // A taken order is reported as "order_cancle" with arg[0] as the id, sent both as a
            // system broadcast and through EventBus, in the same way as userClose.
            Intent intent = new Intent("com.pridania.express.utils.receiver.MAIN_ORDER_MESSAGE");
            intent.putExtra("callFunction", "order_cancle");
            intent.putExtra("orderId", arg[0].toString());
            sendBroadcast(intent);
            EventBus.getDefault().post(intent);
            Log.e(TAG, "订单被其他快递员抢\t" + Arrays.asList(arg));
        }
    };

    //接收来自服务器的推单
    private Emitter.Listener callFunction = new Emitter.Listener() {
        @Override
        public void call(Object... arg) {
            try {
                Log.e(TAG, "接收来自服务器的推单");
                // Pushed orders are handled only when the courier state is "1".
                if (isExpress()) {
                    notificationService();
                    String orderStr = arg[0].toString();
                    Log.i(TAG, "↓\n" + Arrays.toString(arg));
                    OrderBean orderBean = GsonUtils.getInstance().fromJson(orderStr, OrderBean.class);
                    // If parsing yields null, getId() throws here and the catch block reports the
                    // error.
                    Log.e(TAG, "orderBean != null\t" + (orderBean != null) + "\t" + "orderBean.getId()=" + orderBean.getId());
                    // A repeated id is only re-notified through the default SOCKET_ORDER_MESSAGE
                    // intent, and only when calculateOrderDistance returns less than 500000. A new
                    // id replaces orderId and is broadcast as "new_order" with the bean in a
                    // bundle.
                    if (orderBean.getId() != null && orderId.equals(orderBean.getId())) {
                        double orderDistance = IpEpApplication.getInstance().getLocation().calculateOrderDistance(orderBean.getLng(), orderBean.getLat());
                        //过滤距离过远的订单
                        if (orderDistance < 500000) {
                            notification(null, orderBean);
                        }
                    } else {
                        orderId = orderBean.getId();
                        Intent intent = new Intent("com.pridania.express.utils.receiver.MAIN_ORDER_MESSAGE");
                        intent.putExtra("callFunction", "new_order");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", orderBean);
                        intent.putExtra("order", bundle);
                        notification(intent, orderBean);
                        sendBroadcast(intent);
                        //保存订单时间
                        IpEpApplication.getInstance().updateOrderPullTiem(Integer.parseInt(orderId), 1);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a missing argument, bad JSON or a non-numeric id, is
                // reported to QiangoDanActivity through a local broadcast with "error".
                Intent intent = new Intent(QiangoDanActivity.ACTION_NAME);
                intent.putExtra("callFunction", "error");
                LocalBroadcastManager.getInstance(SocketService.this).sendBroadcast(intent);
                Log.e(TAG, "处理推单信息错误！", e);
            }
        }
    };

    //接收来自服务器的合并订单
    private Emitter.Listener orderMerge = new Emitter.Listener() {
        @Override
        public void call(Object... arg) {
            Log.e(TAG, "接收来自服务器的合并订单");
            if (isExpress()) {
                String orderStr = arg[0].toString();
                OrderBean orderBean = GsonUtils.getInstance().fromJson(orderStr, OrderBean.class);
                Intent intent = new Intent("com.pridania.express.utils.receiver.SOCKET_ORDER_MERGE");
                // The parsed bean and the raw JSON string, stored under "orderId", are posted only
                // through EventBus. No catch surrounds the parsing in this listener.
                intent.putExtra(SocketConfig.orderMerge, orderBean);
                intent.putExtra("orderId", arg[0].toString());
                EventBus.getDefault().post(intent);
            }
        }
    };

    //上线
    private Emitter.Listener goOnline = new Emitter.Listener() {
        @Override
        public void call(Object... arg) {
            Log.e(TAG, "上线" + Arrays.toString(arg));
        }
    };

    //订单状态
    private Emitter.Listener orderStatus = new Emitter.Listener() {
        @Override
        public void call(Object... arg) {
            // NotificationService is started before the payload is checked. Only a Boolean true in
            // arg[0] posts SOCKET_ORDER_NOTIFICATION, and a missing or non-Boolean value is logged
            // and ignored.
            notificationService();
            try {
                boolean isPend = (Boolean) arg[0];
                if (isPend) {
                    Intent intent = new Intent("com.pridania.express.utils.receiver.SOCKET_ORDER_NOTIFICATION");
                    EventBus.getDefault().post(intent);
                }
            } catch (Exception e) {
                Log.e(TAG, "args", e);
            }
            Log.e(TAG, "查询推送订单状态" + Arrays.toString(arg));
        }
    };

    //用户关闭订单
    private Emitter.Listener userClose = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Intent intent = new Intent("com.pridania.express.utils.receiver.MAIN_ORDER_MESSAGE");
            intent.putExtra("callFunction", "order_cancle");
            intent.putExtra("orderId", args[0].toString());
            sendBroadcast(intent);
            EventBus.getDefault().post(intent);
            Log.e(TAG, "快递员接收单前,取消订单\t=" + Arrays.asList(args));
        }
    };
    //关闭订单
    private Emitter.Listener close = new Emitter.Listener() {
        @Override
        public void call(Object... arg) {
            // Cancellation after acceptance uses the action "ShouJianMapActivity" with close set
            // to "order_close", and is sent as both a broadcast and an EventBus post.
            Intent intent = new Intent("ShouJianMapActivity");
            intent.putExtra("close", "order_close");
            intent.putExtra("orderId", arg[0].toString());
            sendBroadcast(intent);
            Log.e(TAG, "快递员接收单后,取消订单\t=" + Arrays.asList(arg));
            EventBus.getDefault().post(intent);
        }


    };

    private Emitter.Listener deleteShipOrder = new Emitter.Listener() {
        @Override
        public void call(Object... arg) {
            Log.e(TAG, "快递员接收单后,取消订单\t=" + Arrays.asList(arg));
            Intent intent = new Intent("ShouJianMapActivity");
            intent.putExtra("close", "deleteShipOrder");
            // Expects two arguments, both parsable as ints: the order id and the ship id. The
            // result is posted only through EventBus.
            intent.putExtra("orderId", Integer.parseInt(String.valueOf(arg[0].toString())));
            intent.putExtra("shipId", Integer.parseInt(String.valueOf(arg[1].toString())));
            EventBus.getDefault().post(intent);
        }
    };


    /**
     * Fills the notification from the bean's coordinates and the orderId field, not the bean's own
     * id; callFunction has made these equal on both paths. With no intent given, it builds a
     * SOCKET_ORDER_MESSAGE intent.
     */
    private void notification(Intent intent, OrderBean orderBean) {
        if (intent == null) {
            intent = new Intent("com.pridania.express.utils.receiver.SOCKET_ORDER_MESSAGE");
        }
        OrderNotificationInfo notificationInfo = new OrderNotificationInfo();
        notificationInfo.setLat(orderBean.getLat());
        notificationInfo.setLng(orderBean.getLng());
        notificationInfo.setOrder_id(Integer.parseInt(orderId));
        notificationInfo.setType(1);
        // The creation text is parsed with the formatType pattern into milliseconds, and the
        // division stores seconds, so 1500 ms becomes 1.
        long createTime = TimeUtils.stringToLong(orderBean.getCreate_at(), TimePattern.formatType.getPattern());
        notificationInfo.setCreate_at(createTime / 1000);
        intent.putExtra("com.pridania.express.ORDER_NOTIFICATION", notificationInfo);
        EventBus.getDefault().post(intent);
    }

    private boolean isExpress() {
        // Courier mode means the stored STATE equals "1"; an unset value defaults to "0", which
        // counts as not a courier.
        return AppSetting.getInstance().getString(Constant.STATE, "0").equals("1");
    }

    private void notificationService() {
        // Starts NotificationService only if ServiceHelper reports it is not already running.
        if (!ServiceHelper.isServiceRunning(this, NotificationService.class)) {
            startService(new Intent(this, NotificationService.class));
        }
    }
}
