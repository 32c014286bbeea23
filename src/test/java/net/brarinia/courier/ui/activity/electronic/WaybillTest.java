/*
 * Drives the e-waybill account screens end to end under Robolectric against the stub server,
 * tapping real views. Each test logs a fresh phone number in and opens template management from
 * the settings screen. The first test adds an account through the add screen and deletes it. The
 * second creates accounts through PrinterTest.call, runs the authorization page to a refusal and
 * then a success, and saves a branch and template. Helpers pick dialog list items, read text views
 * and force a fixed-size layout on recycler views so their rows exist before their texts are read.
 * Results are checked both on screen and through StubServer.
 */
package net.brarinia.courier.ui.activity.electronic;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import net.brarinia.courier.bean.PrinterTemplate;
import net.brarinia.courier.common.ApiUrl;
import net.brarinia.courier.model.electronic.ExpressCompanyModel;
import net.brarinia.courier.ui.activity.printer.PrinterTest;
import net.brarinia.courier.ui.activity.setting.SettingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import start.Screens;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E-waybill accounts (list, add, delete), type choice and authorization, branch and template setup. */
@RunWith(RobolectricTestRunner.class)
public class WaybillTest {
    /**
     * Counter mixed into each phone number so two numbers made in the same microsecond still
     * differ; it is static, so it keeps counting across the test instances JUnit creates.
     */
    private static int phones;
    private StubServer server;
    private Application app;
    private String phone;

    /**
     * Called once before any test only for its side effect; setUp asks Screens for the server
     * again and keeps that reference.
     */
    @BeforeClass
    public static void start() {
        Screens.server();
    }

    @Before
    public void setUp() {
        server = Screens.server();
        app = RuntimeEnvironment.getApplication();
        // Granting these at runtime makes permission checks in the screens pass without a system
        // prompt, which Robolectric would never answer.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Microseconds plus the pre-incremented counter, kept to 7 digits and zero-padded behind
        // the 1393 prefix, give an 11-digit number; e.g. 123456789012 µs with counter 1 gives
        // 123456789013 % 10_000_000 = 6789013, so "13936789013".
        phone = String.format("1393%07d", (System.nanoTime() / 1000 + ++phones) % 10_000_000);
    }

