/*
 * Drives the courier app's readiness status, two-step identity attestation and pickup tutorial
 * screens under Robolectric against a shared local server, checking both what the screens show and
 * what the server recorded. Each test first registers and logs in a courier with its own phone
 * number through courier(), then simulates a later app start through start(), and walks the
 * screens with helpers that click, wait for worker-thread HTTP answers and accept results returned
 * from started activities. PhotoCamera makes the camera screen receive real JPEG bytes, so uploads
 * from both the camera and the gallery reach the server as pictures.
 */
package net.brarinia.courier.ui.activity.attestation;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.ui.activity.MainActivity;
import net.brarinia.courier.ui.activity.PickupActivity;
import net.brarinia.courier.ui.activity.StartupActivity;
import net.brarinia.courier.ui.activity.login.LoginToPasswordActivity;
import net.brarinia.courier.ui.fragment.main.OrderFragment;
import net.brarinia.courier.ui.fragment.main.StatusHintFragment;
import net.brarinia.courier.utils.CacheUtils;

import kelvin.framework.utils.APKVersionCodeUtils;
import kelvin.views.ProgressView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import start.Screens;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.toast;

/**
 * The readiness status of MainActivity's tab 0, attestation steps 1 and 2 (with the
 * camera screen and the gallery) and the pickup tutorial, from a courier who registered and
 * logged in against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AttestationTest.PhotoCamera.class)
public class AttestationTest {
    /**
     * Set once before all tests and shared by them; every test uses a different phone number, so
     * accounts on the server do not mix.
     */
    private static StubServer server;

    /** The camera device: Robolectric's camera, whose shot is a real JPEG picture. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Robolectric injects the Camera being shadowed here, so the picture callback receives the
         * same instance the app opened.
         */
        @RealObject
        Camera camera;

        /**
         * Delivers the shot at once and in order, shutter first and then the JPEG callback; the
         * raw callback is never invoked.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (shutter != null) shutter.onShutter();
            // A 640x480 JPEG lets the camera screen decode and upload a real image.
            if (jpeg != null) jpeg.onPictureTaken(jpeg(640, 480), camera);
        }
    }

    @BeforeClass
    public static void server() {
        // Started once for the class; each test then reaches it through DataCenter calls and the
        // screens.
        server = Screens.server();
    }

    // ---- the way there ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a solid-colour bitmap of the given size and compresses it as a JPEG at quality 90;
     * tests use it both for the camera shot and for a gallery file.
     */
    static byte[] jpeg(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 180, 160));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds (HTTP answers come from worker threads). */
    private static void until(BooleanSupplier done) {
        // Polls at most 20 rounds, calling Screens.idle between checks, and then asserts, so a
        // condition that never comes true fails the test instead of hanging it.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) Screens.idle();
        assertTrue("waited too long", done.getAsBoolean());
    }

    /** A valid ID number (GB 11643 check character) of someone born on the day given. */
    private static String id(String birthday) {
        // The birthday must be eight digits, so that the body is exactly 17 digits and the loop
        // below reads each of them; the district prefix is the code step 1 later expects the
        // server to store.
        String body = "440305" + birthday + "123";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * w[i];
        // Example for birthday 19900101: the body 44030519900101123 has a weighted sum of 200, and
        // 200 % 11 = 2 picks 'X', giving 44030519900101123X.
        return body + "10X98765432".charAt(sum % 11);
    }

    private static void click(View v) {
        // Fails with a clear message when the layout lacks the view, instead of throwing a
        // NullPointerException.
        assertNotNull(v);
        v.performClick();
        // Runs the work posted by the click before sleeping; the second idle runs whatever was
        // posted after the pause.
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(320); // xUtils ignores a second click on a view within 300 ms
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps a row whose list comes from the server, and waits for its selector dialog. */
    private static void selector(View row) {
        // Remembers the current dialog, so an older selector that is still the latest one cannot
        // satisfy the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        click(row);
        until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(Activity a, int id) {
        // Only for TextView-based views; the cast fails on any other view.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Registers a courier (SMS code from the server) and logs in on the password screen. */
    private static void courier(String phone) {
        // Grants camera, location, phone state and storage up front, so no permission prompt stops
        // the login and attestation flows.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registration needs the SMS code the server issued, so the test waits until the server
        // has recorded one for this phone.
        DataCenter.getSMSCode(phone, Constant.SMSType.REGISTER);
        until(() -> server.lastSmsCode(phone) != null);
        DataCenter.register(phone, "secret1", server.lastSmsCode(phone));
        until(() -> server.account(phone) != null);
        Activity login = Robolectric.buildActivity(LoginToPasswordActivity.class).setup().get();
        type(login, R.id.act_login_to_password_username, phone);
        type(login, R.id.act_login_to_password_et, "secret1");
        click(login.findViewById(R.id.actLoginToPassword_SBT));
        // Waits until the login screen finishes, which marks a successful login.
        until(login::isFinishing);
        // Drains the MainActivity started by login, so later next() and getNextStartedActivity
        // calls see only activities started afterwards.
        shadowOf(app()).getNextStartedActivity(); // the MainActivity of the login screen
    }

    /** A later start of the program: StartupActivity.login() opens MainActivity, which gets the focus. */
    private static ActivityController<MainActivity> start() {
        // Stores the boot flag and the running version code in the cache before StartupActivity is
        // built.
        CacheUtils.getInstance().putBoolean(Constant.IS_BOOT, true);
        CacheUtils.getInstance().putInt(Constant.VERSION_CODE, APKVersionCodeUtils.getVersionCode(app()));
        Robolectric.buildActivity(StartupActivity.class).setup();
        // Advances the main looper clock by 1.1 s, so delayed work StartupActivity posts within
        // that time runs and starts MainActivity.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Focus is given explicitly because setup() alone does not deliver onWindowFocusChanged.
        main.windowFocusChanged(true);
        Screens.idle();
        return main;
    }

    /** The user leaves MainActivity for another screen and comes back. */
    private static void back(ActivityController<MainActivity> main) {
        // Runs the whole leave-and-return lifecycle, including focus loss and regain, so code that
        // refreshes the status on resume or on focus runs again.
        main.windowFocusChanged(false).pause().stop().restart().start().resume().windowFocusChanged(true);
        Screens.idle();
    }

    private static <T extends Activity> T next(Class<T> cls) {
        // Consumes the started intent, so each call returns the next activity in start order, and
        // builds the activity from that intent so it sees the extras.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        Screens.idle();
        return a;
    }

    private static String status(Activity main) {
        return text(main, R.id.status_hint_TV);
    }

    /** Picks the named item in the open selector dialog. */
    private static void pick(String name) {
        // Acts on the latest dialog, which the preceding selector() call waited for.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        RecyclerView rv = d.findViewById(R.id.view_selector_selector_rv);
        // A RecyclerView creates no item views until measured and laid out; only items that fit in
        // the 480x800 area are created and searched.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View item = rv.getChildAt(i);
            if (name.contentEquals(((TextView) item.findViewById(R.id.item_selector_tv)).getText())) {
                click(item);
                return;
            }
        }
        // On failure, lists the texts the list did show, to make the mismatch visible.
        fail("no item " + name + " in " + Screens.texts(rv));
    }

    /** Closes the selector dialog (its close button confirms a complete choice). */
    private static void confirm() {
        // Must follow the picks, because the close button confirms only a complete choice.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_selector_close));
    }

    /** Fills step 1 as a courier of 南山区 at 顺丰速运 (branch chosen). */
    private static void fillStepOne(AttestationInfoActivity info, String name, String idNumber) {
        type(info, R.id.actAttestationInfo_name_ET, name);
        type(info, R.id.actAttestationInfo_idCard_ET, idNumber);
        type(info, R.id.actAttestationInfo_jobNumber_ET, "A0001");
        // The area selector is picked level by level in one dialog, province, city, then district,
        // before it is confirmed.
        selector(info.findViewById(R.id.actAttestationInfo_area_LL));
        pick("广东省");
        pick("深圳市");
        pick("南山区");
        confirm();
        // The company list is requested only after the area is set, and each list arrives from the
        // server, which is why selector() waits.
        selector(info.findViewById(R.id.actAttestationInfo_company_LL));
        pick("顺丰速运");
        confirm();
    }

    /** Step 2: a photo slot by the camera screen (IDCardCameraActivity + CameraFragment). */
    private static void shoot(AttestationIDNumberActivity step2, int slotId) {
        click(step2.findViewById(slotId));
        // The slot click opens a chooser dialog; this button leads to the camera screen through
        // startActivityForResult.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_certification_cammer_take));
        ShadowActivity.IntentForResult asked = shadowOf(step2).getNextStartedActivityForResult();
        assertEquals(IDCardCameraActivity.class.getName(), asked.intent.getComponent().getClassName());
        IDCardCameraActivity cam = Robolectric.buildActivity(IDCardCameraActivity.class, asked.intent).setup().get();
        // The surface callbacks are invoked by hand on Robolectric's holder, since no real surface
        // is created, so the camera screen sets up its preview before the shoot button is pressed.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) cam.findViewById(R.id.actCamera_CSV)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
        click(cam.findViewById(R.id.act_camera_shoot));
        // After the shot, the retake button is visible; the success button then returns the result
        // and finishes the camera screen.
        assertEquals(View.VISIBLE, cam.findViewById(R.id.actCamera_rePhotograph_TV).getVisibility());
        click(cam.findViewById(R.id.actCameraSuccess_TV));
        assertTrue(cam.isFinishing());
        // Hands the camera screen's result code and intent back to step 2, as the system would
        // after the camera screen finishes.
        shadowOf(step2).receiveResult(asked.intent, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        Screens.idle();
    }

    /** Step 2: a photo slot from the gallery (ACTION_PICK answers with the file's uri). */
    private static void gallery(AttestationIDNumberActivity step2, int slotId, byte[] picture) throws IOException {
        click(step2.findViewById(slotId));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_certification_cammer_map_depot));
        ShadowActivity.IntentForResult asked = shadowOf(step2).getNextStartedActivityForResult();
        // The gallery choice must start an ACTION_PICK request; the test answers it with a file
        // URI.
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        // Writes the given bytes, which need not be a valid picture, into the app cache so the
        // screen can read them through the file URI.
        File file = File.createTempFile("gallery", ".jpg", app().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        shadowOf(step2).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Screens.idle();
    }

    // ---- readiness status ----

    @Test
    public void unverifiedCourierSeesStatusAndIsSentToAttestation() {
        courier("13900000901");
        MainActivity main = start().get();
        Screens.print(main);
        // Tab fragments are found by their index tags, so "0" is the status tab and "1" the order
        // tab.
        StatusHintFragment tab0 = (StatusHintFragment) main.getFragmentManager().findFragmentByTag("0");
        assertTrue(tab0 != null && tab0.isVisible());
        assertEquals("立即提交信息，通过审核后可接单赚钱了", status(main));
        // For a courier who has not submitted anything, tapping the status opens step 1 of
        // attestation.
        click(main.findViewById(R.id.status_hint_TV));
        assertEquals(AttestationInfoActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void approvedCourierStatusFollowsLocationAndNetwork() {
        String phone = "13900000902";
        courier(phone);
        // Approval on the server reaches the app only after courierDetail refreshes the cached
        // user, hence the wait for auth status 1.
        server.approve(phone);
        DataCenter.courierDetail();
        until(() -> DataCenter.getUser(false).getAuth_status() == 1);
        // GPS off: not high accuracy, status 6 opens the location settings
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the status reports that location is not on, and a tap opens the system
        // location settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<MainActivity> c = start();
        MainActivity main = c.get();
        assertEquals("没有开启定位权限，请开启定位才可以正常接单", status(main));
        click(main.findViewById(R.id.status_hint_TV));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // the location permission taken back: status 5 asks for it
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        back(c);
        click(main.findViewById(R.id.status_hint_TV));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // no network: status 4
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved, so it can be restored after the no-network check.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        back(c);
        assertEquals("没有链接到网络，请打开网络或者刷新", status(main));
        // network back with GPS and network location on: the order tab
        shadowOf(cm).setActiveNetworkInfo(network);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        click(main.findViewById(R.id.status_hint_TV));
        OrderFragment tab1 = (OrderFragment) main.getFragmentManager().findFragmentByTag("1");
        assertTrue(tab1 != null && tab1.isVisible());
        assertFalse(main.getFragmentManager().findFragmentByTag("0").isVisible());
    }

    // ---- attestation step 1 ----

    @Test
    public void stepOneSavesInfoWithSelectorsAndOpensStepTwo() {
        String phone = "13900000903";
        courier(phone);
        MainActivity main = start().get();
        click(main.findViewById(R.id.status_hint_TV));
        AttestationInfoActivity info = next(AttestationInfoActivity.class);
        fillStepOne(info, "张三", id("19900101"));
        selector(info.findViewById(R.id.actAttestationInfo_branch_LL));
        pick("顺丰速运南山区营业部");
        confirm();
        type(info, R.id.actAttestationInfo_tel_ET, "0755-26000000");
        Screens.print(info);
        assertEquals("广东省 深圳市 南山区", text(info, R.id.actAttestationInfo_area_TV).trim());
        assertTrue(info.findViewById(R.id.actAttestationInfo_next_SBT).isEnabled());
        click(info.findViewById(R.id.actAttestationInfo_next_SBT));
        // The name is checked last, after the upload request has completed on the server; the idle
        // lets the screen handle the answer before step 2 is expected.
        until(() -> "张三".equals(server.account(phone).realname));
        Screens.idle();
        assertEquals(id("19900101"), server.account(phone).idcardNo);
        // Picking 南山区 stores district code 440305, and picking 顺丰速运 stores express code sf.
        assertEquals("440305", server.account(phone).districtCode);
        assertEquals("sf", server.account(phone).expressCode);
        assertEquals("顺丰速运南山区营业部", server.account(phone).branchName);
        // Step 2 receives the name and ID number from step 1 and shows them.
        AttestationIDNumberActivity step2 = next(AttestationIDNumberActivity.class);
        assertEquals("张三", text(step2, R.id.act_attestation_id_number_name));
        assertEquals(id("19900101"), text(step2, R.id.act_attestation_id_number_tv));
    }

    @Test
    public void stepOneNeedsTheRequiredFieldsAndAValidIdNumber() {
        String phone = "13900000904";
        courier(phone);
        MainActivity main = start().get();
        click(main.findViewById(R.id.status_hint_TV));
        AttestationInfoActivity info = next(AttestationInfoActivity.class);
        // The empty name keeps next disabled; the ID number is then cleared to check the same rule
        // for it.
        fillStepOne(info, "", id("19900202"));
        View nextButton = info.findViewById(R.id.actAttestationInfo_next_SBT);
        assertFalse("empty name", nextButton.isEnabled());
        type(info, R.id.actAttestationInfo_name_ET, "李四");
        type(info, R.id.actAttestationInfo_idCard_ET, "");
        assertFalse("empty ID number", nextButton.isEnabled());
        // a wrong check digit is refused by the server; the screen stays
        type(info, R.id.actAttestationInfo_idCard_ET, "110105194912310021");
        assertTrue(nextButton.isEnabled());
        click(nextButton);
        until(() -> "身份证号不正确".equals(toast()));
        // The refused request leaves the account's name empty, and no next screen is started.
        assertEquals("", server.account(phone).realname);
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    // ---- attestation step 2 ----

    @Test
    public void stepTwoUploadsThreePhotosAndSubmitsForReview() throws IOException {
        String phone = "13900000905";
        courier(phone);
        ActivityController<MainActivity> c = start();
        MainActivity main = c.get();
        click(main.findViewById(R.id.status_hint_TV));
        AttestationInfoActivity info = next(AttestationInfoActivity.class);
        fillStepOne(info, "王五", id("19900303"));
        click(info.findViewById(R.id.actAttestationInfo_next_SBT));
        // Peeks without consuming, so next() below still receives the started step 2.
        until(() -> shadowOf(app()).peekNextStartedActivity() != null);
        AttestationIDNumberActivity step2 = next(AttestationIDNumberActivity.class);

        // The three slots are filled in the order camera, gallery, camera, each upload going to
        // the server.
        shoot(step2, R.id.actAttestation_piv_portrait_add_PV);
        gallery(step2, R.id.actAttestation_piv_national_add_PV, jpeg(800, 500));
        shoot(step2, R.id.act_attestation_piv_handheld_add);
        until(() -> server.account(phone).idUploads.size() == 3);
        Screens.idle();
        Screens.print(step2);
        // The gallery slot's progress reaches 100 after its upload succeeds.
        assertEquals(100, ((ProgressView) step2.findViewById(R.id.actAttestation_piv_national_add_PV)).getProgress());
        assertEquals("上传手持身份证照片", text(step2, R.id.attestationIdNumber_handheld_TV));

        click(step2.findViewById(R.id.act_attestation_next));
        // Submitting sets the account to auth status 2 and finishes both step 2 and step 1,
        // returning to MainActivity.
        until(() -> server.account(phone).authStatus == 2 && step2.isFinishing() && info.isFinishing());
        // The submitted front photo is the second recorded upload.
        assertEquals(server.account(phone).idUploads.get(1), server.account(phone).idFront);
        // back on the main screen: under review
        until(() -> DataCenter.getUser(false).getAuth_status() == 2);
        back(c);
        Screens.print(main);
        assertEquals("你提交的信息正在等待审核，审核结果由示例平台短信通知", status(main));

        // refused: the reason with a new submission, which opens step 1 prefilled
        server.refuse(phone, "手持照片不清晰，");
        back(c);
        // The refused status arrives through the refresh that back() triggers, so the test polls
        // for it.
        until(() -> status(main).startsWith("手持照片不清晰"));
        assertEquals("手持照片不清晰，重新提交", status(main));
        click(main.findViewById(R.id.status_hint_TV));
        AttestationInfoActivity again = next(AttestationInfoActivity.class);
        assertEquals("王五", text(again, R.id.actAttestationInfo_name_ET));
        assertEquals("顺丰速运", text(again, R.id.actAttestationInfo_company_TV));
    }

    @Test
    public void stepTwoNeedsAllPhotosAndReportsAFailedUpload() throws IOException {
        String phone = "13900000906";
        courier(phone);
        start();
        // Saves step 1 directly through DataCenter and builds step 2 with the IDNumber and name
        // extras, skipping the step 1 screen.
        DataCenter.attestationInfo("赵六", id("19900404"), "440305", "sf", "A1", null, null);
        until(() -> "赵六".equals(server.account(phone).realname));
        AttestationIDNumberActivity step2 = Robolectric.buildActivity(AttestationIDNumberActivity.class,
                new Intent(app(), AttestationIDNumberActivity.class).putExtra("IDNumber", id("19900404")).putExtra("name", "赵六"))
                .setup().get();
        // Submitting with no photos shows a prompt for the front photo and sends nothing.
        click(step2.findViewById(R.id.act_attestation_next));
        assertEquals("请拍摄身份证正面", toast());
        // a file that is no picture: the server refuses it, the slot is reset
        gallery(step2, R.id.actAttestation_piv_portrait_add_PV, "not a picture".getBytes());
        until(() -> "上传失败".equals(toast()));
        assertEquals(0, ((ProgressView) step2.findViewById(R.id.actAttestation_piv_portrait_add_PV)).getProgress());
        assertTrue(server.account(phone).idUploads.isEmpty());
        click(step2.findViewById(R.id.act_attestation_next));
        assertEquals("请拍摄身份证正面", toast());
        // The account is still at auth status 0, because no submission went through.
        assertEquals(0, server.account(phone).authStatus);
    }

    // ---- pickup tutorial ----

    @Test
    public void pickupTutorialShowsSixPagesThenCloses() {
        courier("13900000907");
        MainActivity main = start().get();
        // The learn row opens the pickup tutorial.
        click(main.findViewById(R.id.status_learn_LL));
        PickupActivity pickup = next(PickupActivity.class);
        Screens.print(pickup);
        ViewPager pager = pickup.findViewById(R.id.viewpager_pickup);
        assertEquals(6, pager.getAdapter().getCount());
        // Each tap on the pager's first child advances one page, so five taps move from page 0 to
        // page 5 while the screen stays open.
        for (int page = 1; page <= 5; page++) {
            pager.getChildAt(0).performClick();
            Screens.idle();
            assertEquals(page, pager.getCurrentItem());
        }
        assertFalse(pickup.isFinishing());
        // A tap on the last of the six pages finishes the tutorial.
        pager.getChildAt(0).performClick();
        assertTrue(pickup.isFinishing());
    }
}
