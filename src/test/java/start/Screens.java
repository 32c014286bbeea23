package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the start commands and the tests: starts the stub backend once (before the
 * application classes read the server setting), follows the screens the program opens, and
 * prints each one (class and visible texts) with a PNG under target/screens.
 */
public final class Screens {
    private static StubServer server;
    private static int shot;

    private Screens() {
    }

    /**
     * Starts the in-process stub server on free loopback ports and points the app at it. The
     * socket.io port is -Dipaikuaidi.socketPort if given, else 3000 when free (the express program
     * always connects to ipaikuaidi.host + ":3000"), else any free port (then only the courier
     * program reaches the socket: see expressSocket()).
     */
    public static synchronized StubServer server() {
        if (server == null) {
            Integer port = Integer.getInteger("ipaikuaidi.socketPort");
            StubServer first = new StubServer();
            try {
                server = first.start(0, port != null ? port : EXPRESS_SOCKET_PORT);
            } catch (Exception e) {
                first.stop();
                if (port != null) throw new IllegalStateException(e);
                try {
                    server = new StubServer().start(0, 0);
                } catch (Exception e2) {
                    throw new IllegalStateException(e2);
                }
            }
            System.setProperty("ipaikuaidi.server", server.httpUrl());
            System.setProperty("ipaikuaidi.socket", server.socketUrl());
            // the express program's server host (Constant.SERVERS_IP): the stub server's loopback address
            System.setProperty("ipaikuaidi.host", "http://127.0.0.1");
        }
        return server;
    }

    /** The socket.io port the express program appends to its host. */
    public static final int EXPRESS_SOCKET_PORT = 3000;

    /** Whether the express program's socket (host + ":3000") reaches this stub server. */
    public static boolean expressSocket() {
        return server().socketUrl().endsWith(":" + EXPRESS_SOCKET_PORT);
    }

    /**
     * Express StartupActivity: drags its first-run guide (GuideBootFragment) from the third page
     * towards the fourth, as a user does, which opens the login; on a later run waits its 1 s.
     */
    public static void passExpressGuide(Activity startup) {
        android.support.v4.view.ViewPager guide = startup.findViewById(com.briteria.heberer.ipaikuaidi.express.R.id.guideBoot_VP);
        if (guide == null) {
            ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return;
        }
        guide.setCurrentItem(2, false);
        idle();
        guide.beginFakeDrag();
        guide.fakeDragBy(-guide.getWidth() * 0.5f);
        guide.endFakeDrag();
        idle();
    }

    /** Empties the support FileProvider's static cache of roots, which would outlive a test's temporary directories. */
    public static void forgetFileProviderRoots() {
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
    }

    /** Runs the main looper and waits for worker threads (HTTP callbacks) until nothing is left. */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the program until the stub server has answered no new request for two rounds of idle(). */
    public static void settle() {
        for (int i = 0, quiet = 0; i < 60 && quiet < 2; i++) {
            int before = server().answered.get();
            idle();
            quiet = server().answered.get() == before ? quiet + 1 : 0;
        }
    }

    /** Runs the program until the condition holds (HTTP answers take a while; at most about a minute), then once more. */
    public static void until(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) idle();
        idle();
    }

    private static int phones;

    /** A phone number that no account has yet. */
    public static synchronized String newPhone() {
        return String.format("1370%03d%04d", (int) (System.nanoTime() % 1000), ++phones);
    }

    /**
     * An express test's start: a new process (no user in memory; the settings are new for each
     * test), the usual permissions and any others granted; returns the stub server.
     */
    public static StubServer expressSession(String... alsoGranted) {
        com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication.userIDUpdate(null);
        com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication.userToeknUpdate(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(alsoGranted);
        return server();
    }

    /** The text of the latest toast: the visible texts of its own view where it has one, else its text; null when none. */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        List<String> shown = t.getView() == null ? new ArrayList<>() : texts(t.getView());
        return shown.isEmpty() ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : String.join("", shown);
    }

    /** Starts the next activity that the program asked for, or returns null when there is none. */
    public static Activity next() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks a view bound by xUtils @Event, which drops any click within 300 ms of the last one. */
    public static void tap(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
    }

    /**
     * Signs in for real from the launcher: an account for the phone is made on the stub server if
     * it has none (password "secret88"), then Startup → Login → password login → MainActivity,
     * which is returned (started, with its first HTTP answers in).
     */
    public static Activity signIn(String phone) {
        if (server().account(phone) == null) server().store.createAccount(phone, "secret88");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity startup = Robolectric.buildActivity(net.brarinia.courier.ui.activity.StartupActivity.class).setup().get();
        View guide = startup.findViewById(com.briteria.heberer.ipaikuaidi.express.R.id.fraGuideBoot_experience_BT);
        if (guide != null) tap(guide);
        else ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Activity login = next();
        if (login == null) {  // the start waits a second before it routes
            ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
            login = next();
        }
        tap(login.findViewById(com.briteria.heberer.ipaikuaidi.express.R.id.act_login_password));
        Activity password = next();
        ((TextView) password.findViewById(com.briteria.heberer.ipaikuaidi.express.R.id.act_login_to_password_username)).setText(phone);
        ((TextView) password.findViewById(com.briteria.heberer.ipaikuaidi.express.R.id.act_login_to_password_et)).setText("secret88");
        tap(password.findViewById(com.briteria.heberer.ipaikuaidi.express.R.id.actLoginToPassword_SBT));
        // the first HTTP answer in a fresh JVM can take longer than one idle()
        for (int i = 0; i < 10 && shadowOf(app).peekNextStartedActivity() == null; i++) idle();
        Activity main = next();
        if (main == null || !main.getClass().getSimpleName().equals("MainActivity"))
            throw new IllegalStateException("sign-in of " + phone + " did not reach MainActivity: " + main);
        return main;
    }

    /** Visible texts of a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
            else if (((TextView) view).getHint() != null) out.add("[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Prints the screen (and a dialog over it, if one shows) and saves a PNG of it. */
    public static void print(Activity activity) {
        View root = activity.getWindow().getDecorView();
        System.out.println("SCREEN " + activity.getClass().getName() + " " + texts(root));
        save(root, activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            System.out.println("DIALOG " + dialog.getClass().getName() + " " + texts(d));
            save(d, activity.getClass().getSimpleName() + "-dialog");
        }
    }

    private static void save(View view, String name) {
        int w = view.getWidth() > 0 ? view.getWidth() : 480;
        int h = view.getHeight() > 0 ? view.getHeight() : 800;
        try {
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  saved " + file.getPath());
        } catch (Exception e) {
            System.out.println("  (no picture: " + e + ")");
        }
    }
}