    /**
     * Logs the phone in first, then builds the settings screen through setup() and taps its
     * printer-template row; PrinterTest.next supplies the management screen that tap started.
     */
    private TemplateManagementActivity management() {
        PrinterTest.login(server, phone);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.actSetting_printerTemplate_LL).performClick();
        return PrinterTest.next(TemplateManagementActivity.class);
    }

    /**
     * Only works on an AlertDialog, or the cast throws; a row view from the adapter is needed
     * because performItemClick takes one, and position and id are both passed as the item index so
     * item 1 is the second row.
     */
    private static void pick(Dialog d, int item) {
        ListView list = ((AlertDialog) d).getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        // Lets the main looper run what the choice posted before the caller reads the updated
        // text.
        Screens.idle();
    }

    /**
     * Throws if the id is missing from the activity or is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * RecyclerView creates row views only during layout, so a 480×1600 exact measure and layout is
     * forced before the texts are collected; rows that would fall below that height may not be
     * created and so not read.
     */
    private static List<String> rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return Screens.texts(rv);
    }

    @Test
    public void addAndDeleteWaybillAccount() {
        TemplateManagementActivity management = management();
        // an empty list: only the add footer, and nothing to edit
        assertEquals(View.VISIBLE, management.findViewById(R.id.itemPrinterTemplateFooter_LL).getVisibility());
        // On an empty list the header's right-hand button stays "编辑" (Edit) after a tap, so edit
        // mode does not open with nothing to edit.
        management.findViewById(R.id.myheader_tvRight_TV).performClick();
        assertEquals("编辑", text(management, R.id.myheader_tvRight_TV));

        management.findViewById(R.id.itemPrinterTemplateFooter_LL).performClick();
        ExpressCompanySetupActivity add = PrinterTest.next(ExpressCompanySetupActivity.class);
        add.findViewById(R.id.actExpressCompany_add_BT).performClick();
        assertEquals(0, server.waybillAccounts(phone));   // nothing chosen: nothing added
        // PrinterTest.pause runs before each new tap on this screen.
        PrinterTest.pause();
        add.findViewById(R.id.actExpressCompany_company_TV).performClick();
        Screens.idle();
        pick(ShadowDialog.getLatestDialog(), 1);                  // 中通快递
        assertEquals("中通快递", text(add, R.id.actExpressCompany_company_TV));
        PrinterTest.pause();
        add.findViewById(R.id.actExpressCompany_business_TV).performClick();
        // Item 0 of the business list fills the business field with the first type.
        pick(ShadowDialog.getLatestDialog(), 0);
        assertEquals("标准快递", text(add, R.id.actExpressCompany_business_TV));
        PrinterTest.pause();
        // With both company and business chosen the same button now adds the account; the add
        // screen is then destroyed and the management screen restarted before its list is read.
        add.findViewById(R.id.actExpressCompany_add_BT).performClick();
        Screens.idle();
        PrinterTest.destroyed(add);
        PrinterTest.restarted(management);
        Screens.print(management);
        // Three rows: the company name, its not-yet-configured status and the add-company footer.
        assertEquals(List.of("中通快递", "未配置电子面单", "+ 添加快递公司"), rows(management, R.id.actPrinterTemplate_RV));

        // edit, select all, delete
        PrinterTest.pause();
        // Enters edit mode, checks every row and asks to delete, which opens the confirm dialog
        // read below.
        management.findViewById(R.id.myheader_tvRight_TV).performClick();
        management.findViewById(R.id.actPrinterTemplate_checkAll_TV).performClick();
        management.findViewById(R.id.actPrinterTemplate_del_TV).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除此面单？", ((TextView) confirm.findViewById(R.id.hintDialog_title_TV)).getText().toString());
        confirm.findViewById(R.id.hintDialog_confirm_BT).performClick();
        Screens.idle();
        // After confirming, the list has no rows at all, and the server keeps no waybill account
        // for this phone.
        assertEquals(List.of(), rows(management, R.id.actPrinterTemplate_RV));
        assertEquals(0, server.waybillAccounts(phone));
    }

    @Test
    public void authorizeThenConfigureBranchAndTemplate() throws Exception {
        TemplateManagementActivity management = management();
        // Creates the account straight on the server API with express code "zto" and business type
        // "2" instead of through the add screen; restarting management makes the list show it.
        PrinterTemplate account = PrinterTest.call(ExpressCompanyModel.SURFACE_ADD, PrinterTemplate.class, "express_code", "zto", "business_type", "2");
        PrinterTest.restarted(management);

        // not authorised yet: the type list, then "登录" opens the authorization page
        PrinterTest.clickRow(management.findViewById(R.id.actPrinterTemplate_RV), 0);
        TemplateTypeListActivity types = PrinterTest.next(TemplateTypeListActivity.class);
        assertEquals(List.of("菜鸟电子面单", "快递公司电子面单"), rows(types, R.id.actTemplate_RV));
        PrinterTest.clickRow(types.findViewById(R.id.actTemplate_RV), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.hintDialog_confirm_BT).performClick();
        ShadowActivity.IntentForResult login = shadowOf(types).getNextStartedActivityForResult();
        // The type list asks for the authorization result under request code 0x0010 (16).
        assertEquals(0x0010, login.requestCode);

        // a page that ends refused (the account was deleted meanwhile) gives the failure prompt
        ActivityController<AuthorizationActivity> c = Robolectric.buildActivity(AuthorizationActivity.class, login.intent).setup();
        PrinterTest.call(ApiUrl.SURFACE_DEL, Object.class, "surface_ids", "[" + account.getSurface_id() + "]");
        WebView web = c.get().findViewById(R.id.actAuthorization_WV);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page's URL carries the account's user id, its surface id and surface_type=2 as query
        // parameters.
        assertTrue(url, url.endsWith("?user_id=" + account.getUser_id() + "&surface_id=" + account.getSurface_id() + "&surface_type=2"));
        // PrinterTest.authPage gives the URL the page ends on, whose auth_result parameter is 0
        // for a refusal.
        String end = PrinterTest.authPage(url);
        assertTrue(end, end.contains("auth_result=0"));
        // Handing the end URL to the page's WebViewClient as if the page navigated there makes the
        // activity finish with RESULT_FAILED.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, end);
        assertTrue(c.get().isFinishing());
        assertEquals(AuthorizationActivity.RESULT_FAILED, shadowOf(c.get()).getResultCode());
        // Delivering that result back to the type list makes it show the failure prompt checked
        // below.
        shadowOf(types).receiveResult(login.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        assertEquals("授权失败，请联系相关网点或平台客服",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hintDialog_title_TV)).getText().toString());

        // added again, the page authorises it
        account = PrinterTest.call(ExpressCompanyModel.SURFACE_ADD, PrinterTemplate.class, "express_code", "zto", "business_type", "2");
        // Only the surface id changes: \d+ takes every digit of the old id, so "surface_id=41"
        // becomes "surface_id=57" for a new id 57, and user_id and surface_type stay as they were.
        String again = url.replaceAll("surface_id=\\d+", "surface_id=" + account.getSurface_id());
        // This time the page starts from a plain intent carrying the URL in its "url" extra rather
        // than from the type list.
        c = Robolectric.buildActivity(AuthorizationActivity.class, new Intent(app, AuthorizationActivity.class).putExtra("url", again)).setup();
        web = c.get().findViewById(R.id.actAuthorization_WV);
        end = PrinterTest.authPage(shadowOf(web).getLastLoadedUrl());
        assertTrue(end, end.contains("auth_result=1"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, end);
        // An auth_result=1 end URL finishes the page with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());

        // authorised: the account opens its setup
        PrinterTest.restarted(management);
        // Authorising alone does not configure the account: its row still reads as not configured.
        assertEquals(List.of("中通快递", "未配置电子面单", "+ 添加快递公司"), rows(management, R.id.actPrinterTemplate_RV));
        PrinterTest.pause();
        PrinterTest.clickRow(management.findViewById(R.id.actPrinterTemplate_RV), 0);
        TemplateSetupActivity setup = PrinterTest.next(TemplateSetupActivity.class);
        assertEquals("中通快递", text(setup, R.id.actTemplate_companyName_TV));
        // A fresh setup shows a quantity of 0 and the warning, and the submit tap below saves
        // nothing while branch and template are unset.
        assertEquals("0", text(setup, R.id.itemPrinterTemplate_quantity_TV));
        assertEquals(View.VISIBLE, setup.findViewById(R.id.itemPrinterTemplate_warning_TV).getVisibility());
        setup.findViewById(R.id.actTemplateSetup_submit_SB).performClick();   // nothing chosen: not saved

        // branch from the wheel
        setup.findViewById(R.id.actTemplateSetup_optionBranch_LL).performClick();
        Screens.idle();
        // The branch option opens a wheel in a PopupWindow; tapping its finish button keeps the
        // wheel's current choice, which fills the branch text starting with the company name.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.popupTextSelector_finish_TV).performClick();
        String branch = text(setup, R.id.itemPrinterTemplate_branch_TV);
        assertTrue(branch, branch.startsWith("中通快递"));

        // template from the pictures, second page
        setup.findViewById(R.id.actTemplateSetup_optionTemplate_LL).performClick();
        // The template option starts the chooser for a result; the chooser is built from that
        // intent and its second pager page is saved, so its template name comes back to the setup
        // screen.
        ShadowActivity.IntentForResult choose = shadowOf(setup).getNextStartedActivityForResult();
        TemplateChooseActivity chooser = Robolectric.buildActivity(TemplateChooseActivity.class, choose.intent).setup().get();
        Screens.print(chooser);
        ((ViewPager) chooser.findViewById(R.id.actTemplateChoose_pager_VP)).setCurrentItem(1);
        chooser.findViewById(R.id.actTemplateChoose_save_SB).performClick();
        shadowOf(setup).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("中通快递二联单 100x180", text(setup, R.id.itemPrinterTemplate_templateName_TV));

        PrinterTest.pause();
        // With branch and template chosen, submit saves and finishes the setup screen, and the
        // restarted management list now shows the account as configured.
        setup.findViewById(R.id.actTemplateSetup_submit_SB).performClick();
        Screens.idle();
        assertTrue(setup.isFinishing());
        PrinterTest.restarted(management);
        assertEquals(List.of("中通快递", "已配置电子面单", "+ 添加快递公司"), rows(management, R.id.actPrinterTemplate_RV));
    }
}
