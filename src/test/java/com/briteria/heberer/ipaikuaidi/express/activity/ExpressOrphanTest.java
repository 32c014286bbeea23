/*
 * Robolectric tests for screens that no launcher path reaches. Each is started from an intent
 * after a real login by an approved courier, using logIn and click from ExpressOrderTest. setUp
 * creates the courier, signs in and clears the started-activity queue, so each test sees only the
 * screens it starts. order places an order near the courier and can move it along on the server.
 * listed reads the OrderBean for it from OrdersActivity, so screens get beans as the app itself
 * builds them. The tests check texts on screen and what the stub server recorded: fill-in flags,
 * deletions, weights and prices.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.fragment.OrderFragmentAll;
import com.briteria.heberer.ipaikuaidi.express.fragment.OrderFragmentCancle;
import com.briteria.heberer.ipaikuaidi.express.fragment.OrderFragmentComplete;
import com.briteria.heberer.ipaikuaidi.express.fragment.OrderFragmentUnComplete;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import start.Screens;
import stubserver.Orders;
import stubserver.Store;
import stubserver.StubServer;

import static com.briteria.heberer.ipaikuaidi.express.activity.ExpressOrderTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.until;
import static start.Screens.newPhone;

/**
 * The screens no launcher path reaches (and the legacy screens), started by an
 * intent as their (orphaned) openers did, after a real login of an approved courier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IpEpApplication.class)
public class ExpressOrphanTest {
    private Application app;
    private StubServer server;
    /**
     * The logged-in courier's phone; order uses it to move orders along on the server for this
     * courier.
     */
    private String phone;

    @BeforeClass
    public static void startServer() {
        Screens.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Screens.expressSession(Manifest.permission.CALL_PHONE);
        // an approved courier (registration and real name reviewed by the platform) logs in for real
        phone = newPhone();
        Store.Account a = server.store.createAccount(phone, null);
        a.realname = "张三";
        a.expressCode = "sf";
        a.expressName = "顺丰速运";
        a.jobNo = "SF1001";
        a.idcardNo = "11010519491231002X";
        a.idFront = "f";
        // The same account as ExpressOrderTest.approvedCourier builds, written out here because
        // that method needs an ExpressOrderTest instance.
        a.authStatus = 1;
        ExpressOrderTest.logIn(server, phone);
        // The intents left by the login would otherwise be the first thing Screens.next or
        // peekNextStartedActivity returns in a test.
        shadowOf(app).clearNextStartedActivities();
    }

    /** A sender's order near the courier, brought by the courier this far under the order rules (null = still open). */
    private Orders.Order order(String upTo) {
        Orders.Order o = server.createOrder(IpEpApplication.getLng(), IpEpApplication.getLat(), "广东省,深圳市,南山区");
        // upTo names the status to reach, such as "accept", "take" or "shiped"; null leaves the
        // order open.
        if (upTo != null) server.courierProgress(phone, o.id, upTo);
        return o;
    }

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup runs the activity through create, start and resume. The idle then lets its first
        // posted work run before the test reads views.
        T a = Robolectric.buildActivity(c, intent).setup().get();
        Screens.idle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list's own adapter (without header and footer). */
    private static ListAdapter rows(ListView lv) {
        // A ListView with a header or footer wraps its adapter in HeaderViewListAdapter.
        // Unwrapping keeps positions and counts free of those extra rows.
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int position(ListView lv, Orders.Order o) {
        // Compares the server's numeric id, as a string, with the bean's getId. Returns -1 when
        // the order is not listed, which the until calls use as "not loaded yet".
        for (int i = 0; i < rows(lv).getCount(); i++)
            if (String.valueOf(o.id).equals(((OrderBean) rows(lv).getItem(i)).getId())) return i;
        return -1;
    }

    /** The orders as OrdersActivity lists them (the beans it hands to the order screens). */
    private OrderBean listed(Orders.Order o) {
        // Each call opens a new OrdersActivity and waits until the order shows there, then returns
        // the bean it holds.
        Activity orders = start(OrdersActivity.class, new Intent());
        ListView lv = orders.findViewById(R.id.listview);
        until(() -> position(lv, o) >= 0);
        return (OrderBean) rows(lv).getItem(position(lv, o));
    }

    private static ListView tab(Activity lists, Class<? extends Fragment> c, int list) {
        // Returns the list in the first fragment of the class that already has a view. Returns
        // null when that tab has not been built yet, which is why some waits check for null first.
        for (Fragment f : ((FragmentActivity) lists).getSupportFragmentManager().getFragments())
            if (c.isInstance(f) && f.getView() != null) return f.getView().findViewById(list);
        return null;
    }

    private static void confirm(Dialog d) {
        // Presses the confirm button of a SweetAlert dialog, then runs the work that press posts.
        d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Screens.idle();
    }

    /** The tracking of a returned waybill from kuaidi100 (the stub server), and a waybill it does not know yet. */
    @Test
    public void trackingShowsTheStepsOfTheWaybill() {
        // shipped has a waybill on the server; unpaid stops at take and has none.
        Orders.Order shipped = order("shiped"), unpaid = order("take");
        Activity w = start(WuLiuDetailActivity.class, new Intent().putExtra(WuLiuDetailActivity.ORDER, listed(shipped)));
        until(() -> text(w, R.id.status).equals("已揽件"));
        assertEquals("已揽件", text(w, R.id.status));
        assertEquals(shipped.trackingNo, text(w, R.id.order_no));
        ListView steps = w.findViewById(R.id.listview);
        // The tracking lists two steps, newest first: the waybill step, then the pickup step.
        assertEquals(2, rows(steps).getCount());
        View newest = rows(steps).getView(0, null, steps);
        assertEquals("【深圳市】顺丰速运 已揽收,运单号 " + shipped.trackingNo, text(newest, R.id.wuliuItem_status_TV));
        assertEquals("【深圳市】张三 已上门取件", text(rows(steps).getView(1, null, steps), R.id.wuliuItem_status_TV));

        // no waybill number returned yet: kuaidi100 knows nothing, the screen waits and offers the sender's phone
        Activity w2 = start(WuLiuDetailActivity.class, new Intent().putExtra(WuLiuDetailActivity.ORDER, listed(unpaid)));
        until(() -> text(w2, R.id.status).equals("等待收件"));
        assertEquals("等待收件", text(w2, R.id.status));
        assertEquals(View.VISIBLE, w2.findViewById(R.id.courier_phone).getVisibility());
    }

    /** At the sender's door the courier agrees to fill in the waybill, SHIP opens the pickup; a cancelled order is refused. */
    @Test
    public void pickupMapReceivesTheParcel() {
        Orders.Order o = order("accept"), gone = order("accept");
        OrderBean bean = listed(o), goneBean = listed(gone);
        Activity map = start(ShouJianMapActivity.class, new Intent().putExtra("qiangDanOrderBean", bean));
        assertEquals("寄件人", text(map, R.id.expressName));
        assertEquals("联系电话：13500000000", text(map, R.id.sender_phone));
        click(map, R.id.btn_shoujian);
        assertEquals("请等帮填单界面弹出...", ShadowToast.getTextOfLatestToast());
        // Moves the main looper on by 1100 ms, so the delayed fill-in popup is showing before the
        // test uses it.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        PopupWindow ask = shadowOf(app).getLatestPopupWindow();
        assertTrue(ask.isShowing());
        ask.getContentView().findViewById(R.id.btn_write_ok).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.tv_help_user).getVisibility());
        click(map, R.id.btn_shoujian);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The second press of btn_shoujian sends the request; the server records fill-in "1" for
        // the order, and the bean passed on to the pickup screen carries the same value.
        assertEquals("1", server.express.book.fillIn.get(o.id));
        Intent pickup = shadowOf(app).getNextStartedActivity();
        assertEquals(com.pridania.express.view.activity.OrderUncompletedActivity.class.getName(), pickup.getComponent().getClassName());
        assertEquals("1", ((OrderBean) pickup.getSerializableExtra("qiangDanOrderBean")).getFill_in_receipt());

        // the sender cancelled before the courier arrived: SHIP answers 2, the screen closes
        server.cancelOrder(gone.id, "不寄了");
        Activity map2 = start(ShouJianMapActivity.class, new Intent().putExtra("qiangDanOrderBean", goneBean));
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // Declines the fill-in popup. The cancelled order is then refused, the screen finishes,
        // and no fill-in is recorded and no screen is asked for.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_write_cancle).performClick();
        click(map2, R.id.btn_shoujian);
        until(map2::isFinishing);
        assertTrue(map2.isFinishing());
        assertEquals(null, server.express.book.fillIn.get(gone.id));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
    }

    /** The four status tabs list the courier's orders; OrdersActivity deletes a paid order, not one awaiting payment. */
    @Test
    public void orderListsByStatusAndDelete() {
        // Three orders, one for each tab: shipped, awaiting payment, and cancelled.
        Orders.Order paid = order("shiped"), unpaid = order("take"), cancelled = order("accept");
        server.cancelOrder(cancelled.id, "不寄了");
        Activity lists = start(OrdersListActivity.class, new Intent());
        ListView all = tab(lists, OrderFragmentAll.class, R.id.family_list);
        until(() -> rows(all).getCount() == 3);
        assertEquals(3, rows(all).getCount());
        // Positions are looked up by id, because the order of rows in the tab is not asserted.
        assertEquals("待支付", text(rows(all).getView(position(all, unpaid), null, all), R.id.status));
        assertEquals("已取消", text(rows(all).getView(position(all, cancelled), null, all), R.id.statuss));
        ListView waiting = tab(lists, OrderFragmentUnComplete.class, R.id.family_list);
        until(() -> rows(waiting).getCount() > 0);
        assertEquals(1, rows(waiting).getCount());
        assertEquals(0, position(waiting, unpaid));
        // The complete and cancel tabs only get a view after their header is clicked, so tab can
        // return null until then.
        click(lists, R.id.line_complete);
        ListView settled = tab(lists, OrderFragmentComplete.class, R.id.order_list);
        until(() -> settled != null && rows(settled).getCount() > 0);
        assertEquals(0, position(settled, paid));
        assertEquals(1, rows(settled).getCount());
        click(lists, R.id.line_cancle);
        ListView closed = tab(lists, OrderFragmentCancle.class, R.id.order_list);
        until(() -> closed != null && rows(closed).getCount() > 0);
        assertEquals(0, position(closed, cancelled));

        // OrdersActivity: 编辑 shows the delete buttons; a paid order goes, one awaiting payment is refused
        Activity orders = start(OrdersActivity.class, new Intent());
        ListView lv = orders.findViewById(R.id.listview);
        until(() -> rows(lv).getCount() == 3);
        // The right button switches the list to edit mode, which shows the delete buttons, and its
        // label changes to 完成.
        click(orders, R.id.right_btn);
        assertEquals("完成", text(orders, R.id.right_btn));
        rows(lv).getView(position(lv, paid), null, lv).findViewById(R.id.order_delete).performClick();
        confirm(ShadowDialog.getLatestDialog());
        until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.express.book.deleted.contains(paid.id));
        assertEquals(-1, position(lv, paid));
        // Clears the success toast, so the wait below only ends on the toast for the second
        // deletion.
        ShadowToast.reset();
        rows(lv).getView(position(lv, unpaid), null, lv).findViewById(R.id.order_delete).performClick();
        confirm(ShadowDialog.getLatestDialog());
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        assertFalse(server.express.book.deleted.contains(unpaid.id));
    }

    /** A debug build changes the weight of an order awaiting payment (GETPRICE, GET_PACKAGE is_update); a cancelled one is refused. */
    @Test
    public void editOrderAfterPickup() {
        Orders.Order o = order("take"), gone = order("take");
        // The try/finally turns the debug flag back off even when an assertion fails, so later
        // tests run with it off.
        Log.setIsDebug(true);
        try {
            Activity lists = start(OrdersListActivity.class, new Intent());
            ListView all = tab(lists, OrderFragmentAll.class, R.id.family_list);
            until(() -> position(all, o) >= 0);
            all.performItemClick(null, position(all, o), 0);
            Activity detail = Screens.next();
            assertTrue(detail instanceof OrderDetailActivity);
            assertEquals("重量：2 KG", text(detail, R.id.weight_TV));
            click(detail, R.id.editorOrder_BT);
            View editor = shadowOf(app).getLatestPopupWindow().getContentView();
            editor.findViewById(R.id.editorWeight_TV).performClick();
            ListView kg = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview_kg);
            // The item at position 4 of the weight list is expected to set 5.0 Kg, and the
            // editor's cost is expected to follow as 30.0 元.
            kg.performItemClick(null, 4, 4);
            until(() -> text(editor, R.id.orderCost_TV).equals("费用：30.0 元"));
            assertEquals("重量：5.0 Kg", text(editor, R.id.editorWeight_TV));
            editor.findViewById(R.id.editorOk_BT).performClick();
            until(() -> o.weight == 5);
            assertEquals(5, o.weight, 0.001);
            assertEquals(3000, o.shippingPrice);
            assertEquals("重量：5 KG", text(detail, R.id.weight_TV));

            // the sender cancelled meanwhile: the change is refused with the server's reason
            all.performItemClick(null, position(all, gone), 0);
            Activity detail2 = Screens.next();
            // The cancel comes after the detail screen is open, so the screen still offers the
            // edit and the server is the one that refuses it.
            server.cancelOrder(gone.id, "不寄了");
            click(detail2, R.id.editorOrder_BT);
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.editorOk_BT).performClick();
            until(() -> ShadowToast.getLatestToast() != null);
            // This toast uses a custom view, so its text is read from the view's TextViews, shown
            // as a list.
            assertEquals("[只有待支付的订单可以修改]", Screens.texts(ShadowToast.getLatestToast().getView()).toString());
            assertEquals(2, gone.weight, 0.001);
        } finally {
            Log.setIsDebug(false);
        }
    }

    /** The legacy duplicates start as their old openers started them, without crashing. */
    @Test
    public void legacyScreensStart() {
        OrderBean bean = listed(order("accept"));
        List<Activity> started = new ArrayList<>();
        // Indexes into started follow this order: 0 to 5 are these six, then 6
        // OrderUncompletedActivity, 7 UserInfoEditActivity, 8 MyDialog.
        for (Class<? extends Activity> c : java.util.Arrays.asList(StartActivity.class, MenuListActivity.class, QiangoDanActivity.class,
                WriteBarcodeActivity.class, PromotionRecordActivity.class, GuanYuUsActivity.class))
            started.add(start(c, new Intent()));
        // with an order in hand the grab screen opens it
        boolean opened = false;
        // Takes every intent asked for so far. opened becomes true if any of them opens the pickup
        // screen with the bean of the order in hand.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            opened |= i.getComponent().getClassName().equals(com.pridania.express.view.activity.OrderUncompletedActivity.class.getName())
                    && bean.getId().equals(((OrderBean) i.getSerializableExtra("qiangDanOrderBean")).getId());
        assertTrue(opened);
        started.add(start(OrderUncompletedActivity.class, new Intent().putExtra("qiangDanOrderBean", bean).putExtra("isUncompleted", true)));
        started.add(start(UserInfoEditActivity.class, new Intent().putExtra("title", "姓名").putExtra("edit_content", "张三").putExtra("maiSize", 10)));
        // The dialog's bean is built with the app's own Gson helper, so the screen gets the same
        // type it would get from the server.
        java.io.Serializable row = com.briteria.heberer.ipaikuaidi.library.api.GsonUtils.getInstance().fromJson(
                "{\"title\":\"双十一活动\",\"content\":\"<p>活动内容</p>\",\"img\":\"\"}",
                com.briteria.heberer.ipaikuaidi.express.bean.ActivityBean.RowBean.class);
        started.add(start(MyDialog.class, new Intent().putExtra("bean", row)));
        for (Activity a : started)
            assertTrue(a.getClass().getSimpleName(), a.getWindow().getDecorView().isAttachedToWindow() || a.isFinishing());
        // Index 1 is MenuListActivity, 6 the pickup screen and 7 the name editor.
        assertTrue(Screens.texts(started.get(1).getWindow().getDecorView()).contains("我的账单"));
        assertTrue(Screens.texts(started.get(6).getWindow().getDecorView()).contains("订单ID:" + bean.getId()));
        assertEquals("张三", text(started.get(7), R.id.edit_content));
        click(started.get(7), R.id.btn_submit);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("姓名更新成功", ShadowToast.getTextOfLatestToast());
        ListView menu = started.get(1).findViewById(R.id.listview);
        assertEquals("推广中心", text(rows(menu).getView(3, null, menu), R.id.menu_name));
        // Clears the queue, so each Screens.next below returns the screen that its menu row
        // opened.
        shadowOf(app).clearNextStartedActivities();
        menu.performItemClick(null, 3, 3);
        assertEquals("邀请用户", text(Screens.next(), R.id.content_title));
        menu.performItemClick(null, 4, 4);
        assertEquals("阿拉递指南", text(Screens.next(), R.id.content_title));
        // with no order in hand the grab screen lists the orders nearby
        server.cancelOrder(Integer.parseInt(bean.getId()), "不寄了");
        Orders.Order near = server.createOrder(IpEpApplication.getLng(), IpEpApplication.getLat(), "广东省,深圳市,南山区");
        ListView grab = start(QiangoDanActivity.class, new Intent()).findViewById(R.id.listview);
        until(() -> grab.getAdapter().getCount() > 0);
        assertTrue(grab.getAdapter().getCount() > 0);
        // The row joins province, city and district from the comma-separated area with no
        // separators, then adds the sender's address.
        assertEquals("广东省深圳市南山区" + near.sender.address, text(grab.getAdapter().getView(0, null, grab), R.id.receive_address_TV));
        // The polling service, the boot receiver and the push receiver are each run once. Nothing
        // is asserted about them after that.
        Robolectric.buildService(com.briteria.heberer.ipaikuaidi.express.polling.order.list.PollingOrderListService.class).create().startCommand(0, 1).destroy();
        new com.pridania.express.reciver.BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new com.pridania.express.reciver.JpushRecuver().onReceive(app, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.TITLE", "订单取消").putExtra("cn.jpush.android.MESSAGE", "寄件人取消了订单")
                .putExtra("cn.jpush.android.CONTENT_TYPE", "2"));
        Screens.idle();
    }

    /** My bill shows the courier's figures computed by the server from the orders. */
    @Test
    public void myBillShowsTheCourierFigures() {
        // Two shipped orders and one cancelled. The figures below are what the server computes
        // from these three.
        order("shiped");
        order("shiped");
        Orders.Order gone = order("accept");
        server.cancelOrder(gone.id, "不寄了");
        Activity bill = start(MyBillActivity.class, new Intent());
        until(() -> text(bill, R.id.order_number).equals("2单"));
        assertEquals("2单", text(bill, R.id.order_number));
        assertEquals("张三", text(bill, R.id.user_name));
        assertEquals("67%", text(bill, R.id.good_rate));
        assertEquals(3f, ((android.widget.RatingBar) bill.findViewById(R.id.expressScore)).getRating(), 0.01f);
        assertEquals("30.00", text(bill, R.id.reward_total));
        assertFalse(text(bill, R.id.rank).isEmpty());
    }
}
