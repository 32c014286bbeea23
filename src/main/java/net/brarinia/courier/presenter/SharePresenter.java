/*
 * Shares content to WeChat, either to a single chat or to Moments, and writes the order QR code
 * image. Each public share method first sets the scene field and then calls shareImage or
 * shareWeb, which read it when building the request. The scene must therefore be set before every
 * send. Without WeChat installed, image shares fall back to the system share chooser while web
 * shares only show a toast. shareWeb is also callable from JavaScript in a WebView.
 */
package net.brarinia.courier.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.briteria.heberer.ipaikuaidi.express.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

import kelvin.framework.file.FileManager;
import kelvin.framework.utils.TimeUtils;
import kelvin.framework.utils.Toast;
import kelvin.framework.utils.UriUtils;
import kelvin.framework.utils.ZXingUtils;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.common.ApiUrl;
import net.brarinia.courier.utils.Log;

public class SharePresenter {
    private String TAG = "分享操作";
    private IWXAPI api;

    /**
     * Target of the next request; starts as a single chat and is overwritten by every shareFriend
     * or shareFriends call.
     */
    private int scene = SendMessageToWX.Req.WXSceneSession;

    /**
     * Set only by createQRImage, to the QR file it writes under the disk files directory.
     */
    private File file;
    private Context context;
    public SharePresenter(Context context) {
        // The same app id is used to create and to register the API object, and registration comes
        // before any sendReq.
        api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID");
        api.registerApp("WECHAT_APP_ID");
        this.context = context;
    }

    /**
     * 分享到微信-好友
     */
    public void shareFriend() {
        // This local file shadows the field: the image is read from the pictures directory as the
        // user id plus _share.png.
        File file = new File(FileManager.getPictures(), IApplication.getUserID() + "_share.png");
        scene = SendMessageToWX.Req.WXSceneSession;
        shareImage("听说你要寄快递，3元优惠券给你了", "寄快递用极速邮，最快1小时上门。", file);
    }

    /**
     * 分享给好友
     */
    public void shareFriend(String url, String title, String content) {
        scene = SendMessageToWX.Req.WXSceneSession;
        shareWeb(url, title, content,BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_share_logo));
    }

    /**
     * 分享给好友
     */
    public void shareFriend(Bitmap bitmap) {
        scene = SendMessageToWX.Req.WXSceneSession;
        // Links to the web share page with the user id appended, using the fixed promotional title
        // and text.
        shareWeb(ApiUrl.WEB_SHARE + IApplication.getUserID(), "听说你要寄快递，3元优惠券给你了",
                "寄快递用极速邮，最快1小时上门。",bitmap);
    }

    /**
     * 分享到微信朋友圈
     */
    public void shareFriends() {
        File file = new File(FileManager.getPictures(), IApplication.getUserID() + "_share.png");
        scene = SendMessageToWX.Req.WXSceneTimeline;
        shareImage("听说你要寄快递，3元优惠券给你了", "寄快递用极速邮，最快1小时上门。",  file);
    }

    /**
     * 分享到微信朋友圈
     */
    public void shareFriends(String url, String title, String content) {
        scene = SendMessageToWX.Req.WXSceneTimeline;
        shareWeb(url, title, content,BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_share_logo));
    }

    /**
     * 分享到微信朋友圈
     */
    public void shareFriends(Bitmap bitmap) {
        scene = SendMessageToWX.Req.WXSceneTimeline;
        shareWeb(ApiUrl.WEB_SHARE + IApplication.getUserID(), "听说你要寄快递，3元优惠券给你了",
                "寄快递用极速邮，最快1小时上门。",bitmap);
    }

    public void createQRImage() {
        file = new File(FileManager.getDiskFilesDir(), IApplication.getUserID() + "_order.jpg");
        // Encodes the web order URL plus user id into a 600 × 600 QR image with the app logo and
        // writes it to file.
        ZXingUtils.createQRImage(ApiUrl.WEB_ORDER + IApplication.getUserID(), 600, 600, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_brarinia_logo), file);
    }

    /**
     * 发送图片
     */
    public void shareImage(String title, String content, @NonNull File imageFile) {

        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = imageFile.getPath();

        WXMediaMessage msg = new WXMediaMessage(imageObject);
        msg.title = title;
        msg.description = content;
        // The thumbnail is the same file decoded in full; decodeFile yields null if the file is
        // missing or unreadable.
        msg.setThumbImage(BitmapFactory.decodeFile(imageFile.getPath()));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(TimeUtils.currentTime());
        req.message = msg;
        if (api.isWXAppInstalled()) {
            req.scene = scene;
            boolean isSend = api.sendReq(req);
            Log.e(TAG, isSend+"");
        } else {
            Toast.showShort(context, "您手机尚未安装微信！");
            // Without WeChat, the same image and text go to the system share chooser instead.
            share(content, imageFile);
        }

    }

    /**
     * 分享网页链接
     */
    @JavascriptInterface
    public void shareWeb(String webpageUrl, String title, String description, Bitmap bmp) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        // A null bitmap falls back to the app logo, so a thumbnail always exists.
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_brarinia_logo);
        }
        // The source is recycled only when a new bitmap was made, and bmpToByteArray then recycles
        // the scaled one, so neither bitmap may be used after this.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        // createScaledBitmap may return the same instance when no scaling is needed
        if (thumbBmp != bmp) {
            bmp.recycle();
        }
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix keeps web transaction ids apart from image share ids built from the same time
        // value.
        req.transaction = "webpage" + TimeUtils.currentTime();
        req.message = msg;
        if (api.isWXAppInstalled()) {
            req.scene = scene;
            boolean isSend = api.sendReq(req);
            Log.e(TAG, isSend + "");
        } else {
            Toast.showShort(context, "您手机尚未安装微信！");
        }
    }

    /**
     * Compresses to PNG, where the quality 100 is ignored because PNG is lossless, then optionally
     * recycles the bitmap and returns the bytes. Recycling must follow compress, since the pixels
     * are read first.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 分享文字
     */
    private void shareText(String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage msg = new WXMediaMessage(textObject);
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
    }

    public void share(String content, File file) {
        // UriUtils builds the URI for the file. The text is sent both as sms_body and as
        // EXTRA_TEXT, so apps reading either key get it.
        Uri uri = UriUtils.getInstance().getUriForFile(context, file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        shareIntent.putExtra("sms_body", content);
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);

        context.startActivity(Intent.createChooser(shareIntent, "极速邮分享"));
    }

}
