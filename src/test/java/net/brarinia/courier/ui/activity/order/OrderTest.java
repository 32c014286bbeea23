/*
 * Drives the courier's order flows under Robolectric against the stub server. Each test registers,
 * approves and logs in a new courier through courier(), reports a location fix, and mostly goes on
 * duty with a synthetic tap on the floating button. Orders are created, assigned, advanced or
 * cancelled directly on StubServer; the test then acts through the screens and checks both their
 * views and the server's order records. Helpers force RecyclerView layout, space taps 320 ms
 * apart, type pickup codes into a popup's CodeView, run the order push screen one main-looper task
 * at a time and build NV21 camera frames that carry a barcode. Each test's latitude is shifted so
 * orders from one test stay out of another's nearby list.
 */
package net.brarinia.courier.ui.activity.order;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import kelvin.views.CodeView;

import com.amap.api.location.AMapLocation;
import com.briteria.heberer.ipaikuaidi.express.R;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.ui.activity.MainActivity;
import net.brarinia.courier.ui.activity.PackTypeActivity;
import net.brarinia.courier.ui.activity.login.LoginToPasswordActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import androidx.test.platform.app.InstrumentationRegistry;

import start.Screens;
import stubserver.Orders;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.toast;

/** The courier's orders, from the dashboard and grabbing to delivery and history. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Base coordinates for every fix and every created order; only the latitude is shifted per
     * test.
     */
    static final double LNG = 116.397, LAT = 39.909;
    private static int phones;
    private StubServer server;
    private Application app;
    private String phone;
    /** Each test works at its own place, further apart than the radius in which orders are seen. */
    private double lat;

    @BeforeClass
    public static void start() {
        Screens.server();
    }

    @org.junit.Rule
    public org.junit.rules.TestName name = new org.junit.rules.TestName();

    @Before
    public void setUp() {
        // Prints the running test's name so its log lines can be told apart.
        System.out.println("TEST " + name.getMethodName());
        server = Screens.server();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both providers are reported enabled, so location checks find a source available.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Read before phones is incremented below, so the first test sits at 39.909, the second at
        // 40.009, and so on in steps of 0.1.
        lat = LAT + 0.1 * phones;
        // Same scheme as the other test classes, with the 1391 prefix; e.g. 123456789013 µs gives
        // "13916789013".
        phone = String.format("1391%07d", (System.nanoTime() / 1000 + ++phones) % 10_000_000);
    }

    /** Registers and logs in for real (password screen), approved by the admin hook; returns the main screen. */
    private MainActivity courier() {
        // Registration goes through DataCenter calls, not the screens; each wait runs up to 20
        // idles until the server holds the code, then the account, and approval comes from the
        // server directly.
        DataCenter.getSMSCode(phone, Constant.SMSType.REGISTER);
        for (int i = 0; i < 20 && server.lastSmsCode(phone) == null; i++) Screens.idle();
        DataCenter.register(phone, "abc12345", server.lastSmsCode(phone));
        for (int i = 0; i < 20 && server.account(phone) == null; i++) Screens.idle();
        server.approve(phone);
        Activity login = Robolectric.buildActivity(LoginToPasswordActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_login_to_password_username)).setText(phone);
        ((EditText) login.findViewById(R.id.act_login_to_password_et)).setText("abc12345");
        login.findViewById(R.id.actLoginToPassword_SBT).performClick();
        Screens.idle();
        // The fix is reported after the login tap and before the main screen is taken from the
        // started intents.
        locate(LNG, lat);
        Activity main = Screens.next();
        assertTrue("main screen after login: " + main, main instanceof MainActivity);
        return (MainActivity) main;
    }

    /** The location SDK reports a fix. */
    private static void locate(double lng, double lat) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(lng);
        fix.setLatitude(lat);
        // The fix is stamped with the current time, and it goes straight into the app's location
        // listener as if the SDK had called it.
        fix.setTime(System.currentTimeMillis());
        fix.setProvince("北京市");
        fix.setCity("北京市");
        fix.setDistrict("东城区");
        IApplication.getLocation().onLocationChanged(fix);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the floating go-on/off-duty button (a touch without a drag). */
    private static void tapDuty(Activity main) {
        // The touch goes to the label's parent, the floating button; DOWN at 0 ms and UP at 10 ms
        // on the same point (5, 5) make a tap with no drag.
        View button = (View) main.findViewById(R.id.float_toFromWork_TV).getParent();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        Screens.idle();
    }

    /**
     * Forces a 480×800 layout so the RecyclerView creates its row views; rows below that height
     * may not exist as children.
     */
    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    private static void click(View v) {
        v.performClick();
        Screens.idle();
        // Spaces this tap from the next one by 320 ms.
        sleep(320);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * The pickup code is typed into the most recent popup's CodeView, one digit key per character.
     */
    private static void typeCode(String code) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("code popup", popup);
        CodeView cv = popup.getContentView().findViewById(R.id.popCode_CV);
        for (char c : code.toCharArray()) cv.onKeyDown(KeyEvent.KEYCODE_0 + (c - '0'), new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (c - '0')));
        Screens.idle();
    }

    @Test
    public void dashboardShowsOrderTabTodayAndBadge() {
        MainActivity main = courier();
        assertNotNull("order tab", main.findViewById(R.id.order_RG));
        assertEquals("0", text(main, R.id.main_todayNU_TV));
        assertEquals("0.00", text(main, R.id.main_todayMoney_TV));
        // A new message is added on the server and the unread count fetched; resuming the main
        // screen again makes it redraw the bell from that count.
        server.addMessage(phone, "通知", "新消息", "");
        DataCenter.unread();
        Screens.idle();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ImageView bell = main.findViewById(R.id.main_notify_IV);
        assertEquals(R.drawable.ic_notify, shadowOf(bell.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void goOnAndOffDuty() {
        MainActivity main = courier();
        assertEquals("上班", text(main, R.id.float_toFromWork_TV));
        tapDuty(main);
        assertTrue(server.account(phone).online);
        assertEquals("下班", text(main, R.id.float_toFromWork_TV));
        assertTrue(DataCenter.getUser(false).isOnline());
        tapDuty(main);
        // Confirming the off-duty dialog ends the shift on the server and turns the label back.
        assertTrue(server.account(phone).online); // going off duty asks first
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Screens.idle();
        assertFalse(server.account(phone).online);
        assertEquals("上班", text(main, R.id.float_toFromWork_TV));
    }

    @Test
    public void grabNearbyOrderAndSeeItPending() {
        MainActivity main = courier();
        tapDuty(main);
        // Two orders just east of the courier; only the first one's record is checked later.
        Orders.Order order = server.createOrder(LNG + 0.001, lat, null);
        server.createOrder(LNG + 0.002, lat, null);
        // The empty-list view reloads the nearby list, which then shows both orders.
        click(main.findViewById(R.id.near_noOrder_TV));
        RecyclerView near = list(main, R.id.order_near_RV);
        assertEquals(2, near.getAdapter().getItemCount());
        click(near.getChildAt(0).findViewById(R.id.near_vieForOrder_LL));
        // Grabbing sets the order to "accept" for this courier, and the pending tab counts it.
        assertEquals("accept", server.order(order.id).status);
        assertEquals(server.account(phone).id, server.order(order.id).courierId);
        assertEquals("待完成(1)", text(main, R.id.order_uncompleted_RB));
        // After relayout the first row is grabbed again, and the pending count reaches two.
        click(list(main, R.id.order_near_RV).getChildAt(0).findViewById(R.id.near_vieForOrder_LL));
        assertEquals("待完成(2)", text(main, R.id.order_uncompleted_RB));
        click(main.findViewById(R.id.order_uncompleted_RB));
        RecyclerView pending = list(main, R.id.order_uncompleted_RV);
        assertEquals(2, pending.getAdapter().getItemCount());
        // The pending rows include the first order's sender address.
        assertTrue(Screens.texts(pending).toString(), Screens.texts(pending).toString().contains(order.sender.address));
    }

    @Test
    public void orderTakenByAnotherIsMarked() {
        // Same last seven digits with a 1370 prefix, e.g. "13916789013" gives "13706789013"; this
        // second account is registered but never logs in.
        String other = "1370" + phone.substring(4);
        DataCenter.getSMSCode(other, Constant.SMSType.REGISTER);
        for (int i = 0; i < 20 && server.lastSmsCode(other) == null; i++) Screens.idle();
        DataCenter.register(other, "abc12345", server.lastSmsCode(other));
        for (int i = 0; i < 20 && server.account(other) == null; i++) Screens.idle();
        MainActivity main = courier();
        tapDuty(main);
        Orders.Order order = server.createOrder(LNG, lat + 0.001, null);
        click(main.findViewById(R.id.near_noOrder_TV));
        // The order goes to the other account after the nearby list has loaded, so its row still
        // offers grabbing; the grab fails, the status stays "assign" and the row reads "订单\n被抢".
        server.assignOrder(order.id, other);
        RecyclerView near = list(main, R.id.order_near_RV);
        click(near.getChildAt(0).findViewById(R.id.near_vieForOrder_LL));
        assertEquals("assign", server.order(order.id).status);
        near = list(main, R.id.order_near_RV);
        assertEquals("订单\n被抢", ((TextView) near.getChildAt(0).findViewById(R.id.near_vieFor_TV)).getText().toString());
    }

    /** Grabs an order near the courier and opens it from the pending list (pickup screen). */
    private OrderUncompletedActivity openPending(MainActivity main, Orders.Order order) {
        // Goes on duty, reloads the nearby list, grabs its first row, then opens the first pending
        // row, which starts the pickup screen.
        tapDuty(main);
        click(main.findViewById(R.id.near_noOrder_TV));
        click(list(main, R.id.order_near_RV).getChildAt(0).findViewById(R.id.near_vieForOrder_LL));
        click(main.findViewById(R.id.order_uncompleted_RB));
        click(list(main, R.id.order_uncompleted_RV).getChildAt(0));
        Activity a = Screens.next();
        assertTrue("pickup screen: " + a, a instanceof OrderUncompletedActivity);
        return (OrderUncompletedActivity) a;
    }

    @Test
    public void pickupWithWeightAndCodeThenDeliveryScreen() {
        MainActivity main = courier();
        Orders.Order order = server.createOrder(LNG, lat, null);
        OrderUncompletedActivity take = openPending(main, order);
        Screens.print(take);
        ((EditText) take.findViewById(R.id.take_weight_ET)).setText("3");
        // Typing 3 kg prices the order at 20.00元, which matches 10.00 for the first kg plus 5.00
        // for each further kg (10 + 2×5).
        assertEquals("20.00元", text(take, R.id.take_orderPrice_TV));
        click(take.findViewById(R.id.take_submit_BT));
        // The first code is chosen to differ from the real one ("1111" when it is "0000", else
        // "0000"); the order stays "accept" and the popup shows the error.
        typeCode(order.pickupCode.equals("0000") ? "1111" : "0000");
        assertEquals("accept", server.order(order.id).status);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("取件码错误", ((TextView) popup.getContentView().findViewById(R.id.code_hintError_TV)).getText().toString());
        // Lets 2100 ms of scheduled main-looper time pass before the second try.
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        typeCode(order.pickupCode);
        // The right code takes the order and records the typed weight.
        assertEquals("take", server.order(order.id).status);
        assertEquals(3.0, server.order(order.id).weight, 0);
        // deliver: the tracking number typed by hand, the company chosen
        assertEquals("提交", text(take, R.id.fraOrderDeliverPrint_submit_BT));
        click(take.findViewById(R.id.fraOrderDeliverPrint_submit_BT));
        Activity deliver = Screens.next();
        assertTrue("deliver screen: " + deliver, deliver instanceof OrderDeliverActivity);
        Screens.print(deliver);
    }

    /** The order push screen the program asked for, started from its intent (its controller is kept to end it). */
    private static ActivityController<OrderPushActivity> pushScreen() {
        android.content.Intent intent = null;  // the socket's push and the nearby check's may both ask: the last one counts
        // Loops until the queue is empty so the intent kept is the last one started.
        for (android.content.Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) intent = i;
        assertNotNull("push screen opened", intent);
        assertEquals(OrderPushActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<OrderPushActivity> c = Robolectric.buildActivity(OrderPushActivity.class, intent).setup();
        Screens.idle();
        return c;
    }

    /**
     * Answers a card; when the screen finishes (last card), it is destroyed as the system does
     * before the nearby check it started comes back (else that answer would reach it again as top screen).
     */
    private static void answerCard(ActivityController<OrderPushActivity> c, int viewId) {
        RecyclerView cards = list(c.get(), R.id.layoutPushOrder_RV);
        // The last child is treated as the top card of the stack.
        cards.getChildAt(cards.getChildCount() - 1).findViewById(viewId).performClick();
        // one task at a time: a whole idle could also run the nearby check's answer after the finish
        ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        // Runs at most 400 steps, sleeping 5 ms whenever the looper is idle so background answers
        // can arrive; it stops as soon as the screen finishes.
        for (int i = 0; i < 400 && !c.get().isFinishing(); i++) {
            if (looper.isIdle()) sleep(5);
            else looper.runOneTask();
        }
        // A finished screen is taken through pause, stop and destroy before the final idle, so
        // answers that idle runs find it gone.
        if (c.get().isFinishing()) c.pause().stop().destroy();
        Screens.idle();
        sleep(320);
    }

    @Test
    public void assignedOrdersRefusedAndAccepted() {
        MainActivity main = courier();
        tapDuty(main);
        Orders.Order first = server.createOrder(LNG + 0.001, lat, null);
        Orders.Order second = server.createOrder(LNG + 0.002, lat, null);
        // Both orders are assigned to this courier, so both appear as cards on the push screen.
        server.assignOrder(first.id, phone);
        server.assignOrder(second.id, phone);
        click(main.findViewById(R.id.near_noOrder_TV));
        ActivityController<OrderPushActivity> push = pushScreen();
        Screens.print(push.get());
        RecyclerView cards = list(push.get(), R.id.layoutPushOrder_RV);
        assertEquals(2, cards.getAdapter().getItemCount());
        View top = cards.getChildAt(cards.getChildCount() - 1);
        // Each card view carries its PushOrder as its tag, so the test learns which order is on
        // top.
        net.brarinia.courier.bean.PushOrder card = (net.brarinia.courier.bean.PushOrder) top.getTag();
        int topId = card.getOrder_id();
        // the countdown runs from the seconds left to answer (a minute)
        assertTrue(String.valueOf(card.assign_expire_time), card.assign_expire_time > 30 && card.assign_expire_time <= 60);
        // Refusing the top card leaves one card and returns that order to "pend".
        answerCard(push, R.id.itemPushOrder_cancel_TV);
        assertFalse(push.get().isFinishing());
        assertEquals(1, list(push.get(), R.id.layoutPushOrder_RV).getAdapter().getItemCount());
        Orders.Order refused = server.order(topId);
        assertEquals("pend", refused.status);
        // Accepting the last card assigns that order to this courier, and the screen is destroyed
        // with no further screen started.
        answerCard(push, R.id.itemPushOrder_finish_TV);
        Orders.Order accepted = server.order(topId == first.id ? second.id : first.id);
        assertEquals("accept", accepted.status);
        assertEquals(server.account(phone).id, accepted.courierId);
        assertTrue(push.get().isDestroyed());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        click(main.findViewById(R.id.order_uncompleted_RB));
        assertEquals(1, list(main, R.id.order_uncompleted_RV).getAdapter().getItemCount());
    }

    /** Opens the first pending order (brought to pickup done by the courier) and taps its delivery button. */
    private OrderDeliverActivity deliverScreen(MainActivity main) {
        // Opens the first pending order and taps its delivery button; the caller must first have
        // put an order at "take" for this courier.
        click(main.findViewById(R.id.order_uncompleted_RB));
        click(list(main, R.id.order_uncompleted_RV).getChildAt(0));
        Activity take = Screens.next();
        assertTrue("pending order screen: " + take, take instanceof OrderUncompletedActivity);
        click(take.findViewById(R.id.fraOrderDeliverPrint_submit_BT));
        Activity deliver = Screens.next();
        assertTrue("deliver screen: " + deliver, deliver instanceof OrderDeliverActivity);
        return (OrderDeliverActivity) deliver;
    }

    @Test
    public void deliverWithTypedNumberAndChosenCompany() {
        MainActivity main = courier();
        tapDuty(main);
        Orders.Order order = server.createOrder(LNG, lat, null);
        // Moves the order to "take" on the server, skipping the pickup screens.
        server.courierProgress(phone, order.id, "take");
        OrderDeliverActivity deliver = deliverScreen(main);
        EditText number = deliver.findViewById(R.id.actOrderDeliver_orderNO_ET);
        View submit = deliver.findViewById(R.id.actOrderDeliver_submit_BT);
        // no company of his own set up: none is preselected
        assertEquals("", text(deliver, R.id.actOrderDeliver_company_TV));
        number.setText("SF20261216");
        click(submit);
        // A number with no company chosen is refused with a toast.
        assertEquals("请选择快递公司", toast());
        click(deliver.findViewById(R.id.actOrderDeliver_direction_LL));
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView pages = picker.findViewById(R.id.view_selector_selector_rv);
        // The picker's list is laid out at 480×700 so its rows exist; findViewById gives the first
        // row's text, and its parent row is tapped before the dialog is closed.
        pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 480, 700);
        TextView first = pages.findViewById(R.id.item_selector_tv);
        String company = first.getText().toString();
        click((View) first.getParent());
        click(picker.findViewById(R.id.dialog_selector_close));
        assertEquals(company, text(deliver, R.id.actOrderDeliver_company_TV));
        Screens.print(deliver);
        // too short for the app, then too short for the server
        number.setText("12345");
        // "12345" is refused by the app; "1234567" passes the app but the server asks for 8 to 30
        // letters or digits, and the order stays "take".
        click(submit);
        assertEquals("请输入快递单号", toast());
        number.setText("1234567");
        click(submit);
        assertEquals("运单号应为8-30位字母或数字", toast());
        assertEquals("take", server.order(order.id).status);
        number.setText("SF20261216");
        // The valid number ships the order with that tracking number and the express code whose
        // catalog name is the chosen company; the receipt screen opens next.
        click(submit);
        assertEquals("shiped", server.order(order.id).status);
        assertEquals("SF20261216", server.order(order.id).trackingNo);
        assertEquals(company, stubserver.Catalog.express(server.order(order.id).expressCode).name);
        Activity done = Screens.next();
        assertTrue("receipt: " + done, done instanceof OrderDoneActivity);
        Screens.print(done);
        assertEquals("已完成", text(done, R.id.layoutOrder_status_TV));
        assertEquals("SF20261216", text(done, R.id.doneOrder_shipNo_TV).trim());
        assertEquals(company, text(done, R.id.doneOrder_companyName_TV));
        // picked up at 2 kg: first kg 10.00 + 1 kg extra 5.00 = the income
        assertEquals("续重(1kg)", ((TextView) done.findViewById(R.id.doneOrder_weight2_TV)).getHint().toString());
        assertEquals("￥5.00", ((TextView) done.findViewById(R.id.doneOrder_toExtraPrice_TV)).getHint().toString());
        assertEquals("￥15.00(已支付)", text(done, R.id.doneOrder_estimatePrive_TV));
    }

    /** The list of a history tab (its fragment's own list). */
    private static RecyclerView historyList(Activity history, String tab) {
        // Fragment tag "0" holds today's orders and "1" all orders; each tab has its own list.
        android.app.Fragment f = history.getFragmentManager().findFragmentByTag(tab);
        RecyclerView rv = f.getView().findViewById(R.id.history_RLV);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    @Test
    public void historyPagedWithClosedOrderDetail() {
        MainActivity main = courier();
        tapDuty(main);
        server.account(phone).expressCode = "sf";  // his own company, set up earlier
        Orders.Order delivered = null;
        // Eleven orders are shipped for this courier; delivered is the last one made.
        for (int i = 0; i < 11; i++) delivered = server.courierProgress(phone, server.createOrder(LNG, lat, null).id, "shiped");
        server.advanceOrder(delivered.id);  // the express company has collected it
        // One more order is accepted and then cancelled, so today holds 12 orders in all.
        Orders.Order closed = server.createOrder(LNG, lat, null);
        server.courierProgress(phone, closed.id, "accept");
        server.cancelOrder(closed.id, "不想寄了");
        // personal centre, item 0 (历史订单)
        main.findViewById(R.id.main_userCenter_IV).performClick();
        Activity personal = Screens.next();
        RecyclerView menu = list(personal, R.id.actPersonalButton_RV);
        // The first item of the personal menu opens the order history.
        click(menu.findViewHolderForAdapterPosition(0).itemView);
        Activity history = Screens.next();
        assertTrue("history: " + history, history instanceof OrderHistoryActivity);
        RecyclerView today = historyList(history, "0");
        // The first page holds 10 of the 12; scrolling far past the end loads the next page, and
        // both list and tab label reach 12.
        assertEquals(10, today.getAdapter().getItemCount());
        assertEquals("今日订单(10)", text(history, R.id.orderHistory_day_RB));
        Screens.print(history);
        // the next page comes when the list is scrolled to its end
        today.scrollBy(0, 20000);
        Screens.idle();
        assertEquals(12, historyList(history, "0").getAdapter().getItemCount());
        assertEquals("今日订单(12)", text(history, R.id.orderHistory_day_RB));
        // the all tab loads its own first page
        click(history.findViewById(R.id.orderHistory_all_RB));
        assertEquals(10, historyList(history, "1").getAdapter().getItemCount());
        click(history.findViewById(R.id.orderHistory_day_RB));
        today = historyList(history, "0");
        // Scrolls back to the top, then lays the list out again so the first rows are bound.
        today.scrollToPosition(0);
        today = historyList(history, "0");
        // newest first: the cancelled order, the collected one, then shipped ones
        View closedRow = today.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("已取消", ((TextView) closedRow.findViewById(R.id.history_status_TV)).getText().toString());
        View deliveredRow = today.findViewHolderForAdapterPosition(1).itemView;
        View shippedRow = today.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("已发货", ((TextView) shippedRow.findViewById(R.id.history_status_TV)).getText().toString());
        click(shippedRow);  // only finished or closed orders open a detail
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        // The cancelled order's detail shows its reason, the cancel-time label, its order number
        // and no logistics.
        click(closedRow);
        Activity detail = Screens.next();
        assertTrue("detail: " + detail, detail instanceof OrderDetailActivity);
        Screens.print(detail);
        assertEquals("已取消", text(detail, R.id.layoutOrder_status_TV));
        assertEquals("不想寄了", text(detail, R.id.layoutOrder_timeReason_TV));
        assertEquals("取消时间", text(detail, R.id.closeOrder_updateAtName_TV));
        assertEquals(closed.orderNo, ((TextView) detail.findViewById(R.id.closeOrder_orderNo_TV)).getHint().toString());
        assertEquals("无物流信息", text(detail, R.id.closeOrder_companyName_TV));
        // The collected order opens a detail marked complete with its tracking number.
        click(deliveredRow);
        Activity done = Screens.next();
        assertTrue("detail: " + done, done instanceof OrderDetailActivity);
        assertEquals("已完成", text(done, R.id.layoutOrder_status_TV));
        assertEquals(server.order(delivered.id).trackingNo, text(done, R.id.doneOrder_shipNo_TV).trim());
    }

    @Test
    public void pickupWithPackFeeAndTypes() {
        MainActivity main = courier();
        Orders.Order order = server.createOrder(LNG, lat, null);
        OrderUncompletedActivity take = openPending(main, order);
        click(take.findViewById(R.id.fraOrderTake_packFee_LL));
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(take).getNextStartedActivityForResult();
        assertEquals(PackTypeActivity.class.getName(), asked.intent.getComponent().getClassName());
        ActivityController<PackTypeActivity> c = Robolectric.buildActivity(PackTypeActivity.class, asked.intent).setup();
        PackTypeActivity pack = c.get();
        Screens.print(pack);
        View confirm = pack.findViewById(R.id.actPackType_confirm_TV);
        EditText fee = pack.findViewById(R.id.actPackType_packFee_ET);
        assertFalse("no fee yet", confirm.isEnabled());
        // Any text enables confirm, but 250 is outside 1 to 200: the tap only shows the toast and
        // the screen stays open.
        fee.setText("250");
        assertTrue(confirm.isEnabled());
        click(confirm);
        assertEquals("请输入1-200的数字", toast());
        assertFalse(pack.isFinishing());
        fee.setText("5");
        click(pack.findViewById(R.id.layoutCartonType_small_IV));
        assertTrue(pack.findViewById(R.id.layoutCartonType_small_IV).isSelected());
        ((android.support.v4.view.ViewPager) pack.findViewById(R.id.actPackType_type_VP)).setCurrentItem(1, false);
        Screens.idle();
        RecyclerView plastic = null;
        android.support.v4.view.ViewPager pager = pack.findViewById(R.id.actPackType_type_VP);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView rv = pager.getChildAt(i).findViewById(R.id.layoutPlasticType_RV);
            if (rv != null && rv.getAdapter().getItemCount() == 6) plastic = rv;
        }
        plastic.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        plastic.layout(0, 0, 480, 800);
        // The sixth plastic type is the liquid one, selected along with the small carton chosen
        // earlier.
        View liquid = plastic.findViewHolderForAdapterPosition(5).itemView;
        assertEquals("其它液体", ((TextView) liquid.findViewById(R.id.itemPackType_name_TV)).getText().toString());
        click(liquid);
        click(confirm);
        assertTrue(pack.isFinishing());
        // The pack screen finishes with result code 19, which the pickup screen receives before
        // the pack screen is destroyed.
        assertEquals(19, shadowOf(pack).getResultCode());
        shadowOf(take).receiveResult(asked.intent, shadowOf(pack).getResultCode(), shadowOf(pack).getResultIntent());
        c.pause().stop().destroy();
        Screens.idle();
        // opened again, the screen shows the earlier choice and hands it back
        click(take.findViewById(R.id.fraOrderTake_packFee_LL));
        asked = shadowOf(take).getNextStartedActivityForResult();
        c = Robolectric.buildActivity(PackTypeActivity.class, asked.intent).setup();
        assertTrue(c.get().findViewById(R.id.layoutCartonType_small_IV).isSelected());
        click(c.get().findViewById(R.id.actPackType_confirm_TV));
        shadowOf(take).receiveResult(asked.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        c.pause().stop().destroy();
        Screens.idle();
        assertEquals("5.00", text(take, R.id.fraOrderTake_packFee_TV));
        ((EditText) take.findViewById(R.id.take_weight_ET)).setText("2");
        click(take.findViewById(R.id.take_submit_BT));
        typeCode(order.pickupCode);
        Orders.Order taken = server.order(order.id);
        assertEquals("take", taken.status);
        // The fee of 5.00 typed is stored as 500, so the server keeps hundredths: 5.00 × 100 =
        // 500. The type codes are compared as a set, so their order does not matter.
        assertEquals(500, taken.packFee);
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("a1", "b6")), new java.util.HashSet<>(taken.packTypes));
    }

    @Test
    public void receiptLoadedByOrderId() {
        tapDuty(courier());
        server.account(phone).expressCode = "sf";  // his own company, set up earlier
        Orders.Order order = server.createOrder(LNG, lat, null);
        // Ships the order on the server without any screens, so the receipt has to load it.
        server.courierProgress(phone, order.id, "shiped");
        // as the printing delivery opens it: by order id, the detail comes from the server
        OrderDoneActivity done = Robolectric.buildActivity(OrderDoneActivity.class,
                new android.content.Intent(app, OrderDoneActivity.class).putExtra("orderId", order.id)).setup().get();
        Screens.idle();
        Screens.print(done);
        assertEquals("已完成", text(done, R.id.layoutOrder_status_TV));
        assertEquals(server.order(order.id).trackingNo, text(done, R.id.doneOrder_shipNo_TV).trim());
        // The order-number hint ends with a space, and tapping it puts the bare number on the
        // clipboard.
        assertEquals(order.orderNo + " ", ((TextView) done.findViewById(R.id.doneOrder_NO_TV)).getHint().toString());
        assertEquals("寄件人 " + order.sender.mobile, text(done, R.id.layoutOrder_sendUser_TV));
        click(done.findViewById(R.id.doneOrder_NO_TV));
        android.content.ClipboardManager clip = (android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(order.orderNo, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // someone else's order: the server refuses, the receipt stays empty
        Orders.Order other = server.createOrder(LNG, lat, null);
        OrderDoneActivity empty = Robolectric.buildActivity(OrderDoneActivity.class,
                new android.content.Intent(app, OrderDoneActivity.class).putExtra("orderId", other.id)).setup().get();
        // For another courier's order the screen stays blank, and tapping the number leaves the
        // clipboard as it was.
        Screens.idle();
        assertEquals("", text(empty, R.id.layoutOrder_status_TV));
        click(empty.findViewById(R.id.doneOrder_NO_TV)); // nothing to copy yet
        assertEquals(order.orderNo, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A camera preview frame (NV21) showing a Code 128 barcode of the text, upright on the screen. */
    private static byte[] barcodeFrame(String text, int width, int height, int rotation) throws Exception {
        // At 90° or 270° the upright picture is turned, so its width comes from the frame's
        // height.
        boolean turned = rotation % 180 != 0;
        int uprightW = turned ? height : width;
        // Code 128 asked for at three fifths of the upright width and one row high; the row is
        // then repeated down the whole frame.
        com.google.zxing.common.BitMatrix code = new com.google.zxing.MultiFormatWriter()
                .encode(text, com.google.zxing.BarcodeFormat.CODE_128, uprightW * 3 / 5, 1);
        // Centres the bars: with a 288-column code in a 480-wide upright picture, bars start at 96
        // and end before 384.
        int x0 = (uprightW - code.getWidth()) / 2;
        // NV21 is a full-size luma plane followed by a half-size chroma block, so width × height ×
        // 3 / 2 bytes; only the luma plane gets bars.
        byte[] frame = new byte[width * height * 3 / 2];
        // Every byte starts light at 200, and bars are written as dark 10.
        java.util.Arrays.fill(frame, (byte) 200);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                // Turned frames take the bar position from the row and upright ones from the
                // column, so the bars stay vertical on the screen.
                int along = (turned ? y : x) - x0;  // position across the bars, upright
                if (along >= 0 && along < code.getWidth() && code.get(along, 0)) frame[y * width + x] = 10;
            }
        return frame;
    }

    @Test
    public void deliverWithScannedNumberAndOwnCompany() throws Exception {
        MainActivity main = courier();
        tapDuty(main);
        server.account(phone).expressCode = "zto";  // his own company, set up earlier
        Orders.Order order = server.createOrder(LNG, lat, null);
        server.courierProgress(phone, order.id, "take");
        OrderDeliverActivity deliver = deliverScreen(main);
        // With the courier's own company code set, the deliver screen preselects that company's
        // name.
        assertEquals("中通快递", text(deliver, R.id.actOrderDeliver_company_TV));
        click(deliver.findViewById(R.id.actOrderDeliver_scan_IV));
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(deliver).getNextStartedActivityForResult();
        assertEquals(ScanBarcodeActivity.class.getName(), asked.intent.getComponent().getClassName());
        // the beep the scanner plays is a short sound
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        ActivityController<ScanBarcodeActivity> c = Robolectric.buildActivity(ScanBarcodeActivity.class, asked.intent).setup();
        ScanBarcodeActivity scan = c.get();
        // the preview surface is ready: the camera opens and asks for a frame
        android.view.SurfaceView preview = scan.findViewById(kelvin.framework.R.id.preview_view);
        scan.surfaceCreated(preview.getHolder());
        Screens.idle();
        android.hardware.Camera camera = zxing.camera.CameraManager.get().getCamera();
        assertNotNull("camera open", camera);
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame matches the camera's preview size and the screen's display orientation, so it
        // decodes as it would appear on screen.
        byte[] frame = barcodeFrame("ZT7700123456", size.width, size.height, zxing.camera.CameraManager.displayOrientation(scan));
        // The same frame is fed up to 50 times, idling after each, until the scan screen finishes.
        for (int i = 0; i < 50 && !scan.isFinishing(); i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            Screens.idle();
        }
        assertTrue("scanned", scan.isFinishing());
        // A successful scan finishes with result code 12, passed back with its intent to fill the
        // number field.
        assertEquals(12, shadowOf(scan).getResultCode());
        shadowOf(deliver).receiveResult(asked.intent, 12, shadowOf(scan).getResultIntent());
        c.pause().stop().destroy();
        assertEquals("ZT7700123456", ((EditText) deliver.findViewById(R.id.actOrderDeliver_orderNO_ET)).getText().toString());
        click(deliver.findViewById(R.id.actOrderDeliver_submit_BT));
        assertEquals("shiped", server.order(order.id).status);
        assertEquals("ZT7700123456", server.order(order.id).trackingNo);
        // Submitting ships the order with the scanned number under the preselected company code.
        assertEquals("zto", server.order(order.id).expressCode);
    }

    @Test
    public void assignedOrderCancelledBeforeAnswer() {
        MainActivity main = courier();
        tapDuty(main);
        Orders.Order order = server.createOrder(LNG, lat, null);
        server.assignOrder(order.id, phone);
        click(main.findViewById(R.id.near_noOrder_TV));
        ActivityController<OrderPushActivity> push = pushScreen();
        // The order is cancelled after the push screen shows it and before the courier answers.
        server.cancelOrder(order.id, "不寄了");
        answerCard(push, R.id.itemPushOrder_finish_TV);
        // Accepting then fails with the cancelled toast, and the order stays closed.
        assertEquals("订单已取消", toast());
        assertEquals("close", server.order(order.id).status);
        // the failed answer leaves the card for the courier to refuse or let run out
        assertFalse(push.get().isFinishing());
        assertEquals(1, list(push.get(), R.id.layoutPushOrder_RV).getAdapter().getItemCount());
        push.pause().stop().destroy();  // left by the courier (a live push screen would take later nearby answers)
    }
}
