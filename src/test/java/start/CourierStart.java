package start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.briteria.heberer.ipaikuaidi.express.R;

import net.brarinia.courier.ui.activity.StartupActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The courier program's start command (README): creates IApplication from the manifest, starts
 * the launcher with its permissions granted against the in-process stub server, and prints each
 * screen it reaches, with a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourierStart {

    @BeforeClass
    public static void server() {
        Screens.server();
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Screens.idle();
        Screens.print(startup);
        // the first run shows the guide; its button leads on
        if (startup.findViewById(R.id.fraGuideBoot_experience_BT) != null) {
            Screens.tap(startup.findViewById(R.id.fraGuideBoot_experience_BT));
            Screens.idle();
        }
        Activity screen;
        while ((screen = Screens.next()) != null) Screens.print(screen);
    }

    /** A later start with a stored session (logged in before against the stub server): StartupActivity → MainActivity. */
    @Test
    public void startLoggedIn() {
        Screens.signIn("13700000001");
        while (Screens.next() != null) {
            // screens of the sign-in itself
        }
        Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Screens.print(startup);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Activity screen;
        while ((screen = Screens.next()) != null) Screens.print(screen);
    }
}
