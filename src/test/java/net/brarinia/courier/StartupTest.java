/*
 * Robolectric tests of the courier start activity, with its CacheUtils settings. With the four
 * permissions granted, a first run shows the guide, and its experience button opens login, sets
 * the boot flag and finishes the screen. When the boot flag and the installed version code are
 * already stored, the guide is skipped and login follows after a delay. A denied camera permission
 * instead shows a SweetAlert dialog whose confirm button opens the permissions screen.
 */
package net.brarinia.courier;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.briteria.heberer.ipaikuaidi.express.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import net.brarinia.courier.common.Constant;
import net.brarinia.courier.ui.activity.StartupActivity;
import net.brarinia.courier.ui.activity.login.LoginActivity;
import net.brarinia.courier.ui.activity.setting.PermissionsActivity;
import net.brarinia.courier.utils.CacheUtils;

import kelvin.framework.utils.APKVersionCodeUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The courier start (permission gate, first-run guide, route by session). */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private Application app;

    @BeforeClass
    public static void server() {
        Screens.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Grants all four permissions the start checks, so the activity goes on to the guide or to
     * routing instead of the dialog.
     */
    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Consumes the next queued activity start and returns its class name, or null when nothing was
     * started.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstRunShowsGuideThenLogin() {
        grant();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertNotNull("guide shown", startup.findViewById(R.id.guideBoot_VP));
        assertNull(nextStarted());
        // One tap on the experience button is enough here: login is queued at once, with no looper
        // idle in between.
        Screens.tap(startup.findViewById(R.id.fraGuideBoot_experience_BT));
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(CacheUtils.getInstance().getBoolean(Constant.IS_BOOT, false));
        assertTrue(startup.isFinishing());
    }

    @Test
    public void laterRunSkipsGuide() {
        grant();
        // The boot flag is stored together with the installed version code, so the start sees a
        // later run of the same version.
        CacheUtils.getInstance().putBoolean(Constant.IS_BOOT, true);
        CacheUtils.getInstance().putInt(Constant.VERSION_CODE, APKVersionCodeUtils.getVersionCode(app));
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertNull(startup.findViewById(R.id.guideBoot_VP));
        // Advancing the main looper 1100 ms lets the delayed start to login run before the check.
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }

    @Test
    public void deniedPermissionLeadsToPermissionsScreen() {
        // Denying only the camera is enough to stop the start at the dialog.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(StartupActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());
        // The confirm button is looked up by the SweetAlert library's own view id, not the app's.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(PermissionsActivity.class.getName(), nextStarted());
    }
}
