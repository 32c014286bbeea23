/*
 * Runs the courier app's secondary screens under Robolectric against the stub server. They include
 * web pages reached from the home drawer and settings, daily check-in, share rewards, campaigns,
 * user info with avatar and phone change, messages, and push and permission settings. They also
 * cover about, feedback, the update check and download, saving an image from the web viewer, and
 * the floating window. Each test creates a courier account in the stub Store, logs in through
 * ExpressOrderTest.logIn and reaches each screen with open, which clears the started-activity
 * queue, clicks, waits and returns the next started activity. Assertions compare what the screens
 * show with what the stub server keeps or serves; served pages are fetched directly over HTTP by
 * get. ShareAction.outcome and the server's offered version are static shared state, so setUp and
 * tearDown put them back for every test.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;
import com.pridania.express.view.activity.PermissionsActivity;
import com.pridania.express.view.activity.PushSettingActivity;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import start.Screens;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.until;
import static start.Screens.toast;
import static start.Screens.newPhone;

/**
 * Invite, share, campaigns, check-in, reward rules, guide, user info, change
 * phone, messages, settings, push settings, permissions, feedback, about us, legal terms, update,
 * web viewer + saving an image, floating window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IpEpApplication.class)
public class ExpressInfoTest {
    /**
     * Target of the shadow queries for started activities, services, popups and receivers.
     */
    private Application app;
    /**
     * The stub server handle for this test; tests edit its Store and read its accounts, codes,
     * feedback and version offer.
     */
    private StubServer server;

    @BeforeClass
    public static void startServer() {
        // The stub server is started once for the whole class; each test then takes a session on
        // it in setUp.
        Screens.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Screens.expressSession();
        // Sharing fails by default, so a share click gives no reward unless a test switches the
        // outcome itself.
        ShareAction.outcome = ShareAction.OUTCOME_ERROR;
    }

    @After
    public void tearDown() {
        // Both the share outcome and the offered version outlive a test, so they are reset here so
        // that the next test starts from the same state.
        ShareAction.outcome = ShareAction.OUTCOME_ERROR;
        server.express.info.setVersion("", "", "");
    }

    /** An approved courier, logged in for real from the launcher: the home screen. */
    private Activity approvedHome(String phone) {
        // The courier details are set on the server account before login, so the login answer
        // already carries them.
        Store.Account a = server.store.createAccount(phone, null);
        a.realname = "李四";
        a.expressCode = "sf";
        a.expressName = "顺丰速运";
        a.jobNo = "SF2001";
        a.idcardNo = "11010519491231002X";
        a.idFront = "f";
        a.authStatus = 1;
        // Returns the screen that ExpressOrderTest.logIn leaves behind, which the tests use as the
        // home screen.
        return ExpressOrderTest.logIn(server, phone);
    }

    /** Clicks a view and starts the screen the program asked for. */
    private Activity open(Activity from, int id) {
        // Clearing the queue first means the wait below ends on the screen this click starts, not
        // on one left over from an earlier step.
        shadowOf(app).clearNextStartedActivities();
        ExpressOrderTest.click(from, id);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return Screens.next();
    }

    /**
     * The status is asserted with the URL as the message, so a failing page names itself; the
     * whole body is then read as UTF-8.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The web screen's loaded page and what the stub server serves there. */
    private String webPage(Activity web, String title, String urlStart) throws Exception {
        // The title and the URL prefix are checked first, then the page body is fetched from the
        // stub server separately, because the WebView shadow only records which URL was loaded.
        assertTrue(String.valueOf(web), web instanceof WebActivity);
        assertEquals(title, ((android.widget.TextView) web.findViewById(R.id.content_title)).getText().toString());
        String loaded = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(urlStart));
        return get(loaded);
    }

    private void back(Activity a) {
        a.finish();
        Screens.idle();
    }

    /**
     * Returns null unless the latest dialog is an AlertDialog that is still showing, so until
     * loops can wait for a new dialog after an old one has been dismissed.
     */
    private AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    // ---- web pages from the drawer and the settings ----

    @Test
    public void drawerAndSettingsOpenServedWebPages() throws Exception {
        String phone = newPhone();
        Activity main = approvedHome(phone);
        String uid = IpEpApplication.getUserID();

        // The invite URL starts with STATIC_INVITE followed directly by the user id, and the
        // served page links to share.html carrying that same id.
        String invite = webPage(open(main, R.id.ly_tuiguanzhongxin), "邀请用户", ApiUrl.STATIC_INVITE + uid);
        assertTrue(invite, invite.contains("推广中心") && invite.contains("share.html?user_id=" + uid));
        assertTrue(webPage(open(main, R.id.ly_reward), "奖励规则", ApiUrl.REWARD).contains("奖励规则"));
        assertTrue(webPage(open(main, R.id.ly_zhinan), "权限设置指南", ApiUrl.GUIDE).contains("新手指南"));

        Activity settings = open(main, R.id.ly_setting);
        assertTrue(webPage(open(settings, R.id.setting_zhinan_LL), "常见问题", ApiUrl.STATIC_OPGUIDE).contains("操作指南"));
        assertTrue(webPage(open(settings, R.id.falv_ly), "法律条款", ApiUrl.CLAUSES).contains("法律条款"));
    }

    @Test
    public void dailyCheckInCountsOncePerDay() throws Exception {
        String phone = newPhone();
        Activity main = approvedHome(phone);
        // The first check-in URL carries the session token and the user id as query parameters,
        // and the first visit counts one day.
        String first = webPage(open(main, R.id.titleInvite_IV), "签到",
                ApiUrl.CHECK_IN + "?token=" + IpEpApplication.getUserToekn() + "&user_id=" + IpEpApplication.getUserID());
        assertTrue(first, first.contains("签到成功") && first.contains("1 天"));
        // A second visit on the same day is checked only by its URL prefix and is told the
        // check-in is already done.
        String again = webPage(open(main, R.id.titleInvite_IV), "签到", ApiUrl.CHECK_IN);
        assertTrue(again, again.contains("今天已签到"));
        // Moves the store's clock forward one day, so the third visit counts two days in a row.
        server.store.advance(24 * 3600_000L);
        assertTrue(webPage(open(main, R.id.titleInvite_IV), "签到", ApiUrl.CHECK_IN).contains("2 天"));
        // a session that is no longer valid checks nothing in
        assertTrue(get(ApiUrl.CHECK_IN + "?token=x&user_id=" + IpEpApplication.getUserID()).contains("签到失败"));
    }

    // ---- share the app ----

    @Test
    public void sharingRewardsOnceADayAndOnlyWhenShared() {
        String phone = newPhone();
        Activity main = approvedHome(phone);
        Store.Account a = server.account(phone);
        // The gift button opens the share screen, where each button shares through ShareAction
        // with the outcome set for this test.
        Activity share = open(main, R.id.btn_share_gift);
        assertTrue(String.valueOf(share), share instanceof ShareUserActivity);

        ExpressOrderTest.click(share, R.id.share_wei); // no share client: nothing shared
        // Runs the program until it is quiet, so a reward that arrived late would still show in
        // the balance.
        Screens.settle();
        assertEquals(0, a.balance);

        // From here a share reports success, and the first share of the day adds 100 to the
        // balance.
        ShareAction.outcome = ShareAction.OUTCOME_RESULT;
        ExpressOrderTest.click(share, R.id.share_wei_friends);
        until(() -> a.balance > 0);
        assertEquals(100, a.balance);
        ExpressOrderTest.click(share, R.id.share_qq); // the same day: no second reward
        Screens.settle();
        assertEquals(100, a.balance);
    }

    // ---- campaigns ----

    @Test
    public void campaignsListAndDetail() {
        // The advert windows are set on the store's clock, not the system clock: one began a
        // second ago and ends in a day, the other ended a second ago.
        long now = server.store.now();
        server.addAdvert("春节不打烊", "spring.png", "", now - 1000, now + 86400_000L);
        server.addAdvert("已结束的活动", "old.png", "", now - 86400_000L, now - 1000);
        String phone = newPhone();
        Activity main = approvedHome(phone);
        Activity list = open(main, R.id.rl_activity);
        assertTrue(String.valueOf(list), list instanceof ActivityListsActivity);
        // The list fills asynchronously, so the test waits for rows before reading them.
        until(() -> ((ListView) list.findViewById(R.id.listview)).getCount() > 0);
        ListView lv = list.findViewById(R.id.listview);
        assertEquals("春节不打烊", text(lv.getAdapter().getView(0, null, lv), R.id.itemActivity_title_TV));
        // Every row is checked, not just the first, so the ended campaign cannot appear anywhere
        // in the list.
        for (int i = 0; i < lv.getCount(); i++)
            assertFalse("ended campaigns are not listed", "已结束的活动".equals(((com.briteria.heberer.ipaikuaidi.express.bean.ActivityBean.RowBean) lv.getItemAtPosition(i)).getTitle()));

        shadowOf(app).clearNextStartedActivities();
        // Clicking row 0 opens the detail screen for that campaign.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Activity detail = Screens.next();
        assertTrue(String.valueOf(detail), detail instanceof ActivityDatials);
        // The detail text is filled in only after the detail has loaded, so the test waits until
        // it is non-empty.
        until(() -> ((android.widget.TextView) detail.findViewById(R.id.img_activity_datials)).getText().length() > 0);
        assertTrue(((android.widget.TextView) detail.findViewById(R.id.img_activity_datials)).getText().toString().contains("春节不打烊"));
    }
    /** Lays the screen out (RecyclerView rows exist only after a layout). */
    private static void layout(Activity a) {
        // The sizes are EXACTLY 480 by 800, so measure and layout give the views real bounds;
        // without this, RecyclerView creates no rows and isShown-style checks have nothing to see.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns null for a position the layout manager has not laid out, so layout must be called
     * first.
     */
    private static View row(android.support.v7.widget.RecyclerView rv, int i) {
        return rv.getLayoutManager().findViewByPosition(i);
    }

    // ---- user info, change phone number ----

    @Test
    public void userInfoChangesAvatar() throws Exception {
        String phone = newPhone();
        Activity main = approvedHome(phone);
        Store.Account a = server.account(phone);
        // Row 2 shows the phone masked: the first three digits, four stars, then the digits from
        // index 7, so 12345678901 becomes 123****8901.
        Activity info = open(main, R.id.user_info_RL);
        assertTrue(String.valueOf(info), info instanceof UserInfoActivity);
        ListView lv = info.findViewById(R.id.listview);
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7),
                ((android.widget.TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.user_info_value)).getHint().toString());

        // avatar: pick a picture from the gallery, crop it, upload it
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // Runs pending work so the photo-source sheet opened by row 0 is showing before it is
        // read.
        Screens.idle();
        AlertDialog sheet = dialog();
        assertNotNull("photo source sheet", sheet);
        // The sheet's second entry is the gallery, which is why the next started intent is
        // ACTION_PICK.
        sheet.getListView().performItemClick(sheet.getListView().getAdapter().getView(1, null, sheet.getListView()), 1, 1);
        Screens.idle();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 300 by 300 PNG is written to external storage, so the app can read the file that
        // the pick result points to.
        java.io.File picture = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "gallery.png");
        picture.getParentFile().mkdirs();
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering the pick result makes the app start a crop of that picture.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop returns its bitmap in the "data" extra; the app uploads it, and the server's
        // avatar becomes non-empty.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(250, 250, android.graphics.Bitmap.Config.ARGB_8888)));
        until(() -> !a.avatar.isEmpty());
        assertFalse(a.avatar.isEmpty());
        // The photo URL the app keeps locally must match the avatar the server stored.
        assertEquals(a.avatar, AppSetting.getInstance().getString(Constant.USER_PHOTO, ""));
    }

    @Test
    public void changePhoneNeedsTheNewPhonesCode() {
        // Three unused numbers: the courier's own phone, one that will belong to another account,
        // and one that is still free.
        String phone = newPhone(), taken = newPhone(), fresh = newPhone();
        // The taken number gets its own account, so changing to it must be refused.
        server.store.createAccount(taken, null);
        Activity main = approvedHome(phone);
        Store.Account a = server.account(phone);
        Activity info = open(main, R.id.user_info_RL);
        ListView lv = info.findViewById(R.id.listview);
        // The screen is laid out so the list has child views and the phone row's value can be
        // checked for visibility.
        layout(info);
        assertTrue(lv.getChildAt(2).findViewById(R.id.user_info_value).isShown());
        shadowOf(app).clearNextStartedActivities();
        // Clicking the phone row opens ChangePhoneActivity.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        Activity change = Screens.next();
        assertTrue(String.valueOf(change), change instanceof ChangePhoneActivity);
        EditText phoneET = change.findViewById(R.id.changePhone_phone_ET), codeET = change.findViewById(R.id.changePhone_code_ET);

        // Submitting before any code was requested is refused locally with a toast.
        phoneET.setText(fresh);
        codeET.setText("123456");
        ExpressOrderTest.click(change, R.id.changePhone_submit_BT);
        assertEquals("请先获取验证码", toast());

        // A code is sent to the taken number and typed correctly, yet submitting shows a dialog
        // saying the number is already registered.
        phoneET.setText(taken);
        ExpressOrderTest.click(change, R.id.changePhone_getCode_BT);
        until(() -> server.lastSmsCode(taken) != null);
        codeET.setText(server.lastSmsCode(taken));
        ExpressOrderTest.click(change, R.id.changePhone_submit_BT);
        until(() -> dialog() != null || ShadowDialog.getLatestDialog() != null);
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("该手机号已注册"));
        ShadowDialog.getLatestDialog().dismiss();

        phoneET.setText(fresh);
        ExpressOrderTest.click(change, R.id.changePhone_getCode_BT);
        until(() -> server.lastSmsCode(fresh) != null);
        String code = server.lastSmsCode(fresh);
        // The same trick as in the login test: 111111 if the real code is 000000, otherwise
        // 000000, so the code is surely wrong.
        codeET.setText(code.equals("000000") ? "111111" : "000000");
        ExpressOrderTest.click(change, R.id.changePhone_submit_BT);
        Screens.settle();
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("验证码错误"));
        ShadowDialog.getLatestDialog().dismiss();
        // A wrong code leaves the account on its old phone number.
        assertEquals(phone, a.phone);

        // With the right code the account moves to the new number, the number is kept locally, and
        // the old number finds no account any more.
        codeET.setText(code);
        ExpressOrderTest.click(change, R.id.changePhone_submit_BT);
        until(change::isFinishing);
        assertEquals("手机号修改成功", toast());
        assertEquals(fresh, a.phone);
        assertEquals(fresh, AppSetting.getInstance().getString(Constant.USER_TEL, ""));
        assertNull(server.account(phone));
    }

    // ---- messages ----

    @Test
    public void messagesByTypeOpenTheirPage() throws Exception {
        String phone = newPhone();
        Activity main = approvedHome(phone);
        // The message is added after login and before the message screen opens, so the screen's
        // first load already includes it.
        server.addMessage(phone, "提现到账", "您的提现 50.00 元已到账。", "");
        Activity messages = open(main, R.id.right_IV);
        assertTrue(String.valueOf(messages), messages instanceof MessageActivity);
        ListView lv = messages.findViewById(R.id.listview);
        until(() -> lv.getCount() > 0);
        // Row 0 is the system-message group, and its summary hint shows the title of the newest
        // message.
        View system = lv.getAdapter().getView(0, null, lv);
        assertEquals("系统消息", text(system, R.id.messageList_title_TV));
        assertEquals("提现到账", ((android.widget.TextView) system.findViewById(R.id.messageList_summary_TV)).getHint().toString());

        // Clicking the group shows its messages in a RecyclerView on the same screen; settle lets
        // them load, and layout creates the rows.
        system.performClick();
        Screens.settle();
        layout(messages);
        android.support.v7.widget.RecyclerView rv = messages.findViewById(R.id.messageInfo_RV);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("提现到账", text(row(rv, 0), R.id.messagetItem_title_TV));
        shadowOf(app).clearNextStartedActivities();
        row(rv, 0).performClick();
        Activity web = Screens.next();
        // Clicking the message opens the web screen with the message title, and the page served at
        // /web/message.html contains its body.
        assertTrue(webPage(web, "提现到账", server.httpUrl() + "/web/message.html").contains("您的提现 50.00 元已到账。"));
    }

    // ---- settings, push settings, permissions, about us ----

    @Test
    public void settingsOpenPushSettingsPermissionsAndAbout() {
        String phone = newPhone();
        Activity main = approvedHome(phone);
        Activity settings = open(main, R.id.ly_setting);
        assertTrue(String.valueOf(settings), settings instanceof SettingActivity);

        // The first push setting, which keeps order notifications in the notification bar, starts
        // switched off; clicking it saves SETTING_ONGOING as true.
        Activity push = open(settings, R.id.setting_notifications_LL);
        assertTrue(String.valueOf(push), push instanceof PushSettingActivity);
        layout(push);
        android.support.v7.widget.RecyclerView rv = push.findViewById(R.id.pushSetting_RV);
        assertEquals("订单通知常驻通知栏", text(row(rv, 0), R.id.pushSetting_itemName_TV));
        Switch sw = row(rv, 0).findViewById(R.id.pushSetting_itemStatus_SW);
        assertFalse(sw.isChecked());
        sw.performClick();
        assertTrue(AppSetting.getInstance().getBoolean(Constant.SETTING_ONGOING, false));

        // Camera access is denied before the permissions screen opens, so its row shows the denied
        // state.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Activity perms = open(settings, R.id.setting_permissions_LL);
        assertTrue(String.valueOf(perms), perms instanceof PermissionsActivity);
        layout(perms);
        android.support.v7.widget.RecyclerView prv = perms.findViewById(R.id.expressPermissions_RV);
        // The screen lists four permissions: row 0, for the camera, is off, and row 1 is on, so
        // each switch follows its permission's state.
        assertEquals(4, prv.getAdapter().getItemCount());
        assertEquals("相机操作", text(row(prv, 0), R.id.permissions_itemName_TV));
        assertFalse(((Switch) row(prv, 0).findViewById(R.id.permissions_itemStatus_SW)).isChecked());
        assertTrue(((Switch) row(prv, 1).findViewById(R.id.permissions_itemStatus_SW)).isChecked());
        row(prv, 0).findViewById(R.id.permissions_itemStatus_SW).performClick(); // switch the camera on
        Screens.idle();
        // Switching the camera on makes the screen request the camera permission.
        assertEquals(Manifest.permission.CAMERA, shadowOf(perms).getLastRequestedPermission().requestedPermissions[0]);

        Activity about = open(settings, R.id.guanyu_us_ly);
        assertTrue(String.valueOf(about), about instanceof AboutUsActivity);
        // The about screen shows the app version, which starts with V1.0.
        assertTrue(text(about.getWindow().getDecorView(), R.id.app_code).startsWith("V1.0"));
        // The phone button opens a popup, and its confirm button starts a dial intent with the
        // tel: URI.
        ExpressOrderTest.click(about, R.id.aboutUs_tel_BT);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_write_ok).performClick();
        assertEquals("tel:0755-55501234", shadowOf(app).getNextStartedActivity().getDataString());
    }

    // ---- feedback ----

    @Test
    public void feedbackIsCheckedAndKept() {
        String phone = newPhone();
        Activity main = approvedHome(phone);
        Store.Account a = server.account(phone);
        Activity settings = open(main, R.id.ly_setting);
        Activity bug = open(settings, R.id.setting_feedback_LL);
        assertTrue(String.valueOf(bug), bug instanceof BugAddActivity);
        EditText content = bug.findViewById(R.id.bugAdd_content_ET);
        // Submitting with empty content is refused by a toast.
        ExpressOrderTest.click(bug, R.id.bugAdd_submit_BT);
        assertEquals("请输入反馈内容", toast());

        content.setText("闪退了");
        // A text that is too short is refused in a dialog rather than a toast, so the dialog's
        // texts are read after settle.
        ExpressOrderTest.click(bug, R.id.bugAdd_submit_BT);
        Screens.settle();
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("反馈内容不能少于10个字"));
        ShadowDialog.getLatestDialog().dismiss();

        String text = "抢单列表下拉刷新后偶尔不显示新订单, 需要重启应用";
        content.setText(text);
        // The counter shows the number of characters typed against the 500-character limit.
        assertEquals(text.length() + "/500", text(bug.getWindow().getDecorView(), R.id.bugAdd_count_TV));
        ExpressOrderTest.click(bug, R.id.bugAdd_submit_BT);
        until(bug::isFinishing);
        assertEquals("感谢您的反馈", toast());
        boolean kept = false;
        // Each feedback entry holds the user id at index 0 and the text at index 1; |= keeps the
        // result true once any entry matches.
        for (String[] f : server.feedback()) kept |= f[0].equals(String.valueOf(a.id)) && f[1].equals(text);
        assertTrue(kept);
    }

    // ---- app update ----

    @Test
    public void updateCheckOffersDownloadsAndRefusesForeignSignature() {
        String phone = newPhone();
        Activity main = approvedHome(phone);
        Activity settings = open(main, R.id.ly_setting);

        // With the version reset in tearDown, the first check reports that there is no new
        // version.
        ExpressOrderTest.click(settings, R.id.update);
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("没有检测到新版本", toast());

        // With the second value set to 1.5, the update dialog hides its negative button, so the
        // update cannot be put off.
        server.express.info.setVersion("2.0", "1.5", "修复若干问题");
        ExpressOrderTest.click(settings, R.id.update);
        // The test waits for the positive button as well, so the dialog is fully built before its
        // buttons are read.
        until(() -> dialog() != null && dialog().getButton(AlertDialog.BUTTON_POSITIVE) != null);
        AlertDialog forced = dialog();
        assertTrue(Screens.texts(forced.getWindow().getDecorView()).toString().contains("修复若干问题"));
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        forced.dismiss();

        server.express.info.setVersion("2.0", "", "修复若干问题，提速 50%");
        ExpressOrderTest.click(settings, R.id.update);
        // The test waits for a dialog other than the forced one, so it gets the new, optional
        // offer.
        until(() -> dialog() != null && dialog() != forced);
        AlertDialog optional = dialog();
        assertTrue(Screens.texts(optional.getWindow().getDecorView()).toString().contains("提速 50%"));
        assertEquals("稍后更新", optional.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        shadowOf(app).clearNextStartedActivities();
        optional.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The downloaded package is saved in the disk-cache directory under a name that carries
        // the offered version.
        java.io.File apk = new java.io.File(com.briteria.heberer.ipaikuaidi.express.utils.SDCardUtlis.getDiskCacheDir(settings), "Pridania_2.0.apk");
        Screens.settle();
        // the package was downloaded (progress dialog), but it is not signed like the installed app:
        // deleted, not installed
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog reached 100 and is closed, so the download did finish before the
        // package was refused.
        assertTrue(String.valueOf(progress), progress instanceof android.app.ProgressDialog);
        assertEquals(100, ((android.app.ProgressDialog) progress).getProgress());
        assertFalse(progress.isShowing());
        assertFalse(apk.exists());
        // No ACTION_VIEW intent to install the package was started; having no started activity at
        // all also passes.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(next), next == null || !Intent.ACTION_VIEW.equals(next.getAction()));

        // the server no longer holds the offered package: the download fails and its progress dialog closes
        Activity again = open(main, R.id.ly_setting);
        // Version 2.1 is offered, then the server switches to 2.2 before the click, so the package
        // the dialog asks for is no longer served.
        server.express.info.setVersion("2.1", "", "修复若干问题");
        ExpressOrderTest.click(again, R.id.update);
        until(() -> dialog() != null && dialog() != optional);
        AlertDialog newer = dialog();
        server.express.info.setVersion("2.2", "", "修复若干问题");
        // The failed download opens its own progress dialog, a new one, which must be closed
        // afterwards.
        newer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(failed), failed instanceof android.app.ProgressDialog && failed != progress);
        assertFalse(failed.isShowing());
    }

    // ---- web viewer, saving an image ----

    @Test
    public void longPressOnImageSavesItThroughDownloadManager() throws Exception {
        String phone = newPhone();
        Activity main = approvedHome(phone);
        Activity web = open(main, R.id.ly_reward);
        WebView wv = web.findViewById(R.id.webView);
        String img = server.httpUrl() + "/img/reward.png";
        // The hit test is set so the long-press handler sees an image at the stub server's URL.
        shadowOf(wv).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, img));
        assertTrue(shadowOf(wv).getOnLongClickListener().onLongClick(wv)); // the WebView's long press
        android.widget.PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertNotNull(pop);
        // Choosing save in the popup starts services; the loop skips any that are not
        // DownloadService.
        pop.getContentView().findViewById(R.id.item_longclicked_saveImage).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        while (service != null && !service.getComponent().getClassName().endsWith(".DownloadService"))
            service = shadowOf(app).getNextStartedService();
        assertEquals(com.pridania.express.model.service.DownloadService.class.getName(), service.getComponent().getClassName());
        // The service is created and given the captured intent, which makes it queue the download.
        org.robolectric.android.controller.ServiceController<com.pridania.express.model.service.DownloadService> download =
                org.robolectric.Robolectric.buildService(com.pridania.express.model.service.DownloadService.class, service).create().startCommand(0, 1);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        org.robolectric.shadows.ShadowDownloadManager sdm = shadowOf(dm);
        // Exactly one download is queued; its id is not known, so ids 0 to 999 are scanned for it.
        assertEquals(1, sdm.getRequestCount());
        DownloadManager.Request request = null;
        for (long id = 0; id < 1000 && request == null; id++) request = sdm.getRequest(id);
        assertEquals(img, shadowOf(request).getUri().toString());

        // the download completes: the saved picture is opened, and the service lets go of its receiver
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), service.getStringExtra("name"));
        // The file is created where the completed download would have put it, so the service can
        // open it.
        saved.getParentFile().mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(saved.getParentFile().getParentFile().toPath()); // Download lies in it, as on a phone
        Screens.forgetFileProviderRoots(); // roots of an earlier test's directories
        assertTrue(saved.createNewFile());
        // The request is marked successful, then the completion broadcast is sent, which the
        // service's receiver answers by opening the file with ACTION_VIEW.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Screens.idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getData().toString(), opened.getData().toString().endsWith("/" + saved.getName()));
        Screens.forgetFileProviderRoots(); // not for a later test
        // Destroying the service must unregister its completion receiver, so no receiver is left
        // for that broadcast.
        download.destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
        // restarted by the system without an intent: nothing to do
        org.robolectric.Robolectric.buildService(com.pridania.express.model.service.DownloadService.class).create().get().onStartCommand(null, 0, 2);
    }

    // ---- floating window ----

    @Test
    public void floatingWindowTapOpensHomeDragSnapsToEdge() {
        // Overlays are allowed so the app adds its float view after login; finally turns them off
        // again so later tests are not affected.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        try {
            String phone = newPhone();
            approvedHome(phone);
            android.view.WindowManager wm = (android.view.WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            View floatView = null;
            // The last ImageView among the window manager's views is taken as the float view.
            for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews())
                if (v instanceof android.widget.ImageView) floatView = v;
            assertNotNull("float view shown", floatView);
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) floatView.getLayoutParams();

            shadowOf(app).clearNextStartedActivities();
            // Down at (10, 300), move to (300, 400), up there: a drag, which starts no screen.
            floatView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 300, 0));
            floatView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 300, 400, 0));
            floatView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 300, 400, 0));
            assertNull("a drag opens nothing", shadowOf(app).getNextStartedActivity());
            int width = app.getResources().getDisplayMetrics().widthPixels;
            // After the drag the view snaps to an edge: x is 0 on the left or the screen width
            // minus the view width on the right.
            assertTrue(String.valueOf(lp.x), lp.x == 0 || lp.x == width - floatView.getWidth());

            // Down and up at the same point count as a tap, which opens MainActivity.
            floatView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 30, android.view.MotionEvent.ACTION_DOWN, 10, 300, 0));
            floatView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 40, android.view.MotionEvent.ACTION_UP, 10, 300, 0));
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(false);
        }
    }
}
