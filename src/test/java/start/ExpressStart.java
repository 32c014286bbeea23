package start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.pridania.express.view.activity.StartupActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The express program's start command (README): creates IpEpApplication, starts its launcher
 * with its permissions granted against the in-process stub server, and prints each screen it
 * reaches, with a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = IpEpApplication.class)
public class ExpressStart {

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
        // the first run shows the guide; dragging past its third page leads on (a later run waits 1 s)
        Screens.passExpressGuide(startup);
        Activity screen;
        while ((screen = Screens.next()) != null) Screens.print(screen);
    }
}
