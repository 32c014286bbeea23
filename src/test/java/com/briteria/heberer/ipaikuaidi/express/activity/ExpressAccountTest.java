/*
 * Runs the courier app's account flows under Robolectric against the stub server: login by SMS
 * code, refused codes, a later start that reuses the saved session, and logout from the settings
 * and user-info screens. Each test walks from StartupActivity through the guide to LoginActivity,
 * types into views, then clicks and runs the program until a condition holds. It then checks both
 * sides of the session: what the app keeps in IpEpApplication and AppSetting, and what the stub
 * server's Store holds in its accounts and push records. Every test uses a number from newPhone,
 * so it starts with no account on the server.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;
import com.pridania.express.view.activity.StartupActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import start.Screens;
import stubserver.ExpressApi;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.toast;
import static start.Screens.newPhone;

/** Log in by SMS code, log out (settings, user info), push registration. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IpEpApplication.class)
public class ExpressAccountTest {
    /**
     * Target of the shadowOf(app) calls that read and consume the queue of started activities.
     */
    private Application app;
    /**
     * The stub server handle for the current test, taken fresh in setUp; tests read its accounts,
     * SMS codes and push map directly.
     */
    private StubServer server;

    /**
     * The stub server is started once for the whole class; setUp only takes a session on it per
     * test.
     */
    @BeforeClass
    public static void startServer() {
        Screens.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Screens.expressSession();
    }

    /**
     * Pops the next started activity from the queue and returns its class name, or null if nothing
     * was started. Because it consumes the entry, tests also call it just to discard the
     * MainActivity start that logIn leaves behind.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** From the launcher to the login screen (first run: through the guide). */
    private Activity loginScreen() {
        // setup() runs the launcher through create, start and resume, so its routing to the guide
        // runs before passExpressGuide is called.
        Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Screens.passExpressGuide(startup);
        Activity login = Screens.next();
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks a view and runs the program until the condition holds (HTTP answers take a while). */
    private void click(Activity a, int id, BooleanSupplier until) {
        // The toast is reset first so that a condition such as toastOrScreen only sees a toast
        // raised by this click, not by an earlier one.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // The wait has to come before the pause below, so the HTTP answer has arrived before the
        // caller asserts on it.
        Screens.until(until);
        try {
            Thread.sleep(350); // xUtils drops a second click on a view within 300 ms
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Login answers in one of two ways: a toast when the attempt is refused, or a started screen
     * when it succeeds. peek does not consume the queue, so nextStarted can still read the screen
     * afterwards.
     */
    private boolean toastOrScreen() {
        return ShadowToast.getLatestToast() != null || shadowOf(app).peekNextStartedActivity() != null;
    }

    private boolean codeSent(Activity login) {
        // Once the app accepts the code request, the code button's label turns into a countdown
        // containing the character for seconds. Only that character is checked, not the number.
        return ((TextView) login.findViewById(R.id.btn_get_code)).getText().toString().contains("秒");
    }

    /** Logs in for real: phone, SMS code from the stub server, login; returns the login screen. */
    private Activity logIn(String phone) {
        // Order matters: the phone is typed before the code is requested, because the server keeps
        // codes per phone, and lastSmsCode is read only after codeSent shows the request went
        // through.
        Activity login = loginScreen();
        type(login, R.id.edt_phone, phone);
        click(login, R.id.btn_get_code, () -> codeSent(login));
        type(login, R.id.edt_code, server.lastSmsCode(phone));
        click(login, R.id.btn_logon, this::toastOrScreen);
        return login;
    }

    @Test
    public void smsLoginCreatesAccountOpensMainAndRegistersPush() {
        String phone = newPhone();
        // Checking that no account exists yet is what proves that the login below creates one.
        assertNull(server.account(phone));
        Activity login = logIn(phone);
        Store.Account a = server.account(phone);
        assertNotNull("account created on first login", a);
        // The app keeps the numeric server id as a string, so both values are compared as strings.
        assertEquals(String.valueOf(a.id), IpEpApplication.getUserID());
        assertEquals(a.token, IpEpApplication.getUserToekn());
        assertEquals(phone, AppSetting.getInstance().getString(Constant.USER_TEL, ""));
        assertFalse("on duty after login", IpEpApplication.isInvalid());
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(login.isFinishing());

        // JPush confirms the alias: the app reports it to the server
        assertTrue(JPushInterface.answerAlias(0) > 0);
        // Lets the alias report, triggered by the answer above, reach the stub server before its
        // push map is read.
        Screens.idle();
        ExpressApi.Push p = server.express.push.get(a.id);
        assertNotNull(p);
        assertEquals(String.valueOf(a.id), p.alias);
        assertEquals(String.valueOf(a.id), JPushInterface.boundAlias());
        // JPUSH_TRUE set to "1" marks that the push alias was reported to the server.
        assertEquals("1", AppSetting.getInstance().getString(Constant.JPUSH_TRUE, ""));
    }

    @Test
    public void wrongMissingOrExpiredCodeIsRefused() {
        String phone = newPhone();
        Activity login = loginScreen();
        type(login, R.id.edt_phone, phone);
        // A code is typed without one ever being requested, so the app refuses before anything
        // else is checked.
        type(login, R.id.edt_code, "123456");
        click(login, R.id.btn_logon, this::toastOrScreen);
        assertEquals("请先获取验证码", toast());

        click(login, R.id.btn_get_code, () -> codeSent(login));
        String code = server.lastSmsCode(phone);
        // Picks a code that is sure to differ from the real one: if the server sent 000000, 111111
        // is typed, otherwise 000000.
        type(login, R.id.edt_code, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_logon, this::toastOrScreen);
        assertEquals("验证码错误", toast());

        // Moves the store's clock one second past the SMS lifetime, so the correct code is now
        // refused as expired instead of wrong.
        server.store.advance(Store.SMS_TTL_MS + 1000);
        type(login, R.id.edt_code, code);
        click(login, R.id.btn_logon, this::toastOrScreen);
        assertEquals("验证码已过期,请重新获取", toast());

        // None of the three refused attempts may leave behind a server account, a local user id or
        // a started screen.
        assertNull(server.account(phone));
        assertEquals("", IpEpApplication.getUserID());
        assertNull(nextStarted());
    }

    @Test
    public void laterStartWithSessionOpensMainAndRegistersPushThroughReceiver() {
        String phone = newPhone();
        logIn(phone);
        Store.Account a = server.account(phone);
        nextStarted();
        // Argument 1 makes the pending alias requests fail, so the server has no push record for
        // the account and the later start must register it.
        JPushInterface.answerAlias(1); // the login's own alias requests fail
        Screens.idle();
        assertNull(server.express.push.get(a.id));

        // A second launch, with the session still saved, runs through the guide and goes straight
        // to MainActivity. It registers push again through the receiver, and exactly one alias
        // request is answered there.
        Screens.passExpressGuide(Robolectric.buildActivity(StartupActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertEquals(1, JPushInterface.answerAlias(0));
        Screens.idle();
        assertEquals(String.valueOf(a.id), server.express.push.get(a.id).alias);
        assertEquals("1", AppSetting.getInstance().getString(Constant.JPUSH_TRUE, ""));
    }

    @Test
    public void logoutFromSettingsGoesOfflineAndOffDuty() {
        String phone = newPhone();
        logIn(phone);
        Store.Account a = server.account(phone);
        // The account is marked online so the test can see the logout request set it back to
        // offline on the server.
        a.online = true;
        nextStarted();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The wait ends only when the app marks itself invalid, which is when the local session is
        // cleared.
        click(settings, R.id.btn_logout, IpEpApplication::isInvalid);
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertFalse(a.online);
        assertTrue(IpEpApplication.isInvalid());
        assertEquals("", IpEpApplication.getUserID());
        assertEquals("", IpEpApplication.getUserToekn());
    }

    @Test
    public void logoutWithTokenReplacedElsewhereKeepsSessionAndShowsMessage() {
        String phone = newPhone();
        logIn(phone);
        Store.Account a = server.account(phone);
        // A second server login gives the account a new token, so the token the app holds no
        // longer matches and the server refuses its logout.
        server.store.login(a); // the same account logs in on another phone
        nextStarted();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The wait is for the toast alone, because this logout keeps the session and never marks
        // the app invalid.
        click(settings, R.id.btn_logout, () -> ShadowToast.getLatestToast() != null);
        assertEquals("您的账号已在其他设备登录", toast());
        assertFalse(IpEpApplication.isInvalid());
        assertEquals(String.valueOf(a.id), IpEpApplication.getUserID());
    }

    @Test
    public void logoutFromUserInfoClearsLocalSessionOnly() {
        String phone = newPhone();
        logIn(phone);
        Store.Account a = server.account(phone);
        String token = a.token;
        nextStarted();
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // No wait is needed because this logout does not go through the server; the unchanged
        // token checked below shows that.
        click(info, R.id.userInfo_logout_BT, () -> true);
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertEquals("", IpEpApplication.getUserID());
        assertEquals("", IpEpApplication.getUserToekn());
        assertEquals(token, a.token);
    }
}
