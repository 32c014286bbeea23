/*
 * Robolectric tests that drive the courier app's real screens against a stub server: one test
 * connects a Bluetooth printer from settings and unbinds it, the other delivers an order with
 * e-waybill label printing and then reprints it twice. Printing goes through the HPRT SDK, whose
 * static COMMANDS list records each label sent, so the test counts and compares labels there. The
 * static helpers (login, call, pickedUp, waybillAccount, next, destroyed) build each scenario step
 * by step and are public or package-visible for other tests. setUp resets the printer port, the
 * recorded commands and the stored printer, so each test starts with no printer. The static
 * started map links next to restarted and destroyed; an activity must come from next before either
 * of those can drive its lifecycle.
 */
package net.brarinia.courier.ui.activity.printer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.google.gson.reflect.TypeToken;

import HPRTAndroidSDKA300.HPRTPrinterHelper;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.Branch;
import net.brarinia.courier.bean.ItemsWTF;
import net.brarinia.courier.bean.OrderHistory;
import net.brarinia.courier.bean.OrderUncomplletedBean;
import net.brarinia.courier.bean.PrinterTemplate;
import net.brarinia.courier.bean.TemplatePicture;
import net.brarinia.courier.common.ApiUrl;
import net.brarinia.courier.bean.OrderUncomplleted;
import net.brarinia.courier.bean.PrinterDevice;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.model.OrderModel;
import net.brarinia.courier.model.electronic.ExpressCompanyModel;
import net.brarinia.courier.ui.activity.electronic.TemplateManagementActivity;
import net.brarinia.courier.ui.activity.login.LoginToPasswordActivity;
import net.brarinia.courier.ui.activity.order.OrderDetailActivity;
import net.brarinia.courier.ui.activity.order.OrderDoneActivity;
import net.brarinia.courier.ui.activity.order.OrderUncompletedActivity;
import net.brarinia.courier.ui.activity.setting.SettingActivity;
import net.brarinia.courier.utils.printer.PrinterHY;
import net.brarinia.courier.utils.printer.PrinterManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.List;

