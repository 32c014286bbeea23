/*
 * Each test drives the login and account screens as a user would and checks the outcome on screen,
 * in the app's session (IApplication, DataCenter) and in the stub server's store. setUp clears the
 * activity stack, logs out and drains every started-activity intent, so each test begins with no
 * session and sees only the intents it caused. Helpers find views only while they are shown, retry
 * up to 20 main-looper idles for server answers, space taps 320 ms apart and type SMS codes as key
 * events into the code boxes. Accounts are made directly in the store, and SMS codes are read back
 * from the server instead of a phone.
 */
package net.brarinia.courier.ui.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.utils.ActivityStackManager;
import kelvin.views.CodeView;
import kelvin.views.dialog.SweetAlert.SweetAlertDialog;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.ui.activity.MainActivity;
import net.brarinia.courier.ui.activity.mobile.ChangeMobileActivity;
import net.brarinia.courier.ui.activity.mobile.ChangePhoneActivity;
import net.brarinia.courier.ui.activity.person.PersonalDetailActivity;
import net.brarinia.courier.ui.activity.setting.SettingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import start.Screens;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.toast;

/**
 * The courier account: register, log in by password and by SMS code,
 * forgotten and changed password, change of mobile number, log out and the forced-offline dialog,
 * each through the real screens against the in-process stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Fetched once per class and shared by all tests; each test keeps its data apart by using a
     * new phone number.
     */
    private static StubServer server;
    private static int phones;

    @BeforeClass
    public static void startServer() {
        server = Screens.server();
    }

    @Before
    public void setUp() {
        // Order matters: screens are closed, then the session is dropped, then the queue of
        // started intents is drained, so a later nextStarted cannot return an intent left by an
        // earlier test.
        ActivityStackManager.getInstance().killAllActivity();
        DataCenter.logout();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    // ---- the user's hands ----

    /** A phone number no account has yet. */
    private static String newPhone() {
        // "139" plus four digits from the clock plus four of the counter; e.g. a nanoTime ending
        // in 4321 with counter 7 gives "13943210007".
        return String.format("139%04d%04d", (int) (System.nanoTime() % 10000), ++phones);
    }

    /** The view with this id that the user sees (hidden pages keep theirs); waits for the server's answer to show it. */
    private static View shown(Activity a, int id) {
        // A hidden page's copy of the id is skipped because find ignores views that are not shown;
        // between tries the main looper runs so a server answer can show the view, and after 20
        // tries the assertion fails naming the id's resource entry.
        View v = find(a.getWindow().getDecorView(), id);
        for (int i = 0; v == null && i < 20; i++) {
            Screens.idle();
            v = find(a.getWindow().getDecorView(), id);
        }
        assertNotNull("no visible view " + a.getResources().getResourceEntryName(id), v);
        return v;
    }

    /** Waits (up to 20 s) until the condition holds, running the main looper meanwhile. */
    private static boolean until(BooleanSupplier condition) {
        // Checks before each of up to 20 idles and once more at the end; it returns that last
        // check instead of failing, so callers decide whether to assert.
        for (int i = 0; !condition.getAsBoolean() && i < 20; i++) Screens.idle();
        return condition.getAsBoolean();
    }

    /**
     * Depth-first in child order, returning the first match; a view that is not shown ends the
     * search of its whole subtree, since isShown is false when the view or any ancestor is not
     * visible.
     */
    private static View find(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        return null;
    }

    /**
     * Fails through shown's assertion if the field never appears; throws if the view is not an
     * EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) shown(a, id)).setText(text);
    }

    /** The SMS code the server sent to this phone (waits for it to be sent). */
    private static String code(String phone) {
        // Fails if no code reaches the server's record for this phone within the wait.
        assertTrue("code sent to " + phone, until(() -> server.lastSmsCode(phone) != null));
        return server.lastSmsCode(phone);
    }

    /** Types the digits into the code boxes. */
    private static void typeCode(Activity a, String code) {
        CodeView cv = (CodeView) shown(a, R.id.fragment_verification_code_cv);
        for (char c : code.toCharArray()) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so a digit maps by offset: '7' gives
            // KEYCODE_0 + 7, the 7 key. The key goes straight to the view's onKeyDown, not through
            // dispatch.
            int key = KeyEvent.KEYCODE_0 + (c - '0');
            cv.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
    }

    /** Taps an enabled view and lets the server answer. */
    private static void tap(Activity a, int id) {
        View v = shown(a, id);
        // A disabled view fails the test instead of being clicked, so the test only makes taps a
        // user could.
        assertTrue(a.getResources().getResourceEntryName(id) + " is enabled", v.isEnabled());
        try {
            Thread.sleep(320); // xUtils drops a second tap on the same view within 300 ms
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
        v.performClick();
        Screens.idle();
    }

    /** The activity the program started (waiting for the server's answer to start one), or null. */
    private static String nextStarted() {
        // Waits by peeking, which leaves the intent queued, then removes it; null after the wait
        // means nothing was started. The name comes from the explicit component the screens set.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static Activity start(Class<? extends Activity> cls) {
        // setup() takes the activity through create, start and resume; the idle lets any request
        // it sent on opening be answered.
        Activity a = Robolectric.buildActivity(cls).setup().get();
        Screens.idle();
        return a;
    }

    /** Logs in with phone + password on the password screen and checks it worked. */
    private static void logIn(String phone, String password) {
        Activity a = start(LoginToPasswordActivity.class);
        type(a, R.id.act_login_to_password_username, phone);
        type(a, R.id.act_login_to_password_et, password);
        tap(a, R.id.actLoginToPassword_SBT);
        // nextStarted consumes the main screen's intent, so callers start from an empty queue.
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    private static void register(String phone, String password) {
        // Creates the account in the store directly instead of through the register screens.
        server.store.createAccount(phone, password);
    }

    // ---- jobs ----

    /** LoginActivity → 密码登录 → 注册 → phone, SMS code, password. */
    @Test
    public void registerNewPhone() {
        String phone = newPhone();
        Activity login = start(LoginActivity.class);
        tap(login, R.id.act_login_password);
        Activity pwd = Screens.next();
        tap(pwd, R.id.myheader_tvRight_TV);
        Activity reg = Screens.next();
        assertTrue(reg instanceof RegisterActivity);

        type(reg, R.id.fragment_faster_login_username, phone);
        // The phone field formats the number 3-4-4 with spaces, e.g. "13943210007" shows as "139
        // 4321 0007".
        assertEquals(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7),
                ((EditText) shown(reg, R.id.fragment_faster_login_username)).getText().toString());
        // Next sends the register code; code waits for the server to hold it before the digits are
        // typed.
        tap(reg, R.id.fragment_faster_login_next);
        typeCode(reg, code(phone));
        tap(reg, R.id.fragment_verification_code_next);
        type(reg, R.id.fragment_set_password, "secret12");
        tap(reg, R.id.fragment_set_password_next);

        // Registration ends by finishing the register screen; the account and its password then
        // exist on the server.
        assertTrue(until(() -> reg.isFinishing()));
        assertNotNull(server.account(phone));
        assertTrue(server.store.passwordMatches(server.account(phone), "secret12"));
        Screens.print(pwd);
    }

    /** LoginActivity → 密码登录 → phone + password → MainActivity with a valid session. */
    @Test
    public void logInWithPassword() {
        String phone = newPhone();
        register(phone, "secret12");
        Activity login = start(LoginActivity.class);
        tap(login, R.id.act_login_password);
        Activity pwd = Screens.next();
        type(pwd, R.id.act_login_to_password_username, phone);
        type(pwd, R.id.act_login_to_password_et, "secret12");
        tap(pwd, R.id.actLoginToPassword_SBT);

        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(pwd.isFinishing() && login.isFinishing());
        // The session holds the account id as a string and the same token the server gave the
        // account.
        assertEquals(String.valueOf(server.account(phone).id), IApplication.getUserID());
        assertEquals(server.account(phone).token, IApplication.getUserToekn());
        assertFalse(IApplication.isInvalid());
        assertEquals(phone, DataCenter.getUser(false).getPhone());
    }

    /** LoginActivity → 验证码登录 → phone → SMS code → MainActivity. */
    @Test
    public void logInWithSmsCode() {
        String phone = newPhone();
        register(phone, "secret12");
        Activity login = start(LoginActivity.class);
        tap(login, R.id.act_login_fast);
        Activity fast = Screens.next();
        assertTrue(fast instanceof FasterLoginActivity);
        type(fast, R.id.fragment_faster_login_username, phone);
        tap(fast, R.id.fragment_faster_login_next);
        // The code typed is the one the server actually sent to this phone.
        typeCode(fast, code(phone));
        Screens.print(fast);
        tap(fast, R.id.fragment_verification_code_next);

        assertEquals(MainActivity.class.getName(), nextStarted());
        assertEquals(server.account(phone).token, IApplication.getUserToekn());
        assertFalse(IApplication.isInvalid());
    }

    /** 密码登录 → 忘记密码 → phone, SMS code, new password; the new password logs in. */
    @Test
    public void forgotPassword() {
        String phone = newPhone();
        register(phone, "secret12");
        Activity pwd = start(LoginToPasswordActivity.class);
        tap(pwd, R.id.act_login_to_password_forget);
        Activity forget = Screens.next();
        assertTrue(forget instanceof ForgetPasswordActivity);
        type(forget, R.id.fragment_faster_login_username, phone);
        tap(forget, R.id.fragment_faster_login_next);
        typeCode(forget, code(phone));
        tap(forget, R.id.fragment_verification_code_next);
        type(forget, R.id.fragment_set_password, "newpass34");
        tap(forget, R.id.fragment_set_password_next);

        // The reset ends by finishing its screen, and the logIn below shows the new password works
        // through the password screen.
        assertTrue(until(() -> forget.isFinishing()));
        assertTrue(server.store.passwordMatches(server.account(phone), "newpass34"));
        logIn(phone, "newpass34");
    }

    /** Logged in, 个人信息 → 修改密码 → send code to own phone → code → new password. */
    @Test
    public void changePasswordWhenLoggedIn() {
        String phone = newPhone();
        register(phone, "secret12");
        logIn(phone, "secret12");
        Activity detail = start(PersonalDetailActivity.class);
        tap(detail, R.id.personalDetail_pwd_LL);
        Activity change = Screens.next();
        assertTrue(change instanceof ForgetPasswordActivity);
        // The screen shows the logged-in phone in the same spaced 3-4-4 form, and the send button
        // sends a code to that phone without typing it.
        assertTrue(Screens.texts(change.getWindow().getDecorView()).contains(
                phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7)));
        tap(change, R.id.btn_sure_send);
        typeCode(change, code(phone));
        tap(change, R.id.fragment_verification_code_next);
        type(change, R.id.fragment_set_password, "changed56");
        tap(change, R.id.fragment_set_password_next);

        assertTrue(until(() -> change.isFinishing()));
        assertTrue(server.store.passwordMatches(server.account(phone), "changed56"));
    }

    /** 个人信息 → 手机号 → 更换手机号 → old phone's code → new phone → its code. */
    @Test
    public void changeMobileNumber() {
        String phone = newPhone(), newPhone = newPhone();
        register(phone, "secret12");
        logIn(phone, "secret12");
        int id = server.account(phone).id;
        Activity detail = start(PersonalDetailActivity.class);
        tap(detail, R.id.personalDetail_phone_LL);
        Activity changePhone = Screens.next();
        assertTrue(changePhone instanceof ChangePhoneActivity);
        tap(changePhone, R.id.changePhone_BT);
        Activity changeMobile = Screens.next();
        assertTrue(changeMobile instanceof ChangeMobileActivity);
        // The old phone's code comes first; only then is the new number typed and its own code
        // asked for.
        typeCode(changeMobile, code(phone));
        tap(changeMobile, R.id.fragment_verification_code_next);
        type(changeMobile, R.id.fragment_change_mobile, newPhone);
        tap(changeMobile, R.id.fragment_change_mobile_next);
        typeCode(changeMobile, code(newPhone));
        tap(changeMobile, R.id.fragment_verification_code_next);

        // Both change screens finish once the new number's code is accepted.
        assertTrue(until(() -> changeMobile.isFinishing() && changePhone.isFinishing()));
        // The account moves rather than being copied: the old number no longer finds one, and the
        // new number finds the same id.
        assertNull(server.account(phone));
        assertEquals(id, server.account(newPhone).id);
        assertEquals(newPhone, DataCenter.getUser(false).getPhone());
    }

    /** 设置 → 退出登录 → LoginActivity; the session is gone here and on the server. */
    @Test
    public void logOut() {
        String phone = newPhone();
        register(phone, "secret12");
        logIn(phone, "secret12");
        Activity setting = start(SettingActivity.class);
        tap(setting, R.id.setting_out);

        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(setting.isFinishing());
        assertTrue(IApplication.isInvalid());
        assertEquals("", IApplication.getUserID());
        assertNull(DataCenter.getUser(false));
        // Logging out also ends the session on the server, whose token for the account becomes
        // null.
        assertNull("server ended the session", server.account(phone).token);
    }

    /** A later login elsewhere makes the next call answer 10001006 → 下线通知 → LoginActivity. */
    @Test
    public void forcedOffline() {
        String phone = newPhone();
        register(phone, "secret12");
        logIn(phone, "secret12");
        server.store.login(server.account(phone)); // the same account logs in on another phone
        ActivityController<PersonalDetailActivity> c = Robolectric.buildActivity(PersonalDetailActivity.class).setup();
        c.pause().stop().restart().start().resume(); // back to front: the screen reloads the courier detail
        Screens.idle();
        Activity detail = c.get();

        // The offline notice is a SweetAlertDialog, so the wait is on that type and on it being
        // shown.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.print(detail);
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("下线通知"));
        // Confirming the notice opens the login screen and leaves the session invalid with an
        // empty token.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(IApplication.isInvalid());
        assertEquals("", IApplication.getUserToekn());
    }

    // ---- refusals ----

    /** A malformed number keeps the button off; a wrong password or an unknown phone is refused with the server's message. */
    @Test
    public void passwordLogInRefused() {
        String phone = newPhone();
        register(phone, "secret12");
        Activity pwd = start(LoginToPasswordActivity.class);
        // Seven digits is not a full number, so the login button stays disabled even with a
        // password.
        type(pwd, R.id.act_login_to_password_username, "1391234");
        type(pwd, R.id.act_login_to_password_et, "secret12");
        assertFalse(shown(pwd, R.id.actLoginToPassword_SBT).isEnabled());

        type(pwd, R.id.act_login_to_password_username, phone);
        type(pwd, R.id.act_login_to_password_et, "wrong999");
        tap(pwd, R.id.actLoginToPassword_SBT);
        // A wrong password is refused with the server's message in a toast.
        assertTrue(until(() -> "密码错误".equals(toast())));

        // A number no account has gets the not-registered message.
        type(pwd, R.id.act_login_to_password_username, newPhone());
        type(pwd, R.id.act_login_to_password_et, "secret12");
        tap(pwd, R.id.actLoginToPassword_SBT);
        assertTrue(until(() -> "该手机号未注册".equals(toast())));

        // After both refusals the screen is still open, no screen was started and no session
        // exists.
        assertFalse(pwd.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(IApplication.isInvalid());
    }

    /** A phone already registered gets no register code; a wrong code, then an expired one, do not log in. */
    @Test
    public void smsCodeRefused() {
        String phone = newPhone();
        register(phone, "secret12");
        Activity reg = start(RegisterActivity.class);
        type(reg, R.id.fragment_faster_login_username, phone);
        tap(reg, R.id.fragment_faster_login_next);
        // Registering a number that already has an account is refused before any code is sent, and
        // the screen stays on the phone step.
        assertTrue(until(() -> "该手机号已注册,请直接登录".equals(toast())));
        assertNull(server.lastSmsCode(phone));
        assertNotNull("still on the phone step", find(reg.getWindow().getDecorView(), R.id.fragment_faster_login_username));

        Activity fast = start(FasterLoginActivity.class);
        type(fast, R.id.fragment_faster_login_username, phone);
        tap(fast, R.id.fragment_faster_login_next);
        String code = code(phone);
        // Only the first digit changes, to one it cannot already be: "9123" becomes "0123" and
        // "4567" becomes "9567", so the code is always wrong.
        typeCode(fast, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        tap(fast, R.id.fragment_verification_code_next);
        assertTrue(until(() -> "验证码错误".equals(toast())));
        assertEquals("code cleared for another try", "",
                ((CodeView) shown(fast, R.id.fragment_verification_code_cv)).getCurrentNumber());
        tap(fast, R.id.fragment_verification_code_next); // nothing typed: asked for the code, Next stays usable
        assertTrue(until(() -> "请输入正确的验证码".equals(toast())));
        // Next stays clickable after the empty try, so the courier can type the code again.
        assertTrue(shown(fast, R.id.fragment_verification_code_next).isClickable());

        // Moves the store's clock 1 s past the code's lifetime, so the correct code typed next is
        // refused as expired.
        server.store.advance(Store.SMS_TTL_MS + 1000);
        typeCode(fast, code);
        tap(fast, R.id.fragment_verification_code_next);
        assertTrue(until(() -> "验证码已过期,请重新获取".equals(toast())));
        // None of the three tries logged in: nothing was started and the session stays invalid.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(IApplication.isInvalid());
    }
}
