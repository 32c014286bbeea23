/*
 * Robolectric tests that drive the courier app through its real screens against a stub server and
 * check both what the screens show and the order records the server keeps. The server is started
 * once per class, and each test opens a fresh session from Screens.expressSession. Most tests
 * first build an approved account with approvedCourier and then sign in through logIn. The first
 * test takes one order from the grab list through to shipped, with status going accept, take,
 * shiped. The second test seeds finished orders and checks how the history pages them and which
 * detail screen each row opens. The helpers click, pull, row, typeCode and screenAsked stand in
 * for user gestures and for waits on the screens.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.pridania.express.view.activity.StartupActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import start.Screens;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.until;
import static start.Screens.toast;
import static start.Screens.newPhone;

/** Courier status, home, on/off duty, grab, uncompleted, pickup, waybill, done, history, detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IpEpApplication.class)
public class ExpressOrderTest {
    /**
     * Set afresh before each test; screenAsked and typeCode read started activities and popup
     * windows through this application's shadow.
     */
    private Application app;
    /**
     * The session's stub server; its store and orders are where the tests seed accounts and orders
     * and read back what the app sent.
     */
    private StubServer server;

    /**
     * Runs once before any test of the class, so every test of this class shares the server that
     * Screens.server sets up.
     */
    @BeforeClass
    public static void startServer() {
        Screens.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Gives Manifest.permission.CALL_PHONE to the session. The returned StubServer is the one
        // logIn polls for SMS codes.
        server = Screens.expressSession(Manifest.permission.CALL_PHONE);
    }

    static void click(Activity a, int id) {
        // Resetting first means a later toast() or getTextOfLatestToast can only see a toast
        // raised by this click, not one left over from an earlier step.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // After the main looper work is run, the thread also sleeps 350 ms of real time. An
        // interrupt during the sleep sets the thread's interrupt flag again instead of dropping
        // it.
        Screens.idle();
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Logs in for real from the launcher (SMS code from the stub server) and opens the home screen. */
    static Activity logIn(StubServer server, String phone) {
        // The login goes through the launcher, just as the user would: the startup screen, then
        // its guide, then the login screen that Screens.next returns.
        Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Screens.passExpressGuide(startup);
        Activity login = Screens.next();
        ((EditText) login.findViewById(R.id.edt_phone)).setText(phone);
        click(login, R.id.btn_get_code);
        // Waits until the stub server has recorded a code for this phone. The same code is then
        // typed into edt_code, so the login passes the server's own check.
        until(() -> server.lastSmsCode(phone) != null);
        ((EditText) login.findViewById(R.id.edt_code)).setText(server.lastSmsCode(phone));
        click(login, R.id.btn_logon);
        // The login is done once any activity has been asked for. The next assertion fails with
        // the name of that activity if it is not MainActivity.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity main = Screens.next();
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        Screens.settle();
        return main;
    }

    /** An approved courier (the registration and real name were reviewed by the platform). */
    Store.Account approvedCourier(String phone) {
        // The account is created straight in the store, with null as the second argument. The
        // fields below are filled in before any login reads them.
        Store.Account a = server.store.createAccount(phone, null);
        a.realname = "张三";
        a.expressCode = "sf";
        a.expressName = "顺丰速运";
        a.jobNo = "SF1001";
        a.idcardNo = "11010519491231002X";
        a.idFront = "f";
        // The first test expects an account with authStatus 1 to be on duty (online) right after
        // login.
        a.authStatus = 1;
        return a;
    }

    /** Pulls a SwipeRefreshLayout down, as the user does. */
    static void pull(android.view.View swipe) {
        try {
            // Reads the private mListener field of SwipeRefreshLayout by reflection and calls
            // onRefresh on it, the same callback a pull gesture fires. Any reflection failure is
            // wrapped in an unchecked IllegalStateException, so callers need no throws clause.
            java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Screens.settle();
    }

    /**
     * Returns the item view at index in the order list of the current tab. Of the children of
     * order_frame, the loop keeps the last one that is VISIBLE and takes its order_await_RV.
     */
    private static android.view.View row(Activity main, int index) {
        android.support.v7.widget.RecyclerView rv = null;
        android.view.ViewGroup frame = main.findViewById(R.id.order_frame);
        for (int i = 0; i < frame.getChildCount(); i++)
            if (frame.getChildAt(i).getVisibility() == android.view.View.VISIBLE)
                rv = frame.getChildAt(i).findViewById(R.id.order_await_RV);
        // A spec of 0 means UNSPECIFIED with size 0. The layout then gives a 480×800 box, which is
        // what makes the RecyclerView create its children. getChildAt returns null when fewer rows
        // exist, which is why the callers wait with until(() -> row(main, 0) != null).
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        return rv.getChildAt(index);
    }

    private void typeCode(String code, BooleanSupplier done) {
        // Keys go straight to popCode_CV in the latest popup window, the code entry view the
        // submit button opens.
        android.view.View cv = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popCode_CV);
        // Four DEL presses clear up to four digits left from an earlier attempt, so a second call
        // starts from an empty code.
        for (int i = 0; i < 4; i++) // clears what was typed before
            cv.onKeyDown(android.view.KeyEvent.KEYCODE_DEL, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
        for (char ch : code.toCharArray()) {
            // Turns a digit character into its key code, for example '7' gives KEYCODE_0 + 7,
            // which is KEYCODE_7. The mapping only holds for the characters '0' to '9'.
            int key = android.view.KeyEvent.KEYCODE_0 + (ch - '0');
            cv.onKeyDown(key, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, key));
        }
        until(done);
    }

    /** Whether the program asked for a screen (runtime permission requests are dropped). */
    private boolean screenAsked() {
        // Started intents with no component are discarded. The method is true only if a real
        // screen request is left. The intent stays queued, so Screens.next can still take it.
        while (shadowOf(app).peekNextStartedActivity() != null && shadowOf(app).peekNextStartedActivity().getComponent() == null)
            shadowOf(app).getNextStartedActivity();
        return shadowOf(app).peekNextStartedActivity() != null;
    }

    /** An approved courier goes on duty, grabs an order, finds it under 待完成 and picks it up with the sender's code. */
    @Test
    public void approvedCourierGoesOnlineGrabsAndPicksUpOrder() {
        String phone = newPhone();
        Store.Account a = approvedCourier(phone);
        Activity main = logIn(server, phone);
        assertTrue("status 1 puts the courier on duty", a.online);
        assertEquals("张三", com.briteria.heberer.ipaikuaidi.library.setting.AppSetting.getInstance().getString(
                com.briteria.heberer.ipaikuaidi.express.config.Constant.USER_NAME, ""));
        // A newly logged-in courier with no history shows 0.0% in tv_order_lv.
        assertEquals("0.0%", ((TextView) main.findViewById(R.id.tv_order_lv)).getText().toString());

        // a sender orders at the courier's position; pulling the list down shows it
        stubserver.Orders.Order o = server.createOrder(IpEpApplication.getLng(), IpEpApplication.getLat(), null);
        pull(main.findViewById(R.id.swip_refresh_await));
        android.view.View item = row(main, 0);
        assertEquals("抢", ((TextView) item.findViewById(R.id.await_vieFor_TV)).getText().toString());
        item.findViewById(R.id.await_vieForOrder_LL).performClick();
        // The grab is sent in the background, so the test waits for the server's order to reach
        // accept before checking courierId.
        until(() -> "accept".equals(o.status));
        assertEquals("accept", o.status);
        assertEquals(a.id, o.courierId);
        until(() -> ((TextView) main.findViewById(R.id.order_uncompleted_RB)).getText().toString().equals("待完成(1)"));
        assertEquals("待完成(1)", ((TextView) main.findViewById(R.id.order_uncompleted_RB)).getText().toString());

        // 待完成 lists it; a tap opens the pickup screen
        main.findViewById(R.id.order_uncompleted_RB).performClick();
        until(() -> row(main, 0) != null);
        assertEquals("订单编号：" + o.id, ((TextView) row(main, 0).findViewById(R.id.uncompletedItem_orderId_TV)).getText().toString());
        row(main, 0).performClick();
        Activity pick = Screens.next();
        assertTrue(pick instanceof com.pridania.express.view.activity.OrderUncompletedActivity);
        assertEquals("寄件人", ((TextView) pick.findViewById(R.id.uncompletedOrder_sendUser_TV)).getText().toString());

        // weight 2 kg, then a wrong fetch code is refused by the server, the right one picks the parcel up
        ((EditText) pick.findViewById(R.id.uncompleted_weight_ET)).setText("2");
        // The price is read back from the screen after 2 kg is entered. This test expects exactly
        // 15.00元.
        assertEquals("15.00元", ((TextView) pick.findViewById(R.id.uncompleted_orderPrice_TV)).getText().toString());
        click(pick, R.id.uncompleted_submit_BT);
        android.view.View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // Picks a code that always differs from the real one: "1111" when the pickup code is
        // "0000", otherwise "0000". The wait ends once the error hint says 取件码错误.
        typeCode(o.pickupCode.equals("0000") ? "1111" : "0000",
                () -> ((TextView) popup.findViewById(R.id.code_hintError_TV)).getText().toString().contains("取件码错误"));
        assertEquals("取件码错误", ((TextView) popup.findViewById(R.id.code_hintError_TV)).getText().toString());
        assertEquals("accept", o.status);
        // the screen asked for a runtime permission meanwhile (not a screen of the program)
        while (shadowOf(app).peekNextStartedActivity() != null && shadowOf(app).peekNextStartedActivity().getComponent() == null)
            shadowOf(app).getNextStartedActivity();
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        // With the right code, typeCode waits on screenAsked: the server has marked the order take
        // before the next screen is asked for.
        typeCode(o.pickupCode, this::screenAsked);
        assertEquals("take", o.status);
        assertEquals(2.0, o.weight, 0.001);
        Activity after = Screens.next();
        assertEquals("回传单号", ((TextView) after.findViewById(R.id.uncompleted_submit_BT)).getText().toString());
        assertEquals("15.00元（2kg）", ((TextView) after.findViewById(R.id.uncompleted_weight_TV)).getText().toString());

        // the scanner (camera preview) takes the waybill number typed by hand and hands it back
        click(after, R.id.uncompleted_scan_IV);
        // The scan button must have started an activity for a result. Its request code and intent
        // are reused below to run the scanner and hand its result back.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(after).getNextStartedActivityForResult();
        assertEquals(345940, asked.requestCode);
        // the device plays its beep sound (a media file Robolectric is told about)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
        Activity scan = Robolectric.buildActivity(ScanBarcodeActivity.class, asked.intent).setup().get();
        assertEquals("扫描快递单号", ((TextView) scan.findViewById(R.id.content_title)).getText().toString());
        click(scan, R.id.scanBarcode_write_BT);
        android.view.View write = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) write.findViewById(R.id.edt_barcode)).setText("ZT2026121601");
        write.findViewById(R.id.btn_search).performClick();
        Screens.idle();
        assertTrue(scan.isFinishing());
        assertEquals(ScanBarcodeActivity.RESULT_CODE, shadowOf(scan).getResultCode());
        // Delivers the scanner's result code and intent to the waiting screen by hand, as the
        // framework would when the scanner finishes.
        shadowOf(after).receiveResult(asked.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("ZT2026121601", ((EditText) after.findViewById(R.id.uncompleted_orderNO_ET)).getText().toString());

        // the waybill: no company chosen, then a number too short, then the company and the number
        click(after, R.id.uncompleted_submit_BT);
        assertEquals("请选择快递公司", toast());
        click(after, R.id.uncompleted_company_TV);
        android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem(1) picks the picker's second entry, and the positive button confirms it. The
        // next line expects that entry to be 中通快递.
        shadowOf(picker).clickOnItem(1);
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("中通快递", ((TextView) after.findViewById(R.id.uncompleted_company_TV)).getText().toString());
        ((EditText) after.findViewById(R.id.uncompleted_orderNO_ET)).setText("ZT12");
        click(after, R.id.uncompleted_submit_BT);
        assertEquals(android.view.View.VISIBLE, after.findViewById(R.id.uncompleted_hint_TV).getVisibility());
        assertEquals("take", o.status);
        ((EditText) after.findViewById(R.id.uncompleted_orderNO_ET)).setText("ZT2026121601");
        click(after, R.id.uncompleted_submit_BT);
        until(this::screenAsked);
        assertEquals("shiped", o.status);
        // The server records the chosen company as the code "zto", not its display name.
        assertEquals("zto", o.expressCode);
        assertEquals("ZT2026121601", o.trackingNo);
        Activity done = Screens.next();
        assertTrue(String.valueOf(done), done instanceof com.pridania.express.view.activity.OrderDoneActivity);
        Screens.print(done);
        // the summary shows the chosen company, the waybill number, what the courier earned and the order's state
        assertEquals("中通快递", ((TextView) done.findViewById(R.id.doneOrder_companyName_TV)).getText().toString());
        // The done screen puts the waybill number in the hint of the field, not in its text, so it
        // is read with getHint and trimmed.
        assertEquals("ZT2026121601", ((TextView) done.findViewById(R.id.doneOrder_shipNo_TV)).getHint().toString().trim());
        assertEquals("15.00元(已支付)", ((TextView) done.findViewById(R.id.doneOrder_estimatePrive_TV)).getText().toString());
        assertEquals("续重(1kg)", ((TextView) done.findViewById(R.id.doneOrder_weight2_TV)).getHint().toString());
        assertTrue(((TextView) done.findViewById(R.id.doneOrder_time_TV)).getText().toString().matches("耗时：\\d+分钟"));
        // back goes home
        click(done, R.id.myheader_backLeft_IV);
        assertTrue(done.isFinishing());
        // Leaving the summary starts MainActivity again instead of only closing the screen.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // one order at a time (set by the platform): the next start offers the order in hand at once
        server.orderRules(phone, 0, 0, 1);
        // The order is accepted on the server side without any screen, so the next login finds an
        // order already in hand.
        server.orders().accept(a, server.createOrder(IpEpApplication.getLng(), IpEpApplication.getLat(), null).id);
        IpEpApplication.userIDUpdate(null);
        logIn(server, phone);
        // The offer shows as the latest dialog after login. Its confirm button opens the pickup
        // screen straight away.
        android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(offer.getWindow().getDecorView()).contains("您还有未完成收件的订单"));
        offer.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(Screens.next() instanceof com.pridania.express.view.activity.OrderUncompletedActivity);
    }

    /** A finished order of the courier: grabbed, picked up (1 kg) and shipped, or cancelled after the grab. */
    private stubserver.Orders.Order finished(Store.Account a, boolean cancel, long acceptedAt) {
        // Fixed coordinates are used, because these orders are put into history directly and never
        // grabbed from a list.
        stubserver.Orders.Order o = server.createOrder(116.40, 39.90, null);
        a.online = true;
        server.orders().accept(a, o.id);
        // Overwritten after accept, so the history files the order under the given time and not
        // the moment of the grab.
        o.acceptTime = acceptedAt;
        if (cancel) {
            server.cancelOrder(o.id, "不寄了");
        } else {
            // A weight of 1 and the order's own pickup code move it to take. The waybill is then
            // "SF" plus 1000000000 + id, for example id 7 gives SF1000000007.
            server.orders().take(a, o.id, 1, o.pickupCode, 0, new java.util.ArrayList<>());
            server.orders().deliver(a, o.id, "sf", "SF" + (1000000000L + o.id));
        }
        return o;
    }

    /**
     * Gives the list an exact 480×800 size and lays it out again on every call, so items added by
     * a load or a scroll get view holders.
     */
    private static android.support.v7.widget.RecyclerView list(Activity history) {
        android.support.v7.widget.RecyclerView rv = history.findViewById(R.id.history_RLV);
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    private static android.view.View item(Activity history, int position) {
        list(history).scrollToPosition(position);
        // The list is laid out again after the scroll, so the holder for the position is bound
        // before its itemView is read.
        return list(history).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The drawer's 全部订单 opens the history (today first, 10 a page, then all); a row opens its detail. */
    @Test
    public void historyListsTodayAndAllPagedAndOpensDetail() {
        String phone = newPhone();
        Store.Account a = approvedCourier(phone);
        long now = server.store.now();
        // 3 × 24 × 3,600,000 ms = 259,200,000 ms, three days before the store's clock. This order
        // counts under all orders but not under today.
        stubserver.Orders.Order old = finished(a, false, now - 3 * 24 * 3600_000L);
        for (int i = 0; i < 10; i++) finished(a, false, now);
        // Today has eleven orders: ten shipped and this cancelled one, created last, so it is
        // newest.
        stubserver.Orders.Order closed = finished(a, true, now);
        Activity main = logIn(server, phone);

        click(main, R.id.allOrder_LL);
        Activity history = Screens.next();
        assertTrue(String.valueOf(history), history instanceof com.pridania.express.view.activity.OrderHistoryActivity);
        until(() -> list(history).getAdapter().getItemCount() > 0);
        // Only the first page of today's orders is loaded, so the tab's count is 10, not 11.
        assertEquals("今日订单(10)", ((TextView) history.findViewById(R.id.orderHistory_day_RB)).getText().toString());
        // the newest first: the cancelled order
        android.view.View first = item(history, 0);
        assertEquals("订单编号：" + closed.id, ((TextView) first.findViewById(R.id.history_orderId_TV)).getHint().toString());
        assertEquals("已取消", ((TextView) first.findViewById(R.id.history_status_TV)).getHint().toString());
        // scrolling to the end loads page 2 (the 11th order of today)
        list(history).scrollBy(0, 10000);
        until(() -> list(history).getAdapter().getItemCount() == 11);
        assertEquals("今日订单(11)", ((TextView) history.findViewById(R.id.orderHistory_day_RB)).getText().toString());
        // 全部订单 also has the order of three days ago
        ((android.widget.RadioButton) history.findViewById(R.id.orderHistory_all_RB)).setChecked(true);
        until(() -> list(history).getAdapter().getItemCount() >= 10);
        // Twelve orders exist in all, yet only the first page of 10 is loaded after the switch.
        assertEquals(10, list(history).getAdapter().getItemCount());

        // a cancelled order opens the close detail, a shipped one the done detail
        ((android.widget.RadioButton) history.findViewById(R.id.orderHistory_day_RB)).setChecked(true);
        Screens.idle();
        item(history, 0).performClick();
        Activity detail = Screens.next();
        assertTrue(String.valueOf(detail), detail instanceof com.pridania.express.view.activity.OrderDetailActivity);
        Screens.print(detail);
        assertTrue(Screens.texts(detail.getWindow().getDecorView()).toString(),
                Screens.texts(detail.getWindow().getDecorView()).toString().contains("不寄了"));
        item(history, 1).performClick();
        Activity done = Screens.next();
        Screens.print(done);
        assertTrue(Screens.texts(done.getWindow().getDecorView()).toString(),
                Screens.texts(done.getWindow().getDecorView()).toString().contains("SF"));
    }
}
