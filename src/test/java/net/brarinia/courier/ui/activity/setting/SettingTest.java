/*
 * Robolectric tests drive the courier app's settings screens against the shared in-process stub
 * server that Screens starts. Most tests sign in a fresh approved account through settings(),
 * reach each screen by clicking its views, and check started intents, toasts, dialogs and the
 * records the server kept. The server's offered version is shared state, so it is reset after
 * every test. The static phones counter keeps each test's account number distinct.
 */
package net.brarinia.courier.ui.activity.setting;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.utils.APKVersionCodeUtils;
import kelvin.views.dialog.UpdateDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import start.Screens;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.toast;

/** Settings hub, permissions, feedback, about us, app update. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Incremented once per account, in settings() and forcedUpdateAtStart, so repeated sign-ins
     * never reuse a phone number within a run.
     */
    private static int phones;

    @BeforeClass
    public static void server() {
        // Starts the stub server and sets the server system properties before any activity of this
        // class is built.
        Screens.server();
    }

    @After
    public void noUpdate() {
        // Clears the offered update so a later sign-in shows no forced update dialog, and so the
        // first check in updateFromSettings sees no new version.
        s().setVersion(0, "", 0, "");
    }

    private static StubServer s() {
        return Screens.server();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in a new attested courier and opens Personal → 设置. */
    private static Activity settings() {
        // Example: phones becomes 1 and nanoTime % 500 is 37, giving 1 + 370 = 371, formatted as
        // "13500000371"; the sum stays under 5000 plus the counter, below the 9000 range
        // forcedUpdateAtStart uses.
        String phone = String.format("1350000%04d", (++phones) + (int) (System.nanoTime() % 500) * 10);
        s().store.createAccount(phone, "secret88");
        s().approve(phone);
        Activity main = Screens.signIn(phone);
        main.findViewById(R.id.main_userCenter_IV).performClick();
        Activity personal = Screens.next();
        RecyclerView rv = personal.findViewById(R.id.actPersonalButton_RV);
        // A RecyclerView that is never laid out has no view holders, so a fixed 480x1600 measure
        // and layout are needed before adapter position 4 can be looked up and clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        rv.findViewHolderForAdapterPosition(4).itemView.performClick();
        Activity setting = Screens.next();
        assertTrue(setting instanceof SettingActivity);
        return setting;
    }

    private static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        // Lets posted work and HTTP callbacks finish, so the started intent is queued before
        // next() reads it.
        Screens.idle();
        return Screens.next();
    }

    /** The hub shows the printer state; customer service asks for the call permission, then calls. */
    @Test
    public void settingsHubCallsService() {
        Activity setting = settings();
        assertEquals("未连接", ((TextView) setting.findViewById(R.id.actSetting_printerConnected_TV)).getText().toString());
        setting.findViewById(R.id.actSetting_serviceTel_LL).performClick();
        // Without CALL_PHONE the first click only requests the permission, which Robolectric
        // records as a started activity with this action; no call is placed yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app()).getNextStartedActivity().getAction());
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        setting.findViewById(R.id.actSetting_serviceTel_LL).performClick();
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000 - 00000000", call.getData().toString());
    }

    /** The permission list with each state; "more" opens the app's system settings. */
    @Test
    public void permissionsScreen() {
        Activity permissions = open(settings(), R.id.setting_permissions_LL);
        assertTrue(permissions instanceof PermissionsActivity);
        RecyclerView rv = permissions.findViewById(R.id.permissions_RV);
        // Five permission rows are expected; the list is then laid out so that getChildAt(0)
        // returns a real row.
        assertEquals(5, rv.getAdapter().getItemCount());
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        assertEquals("", ((TextView) rv.getChildAt(0).findViewById(R.id.permissions_itemStatus_SW)).getText().toString());
        permissions.findViewById(R.id.permissions_more_LL).performClick();
        Intent more = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, more.getAction());
        assertEquals("package:" + app().getPackageName(), more.getData().toString());
    }

    /** Under 10 characters nothing is sent; a longer text reaches the server and closes the screen. */
    @Test
    public void feedbackNeedsTenCharacters() {
        Activity feedback = open(settings(), R.id.setting_feedback_LL);
        EditText content = feedback.findViewById(R.id.feedback_content_ET);
        View submit = feedback.findViewById(R.id.feedback_submit_SBT);
        int before = s().feedback().size();
        content.setText("  太慢了  ");
        // The text trims to three characters, so the button stays disabled.
        assertFalse(submit.isEnabled());
        // performClick runs the listener even on a disabled view, so the screen's own length check
        // is exercised: it shows a toast and sends nothing.
        feedback.findViewById(R.id.feedback_submit_SBT).performClick();
        Screens.idle();
        assertEquals("请输入不少于10个字的描述", toast());
        assertEquals(before, s().feedback().size());

        // This text has 18 characters (8 + comma + space + 8), at least 10, so the submit button
        // becomes enabled.
        content.setText("订单推送声音太小, 希望可以调大音量");
        assertTrue(submit.isEnabled());
        submit.performClick();
        Screens.idle();
        List<String[]> got = s().feedback();
        // Each feedback record is an array whose index 1 holds the submitted text; the newest
        // record is the last in the list.
        assertEquals("订单推送声音太小, 希望可以调大音量", got.get(got.size() - 1)[1]);
        assertEquals("感谢您的反馈,我们会尽快处理", toast());
        assertTrue(feedback.isFinishing());
    }

    /** The version is shown; quick taps on the logo turn the debug log on. */
    @Test
    public void aboutUsDebugSwitch() {
        Activity about = open(settings(), R.id.setting_aboutUs_LL);
        assertEquals("V" + APKVersionCodeUtils.getVerName(about), ((TextView) about.findViewById(R.id.aboutus_versionName_TV)).getText().toString());
        // Forces debug off first, so the assertion proves that the taps turned it on.
        net.brarinia.courier.utils.Log.setIsDebug(false);
        for (int i = 0; i < 5; i++) about.findViewById(R.id.aboutUs_isDebug_IV).performClick();
        assertTrue(net.brarinia.courier.utils.Log.isDebug());
        Screens.idle();
        assertEquals("开始起debug", toast());
    }

    /** The update from the settings: none available shows nothing; a newer one downloads and installs through the FileProvider. */
    @Test
    public void updateFromSettings() throws Exception {
        Activity setting = settings();
        int code = APKVersionCodeUtils.getVersionCode(setting);
        Dialog before = ShadowDialog.getLatestDialog();
        setting.findViewById(R.id.setting_update_LL).performClick();
        Screens.idle();
        // Passes unless a new UpdateDialog appeared: a dialog from an earlier test can still be
        // the latest one, so it is compared with the one captured before the click.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog() != before);

        // One code above the installed version with a minimum of 0 offers an optional update, not
        // a forced one.
        s().setVersion(code + 1, "9.9." + (code + 1), 0, "修复了已知问题");
        // Waits past the 300 ms window in which, per Screens.tap, a repeated click on an
        // @Event-bound view is dropped.
        Thread.sleep(350);
        setting.findViewById(R.id.setting_update_LL).performClick();
        Screens.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
        List<String> texts = Screens.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("发现新版本 9.9." + (code + 1)) && texts.toString().contains("修复了已知问题") && texts.contains("暂不升级"));
        dialog.findViewById(R.id.updateDialog_confirm_BT).performClick();
        Intent install = null;
        // Each idle() takes about a second (20 rounds of 50 ms), so the download and install get
        // up to about 40 seconds.
        for (int i = 0; i < 40 && install == null; i++) {
            Screens.idle();
            install = shadowOf(app()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.briteria.heberer.ipaikuaidi.express.selfupdate.fileprovider", install.getData().getAuthority());
    }

    /** The download service installs the package it fetched; a failed download closes its dialog and stops. */
    @Test
    public void updateThroughDownloadService() {
        int code = APKVersionCodeUtils.getVersionCode(app());
        s().setVersion(code + 1, "9.9." + (code + 1), 0, "修复了已知问题");
        Screens.forgetFileProviderRoots(); // roots of an earlier test's directories
        Intent start = new Intent(app(), net.brarinia.courier.service.DownloadService.class).putExtra("app_name", "courier.apk")
                .putExtra("version_url", s().httpUrl() + "/download/courier-" + (code + 1) + ".apk");
        // Creates the service and delivers the intent with flags 0 and start id 1, as the system
        // would.
        org.robolectric.Robolectric.buildService(net.brarinia.courier.service.DownloadService.class, start).create().startCommand(0, 1);
        Intent install = null;
        for (int i = 0; i < 40 && install == null; i++) {
            Screens.idle();
            install = shadowOf(app()).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Screens.forgetFileProviderRoots(); // not for a later test

        // A second run reuses the same intent and points it at courier-0.apk, the failing
        // download.
        start.putExtra("app_name", "gone.apk").putExtra("version_url", s().httpUrl() + "/download/courier-0.apk");
        net.brarinia.courier.service.DownloadService gone = org.robolectric.Robolectric.buildService(net.brarinia.courier.service.DownloadService.class, start).create().startCommand(0, 1).get();
        // Polls until the service has called stopSelf, again for up to about 40 seconds.
        for (int i = 0; i < 40 && !shadowOf(gone).isStoppedBySelf(); i++) Screens.idle();
        assertTrue(shadowOf(gone).isStoppedBySelf());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        gone.onStartCommand(null, 0, 2); // restarted by the system without an intent
    }

    /** The update at start: below the minimum version MainActivity shows a forced update that cannot be put off. */
    @Test
    public void forcedUpdateAtStart() {
        int code = APKVersionCodeUtils.getVersionCode(app());
        // The minimum is code + 1, above the installed code, so MainActivity must force the
        // update; the offered version is code + 2.
        s().setVersion(code + 2, "10.0", code + 1, "旧版本已停止服务");
        // Numbers from 9000 upward stay clear of those that settings() builds.
        String phone = String.format("1350000%04d", 9000 + (++phones));
        s().store.createAccount(phone, "secret88");
        // signIn returns only once MainActivity has started and its first HTTP answers, including
        // the version check, have arrived.
        Screens.signIn(phone);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
        List<String> texts = Screens.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("立马升级") && !texts.contains("暂不升级"));
        // A forced update dialog cannot be dismissed with the back key or by touching outside it.
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
