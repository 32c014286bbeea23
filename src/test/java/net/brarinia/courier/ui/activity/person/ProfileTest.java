/*
 * Robolectric tests that drive the courier app's personal-centre screens against a stub HTTP
 * server. Every test creates a fresh account through courier(), signs in with Screens.signIn,
 * clicks into a screen and checks what it shows or what it starts. Screens.next() hands back the
 * activity that the last click opened, so a test that opens several screens must take each one in
 * order. Lists are measured and laid out by hand before rows are clicked, and started intents and
 * services are read from the application's shadow. The static counter phones is shared by all
 * tests and keeps the generated phone numbers apart.
 */
package net.brarinia.courier.ui.activity.person;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.common.ApiUrl;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.service.DownloadService;
import net.brarinia.courier.ui.activity.MessageActivity;
import net.brarinia.courier.ui.activity.WebActivity;
import net.brarinia.courier.ui.activity.invited.InvitedDetailActivity;
import net.brarinia.courier.ui.activity.invited.ShareActivity;
import net.brarinia.courier.utils.CacheUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import start.Screens;
import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal centre and profile, messages, QR share, invited users, web pages, advert popup. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    /**
     * Counts the accounts made so far across all tests; courier() and invitedUsersPaged build
     * phone numbers from it so that runs in one JVM do not collide.
     */
    private static int phones;

    @BeforeClass
    public static void server() {
        // Touches the shared stub server once before any test; s() asks Screens for the same
        // server afterwards.
        Screens.server();
    }

    private static StubServer s() {
        return Screens.server();
    }

    /** A new courier account on the stub server, attested (auth_status 1) when approved. */
    private static String courier(boolean approved) {
        // Builds an eleven-digit number from a fixed prefix, the counter and a nanoTime jitter in
        // steps of ten, e.g. phones 1 and nanoTime%500 of 7 give 3000+1+70 = 3071, so
        // "13900003071".
        String phone = String.format("1390000%04d", 3000 + (++phones) + (int) (System.nanoTime() % 500) * 10);
        Store.Account a = s().store.createAccount(phone, "secret88");
        // Only an approved account gets the identity fields that personalCentreAndProfile later
        // expects on screen; an unapproved one stays unattested.
        if (approved) {
            s().approve(phone);
            a.realname = "王小明";
            a.idcardNo = "110101199001011234";
            a.expressName = "顺丰速运";
            a.jobNo = "SF0088";
            a.city = "北京市";
            a.district = "朝阳区";
        }
        return phone;
    }

    private static Activity personal(Activity main) {
        // Clicking the user-centre icon on the main screen starts the personal centre, which
        // Screens.next() then returns.
        main.findViewById(R.id.main_userCenter_IV).performClick();
        return Screens.next();
    }

    /** Lays the list out and clicks the row at a position. */
    static void clickRow(Activity a, int listId, int position) {
        RecyclerView rv = a.findViewById(listId);
        // An unmeasured RecyclerView creates no view holders, so findViewHolderForAdapterPosition
        // would give null; the 480×1600 layout binds enough rows for the positions used here.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The personal centre shows the server's detail; the header opens the profile. */
    @Test
    public void personalCentreAndProfile() {
        String phone = courier(true);
        // The credit is given in hundredths, so 1250 should show as ￥12.50 in the balance row
        // checked below.
        s().credit(phone, 1250, "奖励");
        Activity personal = personal(Screens.signIn(phone));
        assertEquals("王小明", text(personal, R.id.act_personal_username));
        // The middle four digits are masked, e.g. 13900003071 shows as 139****3071.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(personal, R.id.act_personal_mobile));
        assertTrue(Screens.texts(personal.getWindow().getDecorView()).toString(), personal.findViewById(R.id.actPersonalButton_RV) != null);
        clickRow(personal, R.id.actPersonalButton_RV, 1);
        RecyclerView rv = personal.findViewById(R.id.actPersonalButton_RV);
        assertEquals("￥12.50", ((TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemButton_message_TV)).getText().toString());
        // Discards the screen that row 1 opened, so the next Screens.next() returns the screen
        // opened by the header.
        Screens.next();

        personal.findViewById(R.id.act_personal_user_ll).performClick();
        Activity detail = Screens.next();
        assertTrue(detail instanceof PersonalDetailActivity);
        assertEquals("王小明", text(detail, R.id.personalDetail_name_TV));
        assertEquals("110101199001011234", text(detail, R.id.personalDetail_IDNumber_TV));
        assertEquals("顺丰速运", text(detail, R.id.personalDetail_company_TV));
        assertEquals("SF0088", text(detail, R.id.personalDetail_jobNO_TV));
        assertEquals("修改密码", text(detail, R.id.personalDetail_pwd_TV));
    }

    /** The personal centre's gates: an unattested courier sees "未认证"; the gated entries answer with a notice instead. */
    @Test
    public void unattestedCourierIsStopped() throws Exception {
        Activity personal = personal(Screens.signIn(courier(false)));
        assertEquals("未认证", text(personal, R.id.act_personal_username));
        for (int id : new int[]{R.id.act_personal_user_ll, R.id.actPersonal_invitedUsers_IV}) {
            Thread.sleep(350);
            personal.findViewById(id).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            // Each gated entry must answer with a showing dialog that names the unattested state;
            // dismissing it clears the way for the next click.
            assertTrue(d.isShowing());
            assertTrue(Screens.texts(d.getWindow().getDecorView()).contains("未认证"));
            d.dismiss();
        }
        clickRow(personal, R.id.actPersonalButton_RV, 2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Row 2 is also gated: a dialog shows and no new activity is started.
        assertNull(Screens.next());
    }

    /** The message list, opening a message marks it read, the unread flag follows the server. */
    @Test
    public void messagesListOpenAndMarkRead() {
        String phone = courier(true);
        s().addMessage(phone, "活动通知", "本周取件奖励翻倍", null);
        Activity main = Screens.signIn(phone);
        assertTrue("unread on the server", CacheUtils.getInstance().getBoolean(Constant.IS_MESSAGE, false));
        main.findViewById(R.id.main_notify_IV).performClick();
        // A controller rather than a plain activity is needed so the test can pause and resume the
        // message screen itself.
        org.robolectric.android.controller.ActivityController<MessageActivity> c = controller(MessageActivity.class);
        Activity messages = c.get();
        RecyclerView rv = messages.findViewById(R.id.messageInfo_RV);
        // The list holds two messages although only one was added here, so both rows are opened in
        // turn.
        assertEquals(2, rv.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            clickRow(messages, R.id.messageInfo_RV, i);
            Screens.idle();
            Intent web = shadowOf(app()).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            // Each row opens a web page on the stub server keyed by the message id; only the first
            // row's page is checked for the added text.
            assertTrue(web.getStringExtra("url").startsWith(s().httpUrl() + "/web/message.html?message_id="));
            if (i == 0) assertTrue(page(web.getStringExtra("url")).contains("本周取件奖励翻倍"));
            // Opening a row hides its unread dot at once, without waiting for the server.
            assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.messagetItem_isReaded_V).getVisibility());
            c.pause();  // leaving the screen asks the server for the unread count
            Screens.idle();
            // After the first of two messages is opened one stays unread, so the flag is still
            // true; after the second it must be false.
            assertEquals(i == 0, CacheUtils.getInstance().getBoolean(Constant.IS_MESSAGE, false));
            c.resume();
        }
    }

    /** The QR code of the order page, the saved card picture, and sharing without WeChat. */
    @Test
    public void qrCodeAndShare() throws Exception {
        Activity personal = personal(Screens.signIn(courier(true)));
        personal.findViewById(R.id.actPersonal_invitedUsers_IV).performClick();
        Activity share = Screens.next();
        assertTrue(share instanceof ShareActivity);
        String userId = IApplication.getUserID();
        File qr = new File(kelvin.framework.file.FileManager.getDiskFilesDir(), userId + "_order.jpg");
        // The saved QR picture must decode to the order page URL with the user's id appended, and
        // that page must carry the courier's name.
        assertEquals(ApiUrl.WEB_ORDER + userId, decodeQr(qr));
        assertTrue(page(ApiUrl.WEB_ORDER + userId).contains("王小明"));

        share.findViewById(R.id.actShare_share_CV).performClick();
        // Runs the main looper forward so the share card can be drawn and its save can begin.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        File card = new File(kelvin.framework.file.FileManager.getPictures(), userId + "_share.png");
        // Polls for up to 50×100 ms, five seconds in all, because the card file is written off the
        // main thread.
        for (int i = 0; i < 50 && card.length() == 0; i++) Thread.sleep(100);
        assertTrue("card picture saved", card.length() > 0);

        share.findViewById(R.id.popupShare_friend_BT).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared picture is passed as a content URI of the app's FileProvider authority, not
        // as a raw file path.
        assertEquals("com.briteria.heberer.ipaikuaidi.express.selfupdate.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(userId + "_share.png"));
        Screens.idle();
        // The share still falls back to a toast saying the messaging app is missing, which this
        // environment lacks.
        assertTrue(Screens.texts(ShadowToast.getLatestToast().getView()).contains("您手机尚未安装微信！"));
    }

    /** Invited users by day, the totals, the next page by record id; none gives the empty view. */
    @Test
    public void invitedUsersPaged() {
        String phone = courier(true);
        // Invitee numbers are offset by phones*100 so that each test run gets its own twelve, e.g.
        // phones 5 gives 13700000500 to 13700000511.
        for (int i = 0; i < 12; i++) s().invite(phone, String.format("1370000%04d", phones * 100 + i));
        Activity personal = personal(Screens.signIn(phone));
        clickRow(personal, R.id.actPersonalButton_RV, 2);
        Activity invited = Screens.next();
        assertTrue(invited instanceof InvitedDetailActivity);
        // The header totals cover all twelve invites, e.g. 12 × 3.00 = 36.00 in earnings, though
        // the first page lists only ten.
        assertEquals("36.00元", text(invited, R.id.itemInvitedDetailHeader_earnings_TV));
        assertEquals("12人", text(invited, R.id.itemInvitedDetailHeader_newNumber_TV));
        RecyclerView rv = invited.findViewById(R.id.actInvitedDetail_RV);
        assertEquals(10, rv.getAdapter().getItemCount());
        // A short 300-pixel viewport makes the 5000-pixel scroll reach the end of the list, which
        // asks the server for the page after the last record.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 300);
        rv.scrollBy(0, 5000);
        Screens.idle();
        assertEquals(12, rv.getAdapter().getItemCount());
        // With records present the empty view stays hidden.
        assertEquals(View.GONE, invited.findViewById(R.id.actInvitedDetail_LL).getVisibility());
    }

    /** The help page comes from the server; a long-pressed picture is saved by the download service. */
    @Test
    public void helpPageAndSaveImage() throws Exception {
        Activity personal = personal(Screens.signIn(courier(true)));
        clickRow(personal, R.id.actPersonalButton_RV, 3);
        Activity web = Screens.next();
        assertTrue(web instanceof WebActivity);
        WebView view = web.findViewById(R.id.webView);
        String url = shadowOf(view).getLastLoadedUrl();
        // The guide URL gets query parameters appended after "?", so only the prefix is compared.
        assertTrue(url, url.startsWith(Constant.WebUrl.GUIDE + "?"));
        assertTrue(page(url).contains("新手指南"));
        assertEquals("帮助与指南", text(web, R.id.myheader_contentTitle_TV));

        String img = s().httpUrl() + "/img/guide.png";
        // Marks the long-pressed spot as an image with this URL, so the long-click handler offers
        // the save-image menu.
        shadowOf(view).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, img));
        assertTrue(shadowOf(view).getOnLongClickListener().onLongClick(view));
        // the menu pops up in a window of its own
        View save = null;
        // The save item lives in a popup window, not in the activity's view tree, so every window
        // root is searched.
        for (View root : windows()) if (root.findViewById(kelvin.views.R.id.item_longclicked_saveImage) != null)
            save = root.findViewById(kelvin.views.R.id.item_longclicked_saveImage);
        while (shadowOf(app()).getNextStartedService() != null) ;  // those the sign-in started
        save.performClick();
        Intent download = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(img, download.getStringExtra("url"));
        // Runs the download service for real on the captured intent, which hands the request to
        // the system DownloadManager.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = null;
        // The request id is not known here, so the first few ids are tried until one holds a
        // request.
        for (long id = 0; id < 5 && request == null; id++) request = shadowOf(dm).getRequest(id);
        assertEquals(img, shadowOf(request).getUri().toString());
    }

    /** An advert running now pops up on the order page; its picture opens the advert's page. */
    @Test
    public void advertPopup() {
        String phone = courier(true);
        // The advert runs from one minute before to one hour after the stub server's clock, so it
        // is live at sign-in.
        long now = s().store.now();
        String link = s().httpUrl() + "/web/guide.html";
        s().addAdvert("新手指南", "advert1.png", link, now - 60_000, now + 3_600_000);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Activity main = Screens.signIn(phone);
        // Reads the main screen's private popup field directly; null means no advert was shown.
        android.widget.PopupWindow popup = org.robolectric.util.ReflectionHelpers.getField(main, "windowAdvertise");
        assertNotNull("advert shown", popup);
        assertTrue(popup.isShowing());
        android.support.v4.view.ViewPager pager = popup.getContentView().findViewById(R.id.banner_gallery_PGV);
        // The pager has to be laid out before it has a child page to click.
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 400);
        pager.getChildAt(0).performClick();
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("url"));
        // The advert's link and title reach the web screen as the url and titleName extras.
        assertEquals("新手指南", web.getStringExtra("titleName"));
    }

    /** The views of the windows now showing (activities, popups). */
    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            // Reads the platform's hidden list of window root views by reflection, copying it so
            // later window changes do not alter the result; any reflection failure becomes an
            // IllegalStateException.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            return new java.util.ArrayList<>((List<View>) org.robolectric.util.ReflectionHelpers.getField(global, "mViews"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> org.robolectric.android.controller.ActivityController<T> controller(Class<T> cls) {
        // Takes the intent the last click started and checks it targets the expected class before
        // building that activity.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, and the idle afterwards
        // lets its first server calls finish.
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        Screens.idle();
        return c;
    }

    /** A page of the stub server as a browser gets it. */
    static String page(String url) {
        // Fetches the page over a plain URL connection and decodes it as UTF-8; any failure gives
        // null instead of an exception.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String decodeQr(File file) throws Exception {
        Bitmap b = BitmapFactory.decodeFile(file.getPath());
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Copies every pixel as packed ARGB so the luminance source can turn the picture into
        // black and white for the reader.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }
}