import start.Screens;
import stubserver.Orders;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Connecting a Bluetooth printer, delivering with e-waybill printing, reprints. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
    /**
     * Counter mixed into each generated phone number, so two setUp calls in the same microsecond
     * still get different numbers.
     */
    private static int phones;
    private StubServer server;
    private Application app;
    private String phone;

    @BeforeClass
    public static void start() {
        // Calls Screens.server() once before any test; setUp fetches the instance again for its
        // own field.
        Screens.server();
    }

    @Before
    public void setUp() {
        server = Screens.server();
        app = RuntimeEnvironment.getApplication();
        // Grants the runtime permissions up front, so the screens under test never stop at a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The value modulo 10_000_000 always fits the seven zero-padded digits, giving 11 digits
        // in all. For example, 123456789012 + 1 gives 6789013, so the number is "13926789013".
        phone = String.format("1392%07d", (System.nanoTime() / 1000 + ++phones) % 10_000_000);
        // Each test starts with the port closed, no recorded labels and no stored printer, so the
        // first print click finds no printer and the label counts start at zero.
        HPRTPrinterHelper.PortClose();
        HPRTPrinterHelper.COMMANDS.clear();
        DataCenter.connectedDeliver(null);
    }

    /** One call of the app's own request path (DataCenter.post); returns the answer's data. */
    @SuppressWarnings("unchecked")
    public static <T> T call(String url, Type type, Object... params) {
        // out[0] holds the data. out[1] stays null while the request is pending, becomes "ok" on
        // success, or holds a failure message; an array is used so the anonymous callback can
        // write into it.
        final Object[] out = new Object[2];
        DataCenter.post(url, new DataCenter.Answer<T>(type) {
            @Override
            public void success(T data) {
                out[0] = data;
                out[1] = "ok";
            }

            @Override
            public void fail(int code, String msg) {
                out[1] = url + " failed: " + code + " " + msg;
            }
        }, params);
        // Idles the looper up to 40 times. If no answer arrives, out[1] is still null and the
        // assertion below fails as "ok" against null. A server failure instead shows its url, code
        // and message.
        for (int i = 0; i < 40 && out[1] == null; i++) Screens.idle();
        assertEquals("ok", out[1]);
        // The unchecked cast takes its type from the caller's assignment, so the type argument
        // must match what the Gson type describes.
        return (T) out[0];
    }

    /** Opens the authorisation page the way the browser does, without following its redirect; returns where it ends. */
    public static String authPage(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The redirect is not followed, so the 302 status and its Location header stay readable.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        String location = c.getHeaderField("Location");
        c.disconnect();
        return location;
    }

    /** The courier adds, authorises and configures an e-waybill account (app calls and the auth page); returns its surface id. */
    static int waybillAccount(String expressCode) throws Exception {
        // Creates the account for the express code; the answer carries the authorisation URL and
        // the user and surface ids.
        PrinterTemplate t = call(ExpressCompanyModel.SURFACE_ADD, PrinterTemplate.class, "express_code", expressCode, "business_type", "1");
        // The authorisation redirect must report auth_result=1, or the account counts as
        // unauthorised.
        assertTrue(authPage(t.userauthurl + "?user_id=" + t.getUser_id() + "&surface_id=" + t.getSurface_id() + "&surface_type=1")
                .contains("auth_result=1"));
        // The parameterised TypeToken lets Gson fill ItemsWTF with Branch items rather than
        // untyped maps.
        ItemsWTF<Branch> branches = call(ApiUrl.SURFACE_BRANCH, TypeToken.getParameterized(ItemsWTF.class, Branch.class).getType(),
                "surface_id", t.getSurface_id());
        ItemsWTF<TemplatePicture> pictures = call(ApiUrl.SURFACE_TEMPLATES, TypeToken.getParameterized(ItemsWTF.class, TemplatePicture.class).getType(),
                "surface_id", t.getSurface_id());
        // Saves the first branch and the first template. An empty list from the server makes
        // get(0) throw IndexOutOfBoundsException.
        call(ApiUrl.SURFACE_SAVE, Object.class, "surface_id", t.getSurface_id(), "surface_branch_id",
                branches.items.get(0).getSurface_branch_id(), "surface_template_id", pictures.items.get(0).getSurface_template_id());
        return t.getSurface_id();
    }

    /** A sender's order that the courier (at work) grabs and picks up; returns it as the uncompleted list shows it. */
    static OrderUncomplleted pickedUp(StubServer server) {
        Orders.Order o = server.createOrder(116.397, 39.909, "北京市,北京市,东城区");
        // Puts the courier online; the order is accepted after this.
        call(ApiUrl.ONLINE, Object.class, "isonline", 1);
        OrderModel model = new OrderModel();
        final Object[] done = new Object[1];
        // Accept, then take, each waited on through done[0] for up to 40 idles. Neither callback
        // overrides fail, so a failure shows only as the status assertion further down.
        model.accept(o.id, new DataCenter.Answer<Object>(Object.class) {
            @Override
            public void success(Object data) {
                done[0] = "accepted";
            }
        });
        for (int i = 0; i < 40 && done[0] == null; i++) Screens.idle();
        // Clears the flag; otherwise the wait for take would end at once on the old "accepted".
        done[0] = null;
        model.take(o.id, 2, o.pickupCode, 0, null, new DataCenter.Answer<Object>(Object.class) {
            @Override
            public void success(Object data) {
                done[0] = "taken";
            }
        });
        for (int i = 0; i < 40 && done[0] == null; i++) Screens.idle();
        assertEquals("take", server.order(o.id).status);
        OrderUncomplletedBean list = call(ApiUrl.ORDER_UNCOMPLETED, OrderUncomplletedBean.class);
        // Finds the order by id in the uncompleted list, in the form that list passes to the
        // screen.
        for (OrderUncomplleted u : list.getUncomplleteds()) if (u.getOrder_id() == o.id) return u;
        throw new AssertionError("order not in the uncompleted list");
    }

    /** The uncompleted-order screen as the uncompleted list opens it; the print fragment shows for a picked-up order. */
    static Activity uncompletedScreen(OrderUncomplleted u) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderUncompletedActivity.class).putExtra("uncomplleted", u);
        // setup() takes the screen through create, start and resume before the layout is read.
        Activity a = Robolectric.buildActivity(OrderUncompletedActivity.class, intent).setup().get();
        Screens.idle();
        return a;
    }

    /**
     * Requires the most recent dialog to be showing with exactly this title, then returns it so
     * the caller can press its buttons.
     */
    static Dialog dialog(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("dialog " + title, d != null && d.isShowing());
        assertEquals(title, ((TextView) d.findViewById(R.id.hintDialog_title_TV)).getText().toString());
        return d;
    }

    /** Connects the HM-A300 the way SearchDevices does (SDK connect, then stored as the connected printer). */
    static void connectPrinter(String address) {
        // The SDK connect must succeed before the device is stored; storing the address is what
        // makes the app treat the printer as connected.
        assertTrue(PrinterHY.getInstance("HM-A300").connect(address));
        PrinterDevice d = new PrinterDevice("汉印", "HM-A300-0042", "HM-A300", null);
        d.address = address;
        DataCenter.connectedDeliver(d);
    }

    @Test
    public void deliverWithWaybillPrintingThenReprint() throws Exception {
        login(server, phone);
        OrderUncomplleted order = pickedUp(server);
        Activity uncompleted = uncompletedScreen(order);
        Screens.print(uncompleted);

        // no printer connected: the dialog leads to the Bluetooth screen
        uncompleted.findViewById(R.id.fraOrderDeliverPrint_print_BT).performClick();
        dialog("打印机未连接").findViewById(R.id.hintDialog_confirm_BT).performClick();
        // The confirm button must have started BluetoothActivity.
        next(BluetoothActivity.class);

        // printer connected but no e-waybill account: the dialog leads to account management
        connectPrinter("00:11:22:33:44:55");
        // Waits out the click guard, because the same print button was tapped just before.
        pause();
        uncompleted.findViewById(R.id.fraOrderDeliverPrint_print_BT).performClick();
        dialog("未配置电子面单").findViewById(R.id.hintDialog_confirm_BT).performClick();
        // Only the target class is checked; the management screen itself is not opened.
        assertEquals(TemplateManagementActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // with one configured account, print goes straight to the print screen
        int surfaceId = waybillAccount("zto");
        // A new screen is built after the account is configured, instead of reusing the earlier
        // one.
        uncompleted = uncompletedScreen(order);
        uncompleted.findViewById(R.id.fraOrderDeliverPrint_print_BT).performClick();
        PrinterDeliverActivity deliver = next(PrinterDeliverActivity.class);
        assertEquals(surfaceId, deliver.getIntent().getIntExtra("surfaceId", 0));
        assertEquals("面单余量50", text(deliver, R.id.actPrinterDelive_quantity_TV));
        deliver.findViewById(R.id.actPrinter_submit_BT).performClick();
        Screens.idle();
        Orders.Order shipped = server.order(order.getOrder_id());
        assertEquals("shiped", shipped.status);
        assertTrue(shipped.trackingNo.startsWith("ZTO"));
        // The submit sent exactly one label, whose Code 128 barcode carries the tracking number
        // the server assigned.
        assertEquals(1, HPRTPrinterHelper.COMMANDS.size());
        String label = HPRTPrinterHelper.COMMANDS.get(0);
        assertTrue(label, label.contains("BARCODE 128 2 1 80 40 90 " + shipped.trackingNo) && label.contains("收件人"));
        // The print screen must be finishing; destroyed then takes it through destroy and removes
        // it from started.
        destroyed(deliver);

        // the receipt offers a reprint of the same label
        OrderDoneActivity done = next(OrderDoneActivity.class);
        assertEquals(View.VISIBLE, done.findViewById(R.id.doneOrder_printer_TV).getVisibility());
        done.findViewById(R.id.doneOrder_printer_TV).performClick();
        Screens.idle();
        // The reprint appends a second command identical to the first label.
        assertEquals(2, HPRTPrinterHelper.COMMANDS.size());
        assertEquals(label, HPRTPrinterHelper.COMMANDS.get(1));

        // and so does the order history's detail (the receipt closed)
        done.finish();
        destroyed(done);
        // The phone number is new, so page 1 of the history holds only this order and item 0 is
        // it.
        OrderHistory history = call(ApiUrl.HISTORY_ALL, OrderHistory.class, "page", 1);
        Intent intent = new Intent(app, OrderDetailActivity.class).putExtra("orderHistory", history.getItems().get(0));
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        Screens.idle();
        Screens.print(detail);
        detail.findViewById(R.id.doneOrder_printer_TV).performClick();
        Screens.idle();
        // The history detail's reprint appends the same label a third time.
        assertEquals(3, HPRTPrinterHelper.COMMANDS.size());
        assertEquals(label, HPRTPrinterHelper.COMMANDS.get(2));
    }

    /** Registers, is approved by the admin hook and logs in for real on the password screen. */
    public static void login(StubServer server, String phone) {
        DataCenter.getSMSCode(phone, Constant.SMSType.REGISTER);
        // Polls up to 20 idles until the stub has recorded the SMS code; register then uses that
        // code.
        for (int i = 0; i < 20 && server.lastSmsCode(phone) == null; i++) Screens.idle();
        DataCenter.register(phone, "abc12345", server.lastSmsCode(phone));
        for (int i = 0; i < 20 && server.account(phone) == null; i++) Screens.idle();
        // Approval comes before the password login, so the login happens as an approved courier.
        server.approve(phone);
        Activity login = Robolectric.buildActivity(LoginToPasswordActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_login_to_password_username)).setText(phone);
        ((EditText) login.findViewById(R.id.act_login_to_password_et)).setText("abc12345");
        login.findViewById(R.id.actLoginToPassword_SBT).performClick();
        Screens.idle();
        // Drops the intents the login started, so a later next() sees only screens started
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Lays a list out and clicks its row. */
    public static void clickRow(RecyclerView rv, int row) {
        // An exact 480×1600 measure and layout make the list create its child views. getChildAt
        // counts laid-out children, so the row must fit in those 1600 px.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        rv.getChildAt(row).performClick();
        Screens.idle();
    }

    public static void pause() {
        try {
            // 350 ms clears the 300 ms window with some margin.
            Thread.sleep(350); // xUtils ignores a second click on a view within 300 ms
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Controllers of screens opened by next, kept so their lifecycle can be driven later. The map
     * is static, so entries outlive a test unless destroyed removes them.
     */
    private static final java.util.Map<Activity, ActivityController<?>> started = new java.util.HashMap<>();

    /** Starts the activity the program asked for (as Screens.next), expecting its class. */
    public static <T extends Activity> T next(Class<T> cls) {
        // Takes the oldest pending start. A start left unread, such as one from an earlier click,
        // makes the class check fail.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("expected " + cls.getSimpleName() + ", nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Builds the screen from the program's own intent, so its extras reach the activity.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        Screens.idle();
        started.put(c.get(), c);
        Screens.print(c.get());
        return c.get();
    }

    /** The user comes back to a screen started by next (onRestart). */
    public static void restarted(Activity a) {
        // a must come from next; for any other activity, get returns null and the chain throws
        // NullPointerException.
        started.get(a).pause().stop().restart().start().resume();
        Screens.idle();
    }

    /** A screen that finished goes away (as the system destroys it). */
    public static void destroyed(Activity a) {
        assertTrue(a.isFinishing());
        // Applies only to screens that already called finish; removing the entry also ends its
        // tracking.
        started.remove(a).pause().stop().destroy();
    }

    /** A Bluetooth printer in reach: found by discovery, already paired. */
    private BluetoothDevice printerNearby(Activity search, String name, String address) {
        // Shadows give the device a name, a bonded state and the IMAGING major class;
        // BluetoothClass is created through ReflectionHelpers with that value.
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(d).setName(name);
        shadowOf(d).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(d).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.IMAGING)));
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d);
        // ACTION_FOUND reaches the receivers registered by the search screen, the way a discovery
        // result would.
        app.sendBroadcast(found);
        Screens.idle();
        return d;
    }

    @Test
    public void connectAndUnbindPrinterFromSettings() {
        login(server, phone);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off, so the first tap must ask to enable it instead of moving on.
        shadowOf(adapter).setEnabled(false);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.actSetting_printerSetup_LL).performClick();
        BluetoothActivity bluetooth = next(BluetoothActivity.class);

        // Bluetooth off: the first tap asks to switch it on
        bluetooth.findViewById(R.id.actBluetooth_printerConnected_BT).performClick();
        // The enable request is started for a result, so it is read from the for-result queue.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(bluetooth).getNextStartedActivityForResult().intent.getAction());
        shadowOf(adapter).setEnabled(true);
        pause();
        bluetooth.findViewById(R.id.actBluetooth_printerConnected_BT).performClick();
        SupportDevicesActivity support = next(SupportDevicesActivity.class);
        RecyclerView devices = support.findViewById(R.id.actSupportDevives_RV);
        // Three supported models are listed; row 0 is the HM-A300.
        assertEquals(3, devices.getAdapter().getItemCount());
        clickRow(devices, 0); // 汉印 HM-A300
        SearchDevicesActivity search = next(SearchDevicesActivity.class);

        // discovery finds a phone (filtered out by the model's name) and the printer
        printerNearby(search, "Pixel 7", "00:11:22:33:44:01");
        printerNearby(search, "HM-A300-0042", "00:11:22:33:44:55");
        RecyclerView found = search.findViewById(R.id.actSearchDevices_RV);
        // Of the two devices found, only the one whose name fits the model is listed.
        assertEquals(1, found.getAdapter().getItemCount());
        clickRow(found, 0);
        Screens.idle();
        PrinterSetupActivity setup = next(PrinterSetupActivity.class);
        assertEquals("汉印 HM-A300-0042", text(setup, R.id.actDevicePrinter_brandName_TV));
        assertEquals("00:11:22:33:44:55", text(setup, R.id.actDevicePrinter_address_TV));
        // Tapping the device both connects the SDK and stores the printer with its address.
        assertTrue(PrinterManager.getInstance().isConnected());
        assertEquals("00:11:22:33:44:55", DataCenter.getPrinterDevice().address);
        // the search screen's Bluetooth receiver goes with it
        started.get(search).pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(BluetoothDevice.ACTION_FOUND)).isEmpty());

        // settings now lead straight to the connected printer; unbinding forgets it
        pause();
        setting.findViewById(R.id.actSetting_printerSetup_LL).performClick();
        setup = next(PrinterSetupActivity.class);
        // Unbinding drops the SDK connection and the stored printer alike.
        setup.findViewById(R.id.actDevicePrinter_disconnect_BT).performClick();
        assertFalse(PrinterManager.getInstance().isConnected());
        assertEquals(null, DataCenter.getPrinterDevice());
    }
}
