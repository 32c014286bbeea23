package com.briteria.heberer.ipaikuaidi.express.polling;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.briteria.heberer.ipaikuaidi.express.activity.MainActivity;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.polling.order.socket.SocketService;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;
import com.pridania.express.model.service.NotificationService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import start.Screens;
import stubserver.ExpressWallet;
import stubserver.Orders;
import stubserver.SocketHub;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.until;
import static start.Screens.newPhone;

/**
 * Socket order push, new-order and message notifications, keep-alive, location
 * upload. The location singleton lives as long as the test JVM, so the upload test runs first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IpEpApplication.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExpressPushTest {
    static final double LAT = 22.5431, LNG = 113.9298;
    static final String KEY = "广东省,深圳市,南山区";
    private static long fixTime = System.currentTimeMillis();
    private Application app;
    private StubServer server;
    private final List<ServiceController<?>> services = new ArrayList<>();
    /** What the program posts on EventBus (Intents). */
    public static final class Bus {
        final List<Intent> intents = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void on(Intent i) {
            intents.add(i);
        }

        boolean has(String action, String key, String value) {
            synchronized (intents) {
                for (Intent i : intents)
                    if (action.equals(i.getAction()) && (key == null || value.equals(String.valueOf(i.getExtras().get(key))))) return true;
            }
            return false;
        }
    }
    private final Bus bus = new Bus();

    @BeforeClass
    public static void startServer() {
        Screens.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Screens.expressSession();
        EventBus.getDefault().register(bus);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(bus);
        for (ServiceController<?> s : services) s.destroy();
        Screens.idle();
    }

    /** An approved courier, signed in from the launcher: the home screen. */
    private Activity signIn(Store.Account[] out) {
        String phone = newPhone();
        Store.Account a = server.store.createAccount(phone, null);
        a.realname = "李四";
        a.expressCode = "sf";
        a.expressName = "顺丰速运";
        a.jobNo = "SF2001";
        a.idcardNo = "11010519491231002X";
        a.idFront = "f";
        a.authStatus = 1;
        out[0] = a;
        Activity main = com.briteria.heberer.ipaikuaidi.express.activity.ExpressAccess.logIn(server, phone);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /** AMap reports a fix (through the app's listener). */
    private static void fix(double lat, double lng) {
        AMapLocation l = new AMapLocation("gps");
        l.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setProvince("广东省");
        l.setCity("深圳市");
        l.setDistrict("南山区");
        l.setTime(fixTime += 20_000);
        IpEpApplication.getInstance().getLocation().onLocationChanged(l);
        Screens.idle();
    }

    /** Creates a service the program asked to start (the next started one of that class). */
    private <T extends android.app.Service> T start(Class<T> cls) {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null)
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) break;
        assertNotNull(cls.getSimpleName() + " was not started", i);
        ServiceController<T> c = Robolectric.buildService(cls, i).create().startCommand(0, 1);
        services.add(c);
        return c.get();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private boolean notified(String text) {
        for (Notification n : notifications())
            if (String.valueOf(shadowOf(n).getContentText()).contains(text) || String.valueOf(shadowOf(n).getContentTitle()).contains(text)) return true;
        return false;
    }

    private boolean broadcast(String callFunction, String orderId) {
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if ("com.pridania.express.utils.receiver.MAIN_ORDER_MESSAGE".equals(i.getAction())
                    && callFunction.equals(i.getStringExtra("callFunction"))
                    && (orderId == null || orderId.equals(i.getStringExtra("orderId")))) return true;
        return false;
    }

    /** Signs in, reports a position and connects the socket service the application started; returns the user id. */
    private String onDuty(Store.Account[] a) {
        assertTrue("the express socket needs the stub socket on port 3000", Screens.expressSocket());
        signIn(a);
        fix(LAT, LNG);
        String uid = String.valueOf(a[0].id);
        start(SocketService.class);
        until(() -> server.socket.isJoined(uid));
        assertTrue("courierJoin reached the server", server.socket.isJoined(uid));
        return uid;
    }

    /** Fixes are uploaded once per interval and only while on duty. */
    @Test
    public void a_locationUploadedOnDutyOncePerInterval() {
        Store.Account[] a = new Store.Account[1];
        signIn(a);
        assertFalse(IpEpApplication.isInvalid());
        fix(LAT, LNG);
        until(() -> a[0].lat != 0);
        assertEquals(LAT, a[0].lat, 1e-6);
        assertEquals(LNG, a[0].lng, 1e-6);
        until(() -> AppSetting.getInstance().getString(Constant.LOCATION_EXPRESS, "").contains("location_time"));
        String cache = AppSetting.getInstance().getString(Constant.LOCATION_EXPRESS, "");
        assertTrue(cache, cache.contains("\"location_time\":" + ExpressWallet.LOCATION_SECONDS));
        assertEquals(KEY, IpEpApplication.getLocationKey());

        // a second fix 5 km away within the server's interval is not uploaded
        long t = a[0].locationTime;
        fix(LAT + 0.05, LNG);
        Screens.idle();
        assertEquals(t, a[0].locationTime);
        assertEquals(LAT, a[0].lat, 1e-6);
        // the user's distance to an order is measured from the last fix
        assertTrue(IpEpApplication.getInstance().getLocation().calculateOrderDistance(LNG, LAT + 0.05) < 10);
    }

    /** Orders, cancellations, merges and closes pushed over the socket reach the home screen. */
    @Test
    public void b_socketPushesOrdersAndCancellationsToHome() {
        Store.Account[] a = new Store.Account[1];
        String uid = onDuty(a);
        assertEquals(KEY, server.socket.locationKeyOf(uid));

        // the first order starts the notification service; from then on orders are notified at once
        server.createOrder(LNG + 0.002, LAT, KEY);
        until(() -> broadcast("new_order", null));
        assertTrue(broadcast("new_order", null));
        start(NotificationService.class);
        Orders.Order o = server.createOrder(LNG + 0.001, LAT, KEY);
        until(() -> notified("有新订单"));
        assertTrue(notifications().toString(), notified("有新订单"));

        server.cancelOrder(o.id, "不寄了");
        until(() -> broadcast("order_cancle", String.valueOf(o.id)));
        assertTrue(broadcast("order_cancle", String.valueOf(o.id)));

        server.socket.orderMerge(uid, "{\"id\":\"" + o.id + "\"}");
        until(() -> bus.has("com.pridania.express.utils.receiver.SOCKET_ORDER_MERGE", null, null));
        assertTrue(bus.has("com.pridania.express.utils.receiver.SOCKET_ORDER_MERGE", null, null));

        ShadowToast.reset();
        server.socket.close(uid, o.id);
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户已经取消订单，你可以继续抢单", String.join("", Screens.texts(ShadowToast.getLatestToast().getView())));

        // when the service dies it leaves the courier and asks to be started again in 30 minutes
        services.remove(services.size() - 2).destroy();
        until(() -> !server.socket.isJoined(uid));
        assertFalse(server.socket.isJoined(uid));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(SocketService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /** A JPush order is checked over the socket before it is notified; old orders are dropped; messages notify. */
    @Test
    public void c_pushOrdersCheckedOverSocketAndMessagesNotified() {
        Store.Account[] a = new Store.Account[1];
        // orders placed while the courier was not on the socket reach him by push only
        Orders.Order o = server.createOrder(LNG, LAT + 0.001, "");
        Orders.Order old = server.createOrder(LNG, LAT + 0.002, "");
        String uid = onDuty(a);
        server.createOrder(LNG, LAT + 0.003, KEY); // over the socket: starts the notification service
        until(() -> broadcast("new_order", null));
        start(NotificationService.class);
        long now = System.currentTimeMillis() / 1000;

        // an order created 3 hours ago is dropped
        assertTrue(JPushInterface.deliverMessage(app, "新订单", "附近有新订单", "1",
                "{\"type\":1,\"order_id\":" + old.id + ",\"lat\":" + (LAT + 0.002) + ",\"lng\":" + LNG + ",\"create_time\":" + (now - 3 * 3600) + "}"));
        // a message without a content type, and an order that does not read, are ignored
        assertTrue(JPushInterface.deliverMessage(app, "新订单", "附近有新订单", null, ""));
        assertTrue(JPushInterface.deliverMessage(app, "新订单", "附近有新订单", "1", "not json"));
        later();
        assertFalse(sentOrderStatus(uid));

        assertTrue(JPushInterface.deliverMessage(app, "新订单", "附近有新订单", "1",
                "{\"type\":1,\"order_id\":" + o.id + ",\"lat\":" + (LAT + 0.001) + ",\"lng\":" + LNG + ",\"create_time\":" + now + "}"));
        later(); // the service asks the server about the orders of the last 500 ms
        until(() -> sentOrderStatus(uid) && notified("您的附近有新的订单"));
        assertTrue("the server was asked whether the order still waits", sentOrderStatus(uid));
        assertTrue(notifications().toString(), notified("您的附近有新的订单"));

        // a message (type 4) notifies and marks the badge
        assertTrue(JPushInterface.deliverMessage(app, "系统消息", "您的提现已到账", "4", ""));
        until(() -> notified("您的提现已到账"));
        assertTrue(notified("您的提现已到账"));
        assertTrue(AppSetting.getInstance().getBoolean(Constant.IS_MESSAGE, false));
    }

    /** An Umeng order push while the notification service is down starts it, and the started service takes that order. */
    @Test
    public void c_umengOrderStartsTheNotificationService() {
        Store.Account[] a = new Store.Account[1];
        Orders.Order o = server.createOrder(LNG, LAT + 0.001, "");
        String uid = onDuty(a);
        Intent push = new Intent(app, com.pridania.express.model.service.PushService.class).putExtra("body",
                "{\"body\":{\"custom\":\"{\\\"type\\\":\\\"appName:startService\\\"}\"},\"extra\":{\"type\":\"1\",\"order_id\":\"" + o.id
                        + "\",\"lat\":\"" + (LAT + 0.001) + "\",\"lng\":\"" + LNG + "\",\"create_time\":\"" + System.currentTimeMillis() / 1000 + "\"}}");
        Robolectric.buildService(com.pridania.express.model.service.PushService.class, push).create().get().onMessage(app, push);
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null && !"com.pridania.express.utils.receiver.PUSH_MESSAGE_RECEIVED".equals(started.getAction())) ;
        assertNotNull("the push started the notification service", started);
        services.add(Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1));
        later();
        until(() -> sentOrderStatus(uid));
        assertTrue("the server was asked whether the order still waits", sentOrderStatus(uid));
    }

    /** Lets 600 ms pass on the main looper. */
    private static void later() {
        Screens.idle();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        Screens.idle();
    }

    private boolean sentOrderStatus(String uid) {
        synchronized (server.socket.sent) {
            for (SocketHub.Sent s : server.socket.sent)
                if (s.userId.equals(uid) && s.event.equals(SocketHub.ORDER_STATUS) && Boolean.TRUE.equals(s.args.get(0))) return true;
        }
        return false;
    }

    /** The home screen adds the sync account; system ticks and syncs restart the socket service on duty only. */
    @Test
    public void d_keepAliveRestartsSocketServiceOnDuty() {
        Store.Account[] a = new Store.Account[1];
        signIn(a);
        String type = "com.briteria.sample.ipaikuaidi.express.type", authority = "com.briteria.sample.ipaikuaidi.express.provider";
        Account[] accounts = AccountManager.get(app).getAccountsByType(type);
        assertEquals(1, accounts.length);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], authority));
        assertEquals(10L, ContentResolver.getPeriodicSyncs(accounts[0], authority).get(0).period);
        // the manifest has an authenticator, a sync adapter and a provider for them
        assertNotNull(app.getPackageManager().resolveContentProvider(authority, 0));
        assertEquals(2, app.getPackageManager().queryIntentServices(new Intent("android.accounts.AccountAuthenticator").setPackage(app.getPackageName()), 0).size());

        while (shadowOf(app).getNextStartedService() != null) ;
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Screens.idle();
        Intent restarted = shadowOf(app).getNextStartedService();
        assertNotNull(restarted);
        assertEquals(SocketService.class.getName(), restarted.getComponent().getClassName());

        new com.pridania.express.model.service.sync.ExpressSyncService.SyncAdapter(app).onPerformSync(accounts[0], null, authority, null, null);
        assertEquals(SocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // off duty (not a courier): nothing is restarted
        AppSetting.getInstance().putString(Constant.STATE, "0");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Screens.idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
