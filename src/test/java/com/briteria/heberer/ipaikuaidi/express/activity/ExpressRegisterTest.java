package com.briteria.heberer.ipaikuaidi.express.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.pridania.express.view.activity.RealNameActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import start.Screens;
import stubserver.Store;
import stubserver.StubServer;

import static com.briteria.heberer.ipaikuaidi.express.activity.ExpressOrderTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.until;
import static start.Screens.toast;
import static start.Screens.newPhone;

/** A new courier registers (name, area, company, job number) and verifies the real name from the status dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IpEpApplication.class)
public class ExpressRegisterTest {
    private Application app;
    private StubServer server;

    @BeforeClass
    public static void startServer() {
        Screens.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Screens.expressSession(Manifest.permission.CALL_PHONE);
    }

    private static String texts(Dialog d) {
        return d == null ? "" : String.join(" ", Screens.texts(d.getWindow().getDecorView()));
    }

    /** The open dialog that shows the text (a progress dialog may have opened after it), or null. */
    private static Dialog shown(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && texts(d).contains(text)) return d;
        return null;
    }

    private static void confirm(Dialog d) {
        d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Screens.idle();
    }

    /** Picks an item of the program's picker (an AlertDialog list) and confirms it. */
    private static void pick(int index) {
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(index);
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    /** The register button, with the hint it answers with (a toast). */
    private static String submit(Activity reg) {
        click(reg, R.id.register_btn);
        return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Takes an ID photo with the camera (the picture lands in the file the program named), cropping it when asked. */
    private void photograph(Activity real, int image, String type, Store.Account a, int slot) throws Exception {
        click(real, image);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_camera_LL).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(real).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File f = new File(com.briteria.heberer.ipaikuaidi.express.utils.SDCardUtlis.getDiskFilesDir(real), type + ".jpg");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(320, 200, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(real).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(real).getNextStartedActivityForResult();
        if (crop != null) shadowOf(real).receiveResult(crop.intent, Activity.RESULT_OK, null);
        until(() -> a.idUploads.containsKey(slot));
    }

    /** The status dialog leads a new courier to the registration, then to the real name; then the courier is in review. */
    @Test
    public void newCourierRegistersAndVerifiesRealName() throws Exception {
        String phone = newPhone();
        Activity main = ExpressOrderTest.logIn(server, phone);
        Store.Account a = server.account(phone);
        Dialog status = shown("提交个人信息");
        assertTrue(status != null);
        confirm(status);
        Activity reg = Screens.next();
        assertTrue(String.valueOf(reg), reg instanceof RegisterActivity);
        Screens.settle();

        // the checks run field by field
        assertEquals("请输入姓名！", submit(reg));
        ((EditText) reg.findViewById(R.id.register_name_content)).setText("李四");
        assertEquals("请选择区域！", submit(reg));
        click(reg, R.id.express_area_TV);
        pick(0);
        String area = ((TextView) reg.findViewById(R.id.express_area_TV)).getText().toString();
        assertTrue(area, !area.isEmpty());
        assertEquals("请选择公司！", submit(reg));
        click(reg, R.id.express_company_TV);
        pick(1);
        String company = ((TextView) reg.findViewById(R.id.express_company_TV)).getText().toString();
        assertEquals("请输入工号！", submit(reg));
        // the server refuses a malformed job number
        ((EditText) reg.findViewById(R.id.express_id_content)).setText("#1");
        click(reg, R.id.register_btn);
        until(() -> texts(ShadowDialog.getLatestDialog()).contains("工号格式不正确"));
        assertTrue(texts(ShadowDialog.getLatestDialog()), texts(ShadowDialog.getLatestDialog()).contains("工号格式不正确"));
        assertEquals("", a.jobNo);
        ((EditText) reg.findViewById(R.id.express_id_content)).setText("ZT-8801");
        click(reg, R.id.register_btn);
        until(() -> "ZT-8801".equals(a.jobNo));
        assertEquals("李四", a.realname);
        assertEquals(company, a.expressName);
        assertTrue(area + " / " + a.district, area.endsWith(a.district));

        // three ID photos, the name and the ID number
        Activity real = Screens.next();
        assertTrue(String.valueOf(real), real instanceof RealNameActivity);
        // the camera never asked for: 开启 asks the system, not the settings
        shadowOf(app).denyPermissions(android.Manifest.permission.CAMERA);
        click(real, R.id.realName_imgInfo_IV);
        confirm(shown("你需要开启相机权限，才能扫描单号"));
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(real).getLastRequestedPermission().requestedPermissions[0]);
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; )
            assertNotEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        shadowOf(real).getNextStartedActivityForResult(); // the system's permission request
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        photograph(real, R.id.realName_imgInfo_IV, "imgInfo", a, 1);
        photograph(real, R.id.realName_imgFront_IV, "imgFront", a, 2);
        photograph(real, R.id.realName_imgPeople_IV, "imgPeople", a, 3);
        assertEquals(3, a.idUploads.size());
        ((EditText) real.findViewById(R.id.realName_name_ET)).setText("李四");
        ((EditText) real.findViewById(R.id.realName_IDCard_ET)).setText("110105194912310021");
        click(real, R.id.realName_BT);
        until(() -> toast() != null);
        assertEquals("身份证号不正确", toast());
        ((EditText) real.findViewById(R.id.realName_IDCard_ET)).setText("11010519491231002X");
        click(real, R.id.realName_BT);
        until(() -> a.authStatus == 2);
        assertEquals(2, a.authStatus);
        assertEquals("11010519491231002X", a.idcardNo);
    }

    /** The status check, asked again from the drawer's user row, tells a courier in review so and sends a refused one back to the registration. */
    @Test
    public void statusCheckShowsReviewAndRefusal() {
        String phone = newPhone();
        Store.Account a = server.store.createAccount(phone, null);
        a.realname = "王五";
        a.expressCode = "sf";
        a.jobNo = "SF3001";
        a.idcardNo = "110105198001010016";
        a.idFront = "f";
        a.authStatus = 2;
        Activity main = ExpressOrderTest.logIn(server, phone);
        click(main, R.id.user_info_RL);
        Dialog review = shown("正在审核");
        assertTrue("in review (222)", review != null);
        confirm(review);

        a.authStatus = 3;
        IpEpApplication.userIDUpdate(null);
        IpEpApplication.userToeknUpdate(null);
        main = ExpressOrderTest.logIn(server, phone);
        assertEquals("请先注册快递员", ((TextView) main.findViewById(R.id.btn_shangxian)).getText().toString());
        // back in front: its info check (refused, 3) answers after the start's status query (0)
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Screens.settle();
        click(main, R.id.user_info_RL);
        Dialog refused = shown("身份验证失败");
        assertTrue("refused (330)", refused != null);
        confirm(refused);
        assertTrue(Screens.next() instanceof RegisterActivity);
    }
}
