/*
 * Robolectric tests of the start screen. With all four permissions granted, the first launch shows
 * the guide, and once the guide is passed the screen opens login, stores the boot flag and
 * finishes; a second launch shows no guide and still ends on login. With one permission denied, a
 * dialog stops the start: its positive button opens the permissions screen and its negative button
 * finishes the activity. Each test clears the in-memory user id and token first, so the route
 * depends only on the stored settings.
 */
package com.pridania.express;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.activity.LoginActivity;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;
import com.pridania.express.view.activity.PermissionsActivity;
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

import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start gate (permissions) and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IpEpApplication.class)
public class ExpressStartTest {
    private Application app;

    /**
     * The stub server is started once for the class, before any activity is built.
     */
    @BeforeClass
    public static void server() {
        Screens.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a new process: no user in memory (the settings are new for each test)
        IpEpApplication.userIDUpdate(null);
        // Both values are set to null so that no test starts with a signed-in user that an earlier
        // test in the same JVM left behind; with neither value present, each start below routes to
        // login.
        IpEpApplication.userToeknUpdate(null);
    }

    /**
     * Takes the next activity start the app queued from the shadow application and returns its
     * class name, or null when none is queued; each call consumes one entry, so a later call sees
     * the following start.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstRunGuideThenLoginAndLaterRunSkipsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertNotNull("guide shown", startup.findViewById(R.id.guideBoot_VP));
        // On the first run the guide's experience button is hidden, so the guide is passed with
        // the Screens helper rather than by one tap.
        assertEquals(android.view.View.GONE, startup.findViewById(R.id.fraGuideBoot_experience_BT).getVisibility());
        Screens.idle();
        // Idling the looper while the guide is up must not start anything.
        assertNull(nextStarted());
        Screens.passExpressGuide(startup);
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(AppSetting.getInstance().getBoolean(Constant.IS_BOOT, false));
        assertTrue(startup.isFinishing());

        // the next start: no guide, login after a second (no user stored)
        StartupActivity again = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // With the boot flag stored by the first run, the guide pager is never inflated.
        assertNull(again.findViewById(R.id.guideBoot_VP));
        Screens.passExpressGuide(again);
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }

    @Test
    public void missingPermissionStopsAtDialog() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // The permission check comes before the guide: the dialog is already showing after setup
        // and the guide pager is absent.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(startup.findViewById(R.id.guideBoot_VP));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(PermissionsActivity.class.getName(), nextStarted());

        // the other choice quits
        StartupActivity second = Robolectric.buildActivity(StartupActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertTrue(second.isFinishing());
        // Quitting finishes the activity without queueing any further start.
        assertNull(nextStarted());
    }
}
