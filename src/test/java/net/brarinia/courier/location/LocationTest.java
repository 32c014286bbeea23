package net.brarinia.courier.location;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.base.net.DataCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import start.Screens;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Background location upload. The device's clock is the emulator's: kelvin.framework.utils
 * (TimeUtils) is instrumented so that its System.currentTimeMillis() is Robolectric's SystemClock,
 * which a test moves forward (the time gates); the night pause reads the wall clock in the device's
 * time zone, which a test sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "kelvin.framework.utils")
public class LocationTest {
    /** Latest device time any test of this sandbox used (the location manager is process-wide). */
    private static long last;
    private static int phones, fixes;
    private StubServer server;
    private Application app;
    private String phone;
    private long now;
    private TimeZone zone;

    @BeforeClass
    public static void start() {
        Screens.server();
    }

    @Before
    public void setUp() {
        server = Screens.server();
        app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        zone = TimeZone.getDefault();
        setClock(Math.max(last + 3600_000, System.currentTimeMillis())); // past the gates of earlier tests
        phone = String.format("1363%07d", (System.nanoTime() / 1000 + ++phones) % 10_000_000);
    }

    /** The device's time zone is set so that it is now hour o'clock there (the night pause reads the wall clock). */
    private static void localHour(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int off = ((hour - utc) % 24 + 24 + 12) % 24 - 12;
        TimeZone.setDefault(new SimpleTimeZone(off * 3600_000, "GMT" + off));
        assertEquals(hour, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Time passes on the device and on the server. */
    private void advance(long ms) {
        server.store.advance(ms);
        setClock(now + ms);
    }

    private void setClock(long t) {
        assertTrue(SystemClock.setCurrentTimeMillis(t));
        now = last = t;
    }

    /** The device's fix, delivered through the AMap client's listener. */
    private void locate(double lng, double lat) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(lng);
        fix.setLatitude(lat);
        fix.setTime(now + ++fixes); // each fix has its own time
        fix.setProvince("广东省");
        fix.setCity("深圳市");
        fix.setDistrict("南山区");
        IApplication.getLocation().onLocationChanged(fix);
        Screens.idle();
    }

    private Store.Account courier() {
        Screens.signIn(phone);
        return server.account(phone);
    }

    @Test
    public void fixIsUploaded() {
        localHour(10);
        Store.Account a = courier();
        locate(113.93, 22.53);
        assertEquals(113.93, a.lng, 1e-9);
        assertEquals(22.53, a.lat, 1e-9);
    }

    @Test
    public void gatesNightPauseAndSession() {
        localHour(14);
        Store.Account a = courier();
        locate(114.05, 22.55);
        assertEquals(114.05, a.lng, 1e-9);
        // within the server's 300 s: not sent, however far
        advance(60_000);
        locate(114.06, 22.55);
        assertEquals(114.05, a.lng, 1e-9);
        // after 300 s: not sent within 300 m, sent beyond
        advance(300_000);
        locate(114.051, 22.55);
        assertEquals(114.05, a.lng, 1e-9);
        locate(114.06, 22.55);
        assertEquals(114.06, a.lng, 1e-9);
        // 23:00-07:59: no upload (location stops); it resumes in the morning
        localHour(23);
        advance(600_000);
        locate(114.08, 22.55);
        assertEquals(114.06, a.lng, 1e-9);
        localHour(8);
        advance(600_000);
        IApplication.getLocation().startLocation();
        locate(114.09, 22.55);
        assertEquals(114.09, a.lng, 1e-9);
        // a logged-out (invalid) session sends nothing
        DataCenter.logout();
        advance(600_000);
        locate(114.12, 22.55);
        assertEquals(114.09, a.lng, 1e-9);
    }
}
