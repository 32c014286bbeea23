/*
 * Robolectric tests of order pushes for a signed-in courier against the stub server. courier()
 * creates and approves an account, signs in, starts the SocketService the program queued and
 * reports a fix, then waits until the server holds the courier's location key. Orders then arrive
 * over the socket as notifications, near-list rows or the push screen, or as JPush and MiPush
 * messages that are filtered by age and distance and checked with an orderStatus query. Other
 * tests cover logout stopping the service and the sync account plus a 30-minute alarm restarting
 * it; tearDown destroys the service and resets the default EventBus.
 */
package net.brarinia.courier.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.xiaomi.mipush.sdk.MiPushClient;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.reciver.SyncBroadcastReceiver;
import net.brarinia.courier.ui.activity.MainActivity;
import net.brarinia.courier.ui.activity.order.OrderPushActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import start.Screens;
import stubserver.Orders;
import stubserver.SocketHub;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders pushed over socket.io, JPush / MiPush order messages, the service kept alive. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    static final double LAT = 31.23;
    /**
     * JUnit builds a new instance per test, so each instance gets its own LNG: the first 120.2,
     * the second 120.4 and so on, 0.2 degrees apart, about 19 km at latitude 31.23.
     */
    private static int tests;
    /** Each test works at its own spot, away from the orders of the others. */
    private final double LNG = 120 + 0.2 * ++tests;
    /**
     * Province, city and district of every fix from locate, joined with commas; courier() waits
     * until the server stores this same string for the user.
     */
    static final String KEY = "上海市,上海市,黄浦区";
    private static int phones;
    private StubServer server;
    private Application app;
    private NotificationManager nm;
    private String phone, userId;
    /**
     * Built in courier() and destroyed in tearDown; a test that destroys it itself either replaces
     * it or sets it to null, so it is not destroyed twice.
     */
    private SocketService service;

    @BeforeClass
    public static void start() {
        Screens.server();
    }

    @Before
    public void setUp() {
        server = Screens.server();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both location providers are turned on in the shadow location manager before any sign-in.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        phone = String.format("1362%07d", (System.nanoTime() / 1000 + ++phones) % 10_000_000);
    }

    /** The process ends after each test: the service goes, and with it what it registered. */
    @After
    public void tearDown() throws Exception {
        if (service != null) service.onDestroy();
        // Clearing EventBus's private static default instance by reflection makes the next
        // getDefault() build a new bus, so subscribers registered in this test do not receive the
        // next test's events.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** An approved courier signs in for real; the services the program asks for are started and it gets a fix. */
    private MainActivity courier() {
        server.store.createAccount(phone, "secret88");
        server.approve(phone);
        // The server's numeric account id is the key the socket hub uses for joins, location keys
        // and sent events.
        userId = String.valueOf(server.account(phone).id);
        MainActivity main = (MainActivity) Screens.signIn(phone);
        // Services are started only after sign-in, once the program has queued them.
        service = startServices();
        assertNotNull("SocketService started at login", service);
        locate(LNG, LAT);
        // The fix's province, city and district give KEY, and the test waits until the server
        // records that key for this user.
        waitFor(() -> KEY.equals(server.socket.locationKeyOf(userId)), "courierJoin with the location key");
        return main;
    }

    /** Starts the services the program asked for, as the system would; returns the socket service. */
    private SocketService startServices() {
        // Drains the whole started-service queue, building only the SocketService intents and
        // dropping the rest; with several queued, the last one built is returned, and null means
        // none was queued.
        SocketService socket = null;
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null)
            if (i.getComponent().getClassName().equals(SocketService.class.getName()))
                socket = Robolectric.buildService(SocketService.class, i).create().startCommand(0, 1).get();
        return socket;
    }

    /** The device's location fix, through the AMap client's listener. */
    private void locate(double lng, double lat) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(lng);
        fix.setLatitude(lat);
        fix.setTime(System.currentTimeMillis());
        fix.setProvince("上海市");
        fix.setCity("上海市");
        fix.setDistrict("黄浦区");
        IApplication.getLocation().onLocationChanged(fix);
    }

    private void tapDuty(MainActivity main) {
        // The duty toggle is the text view's parent, driven by raw down and up events at (5,5), 10
        // ms apart, rather than a click.
        View button = (View) main.findViewById(R.id.float_toFromWork_TV).getParent();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        Screens.idle();
    }

    private static void waitFor(BooleanSupplier c, String what) {
        // Polls at most 15 times, idling between checks, then asserts once more so that a timeout
        // fails with the given description.
        for (int i = 0; i < 15 && !c.getAsBoolean(); i++) Screens.idle();
        assertTrue(what, c.getAsBoolean());
    }

    private static int nearCount(Activity main) {
        RecyclerView rv = main.findViewById(R.id.order_near_RV);
        return rv.getAdapter().getItemCount();
    }

    private String notificationText(int id) {
        Notification n = shadowOf(nm).getNotification(id);
        // Formats the extras as "title: text"; null when nothing was posted under that id.
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    private static String orderInfo(Orders.Order o, int assigned, long createTime) {
        // Builds the JSON of a push order message; assigned is 1 or 0, and createTime is in
        // seconds, so now - 3 * 3600 is three hours old.
        return "{\"lng\":" + o.lng + ",\"lat\":" + o.lat + ",\"order_id\":" + o.id + ",\"is_assigned\":" + assigned
                + ",\"create_time\":" + createTime + "}";
    }

    private boolean serverSent(String event) {
        synchronized (server.socket.sent) {
            // Any event of that name sent to this user counts, whatever its arguments.
            for (SocketHub.Sent s : server.socket.sent) if (s.userId.equals(userId) && s.event.equals(event)) return true;
        }
        return false;
    }

    @Test
    public void socketOrderReachesNearListAndNotification() {
        MainActivity main = courier();
        tapDuty(main);
        // The list is empty after going on duty, so the one row checked later can only be the
        // pushed order.
        assertEquals(0, nearCount(main));
        Orders.Order order = server.createOrder(LNG + 0.001, LAT, KEY);
        waitFor(() -> shadowOf(nm).getNotification(order.id) != null, "order notification");
        // The order is 0.001 degrees of longitude east; at latitude 31.23 that is 111.32 km ×
        // cos(31.23°) ≈ 95 m, the distance in the text, and the notification is posted under the
        // order id.
        assertEquals("阿拉递订单推送: 您附近 95米 有新订单，请赶紧抢单吧！", notificationText(order.id));
        waitFor(() -> nearCount(main) == 1, "order in the near list");
        server.cancelOrder(order.id, "不寄了");
        waitFor(() -> nearCount(main) == 0, "cancelled order leaves the near list");
    }

    @Test
    public void assignedOrderNotifiesAndOpensPushScreen() {
        courier();
        Orders.Order order = server.createOrder(LNG, LAT + 0.002, KEY);
        server.assignOrder(order.id, phone);
        waitFor(() -> shadowOf(nm).getNotification(order.id) != null, "assigned order notification");
        Activity push = null;
        // The push screen can open several rounds after the notification, so up to 40 idle rounds
        // are tried, each taking the next started activity.
        for (int i = 0; i < 40 && push == null; i++) {
            Screens.idle();
            push = Screens.next();
        }
        assertTrue("push screen: " + push, push instanceof OrderPushActivity);
        assertTrue(Screens.texts(push.getWindow().getDecorView()).toString(),
                Screens.texts(push.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(order.sender.address)));
    }

    @Test
    public void invalidSessionStopsPushesAndJoins() {
        MainActivity main = courier();
        tapDuty(main);
        DataCenter.logout();
        // Logout itself asks to stop the socket service; the shadow does not run onDestroy, so the
        // test calls it to make the service leave the channel.
        assertEquals(SocketService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.onDestroy();
        service = null;
        waitFor(() -> !server.socket.isJoined(userId), "left the channel");
        // the keep-alive alarm does not bring the service back without a session
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Firing the keep-alive alarm runs its receiver, but with no session no SocketService
        // start is queued.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Screens.idle();
        assertNull(startServices());
        // a connection made anyway (sticky restart) does not join
        service = Robolectric.buildService(SocketService.class).create().startCommand(0, 2).get();
        // The service does connect, and the extra idle round gives any join time to arrive before
        // the check that none did.
        waitFor(() -> server.socket.connections() > 0, "connected");
        Screens.idle();
        assertFalse(server.socket.isJoined(userId));
    }

    @Test
    public void keepAliveRestartsSocketService() {
        courier();
        Account[] accounts = AccountManager.get(app).getAccountsByType("com.briteria.heberer.ipaikuaidi.express.type");
        assertEquals(1, accounts.length);
        String authority = "com.briteria.heberer.ipaikuaidi.express.provider";
        // The sync account syncs automatically, and its first periodic sync for the provider has a
        // period of 10 seconds.
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], authority));
        assertEquals(10, ContentResolver.getPeriodicSyncs(accounts[0], authority).get(0).period);
        // the system kills the service: it leaves, and sets a 30-minute alarm
        service.onDestroy();
        waitFor(() -> !server.socket.isJoined(userId), "left the channel");
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Trigger time minus the current elapsed realtime is exactly 1,800,000 ms, i.e. 30
        // minutes.
        assertEquals(30 * 60 * 1000L, alarm.getTriggerAtMs() - android.os.SystemClock.elapsedRealtime());
        alarms.fireAlarm(alarm);
        Screens.idle();
        // Firing the alarm lets SyncBroadcastReceiver queue the start, which startServices then
        // builds as the system would.
        service = startServices();
        assertNotNull("SyncBroadcastReceiver restarted the socket service", service);
        waitFor(() -> KEY.equals(server.socket.locationKeyOf(userId)), "joined again");
    }

    @Test
    public void jpushOrderMessageAsksServerThenNotifies() {
        courier();
        Orders.Order order = server.createOrder(LNG + 0.002, LAT, null); // off duty: not offered over the socket
        assertTrue(JPushInterface.deliverMessage(app, "新订单", "附近有新订单", "1",
                orderInfo(order, 0, System.currentTimeMillis() / 1000)));
        Screens.idle();
        // Advancing the main looper 600 ms lets work the message scheduled with a delay run before
        // the wait.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // A push order's heads-up is posted under the fixed id 2, not the order id.
        waitFor(() -> shadowOf(nm).getNotification(2) != null, "heads-up after the server's orderStatus answer");
        assertTrue(serverSent(SocketHub.ORDER_STATUS));
        assertEquals("阿拉递订单推送: 您的附近有新的订单，请赶紧抢单吧！", notificationText(2));
    }

    @Test
    public void pushRules() {
        courier();
        Orders.Order old = server.createOrder(LNG + 0.002, LAT, null);
        // far is one degree east, about 95 km at this latitude, well past the receiver's 50 km
        // limit.
        Orders.Order far = server.createOrder(LNG + 1, LAT, null);
        Orders.Order assigned = server.createOrder(LNG, LAT + 0.003, null);
        long now = System.currentTimeMillis() / 1000;
        // older than two hours: dropped
        JPushInterface.deliverMessage(app, "新订单", "附近有新订单", "1", orderInfo(old, 0, now - 3 * 3600));
        // farther than 50 km: dropped by the receiver
        JPushInterface.deliverMessage(app, "新订单", "附近有新订单", "1", orderInfo(far, 0, now));
        // no content type, and an order that does not read: ignored
        JPushInterface.deliverMessage(app, "新订单", "附近有新订单", null, orderInfo(old, 0, now));
        JPushInterface.deliverMessage(app, "新订单", "附近有新订单", "1", "not json");
        Screens.idle();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Screens.idle();
        // None of the four messages may lead to an orderStatus query or to the id-2 notification.
        assertFalse("no orderStatus query", serverSent(SocketHub.ORDER_STATUS));
        assertNull(shadowOf(nm).getNotification(2));
        // an assigned order through MiPush: notified at once under its own id
        assertTrue(MiPushClient.deliverMessage(app, orderInfo(assigned, 1, now)));
        Screens.idle();
        // The order lies 0.003 degrees of latitude north of the fix, which the text gives as 332
        // m.
        assertEquals("阿拉递订单推送: 您附近 332米 有新订单，请赶紧抢单吧！", notificationText(assigned.id));
    }
}
