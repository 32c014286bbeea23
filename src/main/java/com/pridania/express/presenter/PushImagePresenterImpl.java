/*
 * Uploads avatar and ID-card images through PushImageModel and reports results to a PushImageView.
 * After a successful avatar upload, the id, url and image name from the response are written into
 * the application's first user image. Bitmap helpers shrink images either through FileModel or by
 * re-encoding JPEG at falling quality and then subsampling. saveCroppedImage writes a bitmap as a
 * full-quality JPEG into the app's disk files directory.
 */
package com.pridania.express.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pridania.express.model.FileModel;
import com.pridania.express.model.PushImageModel;
import com.pridania.express.view.PushImageView;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.SDCardUtlis;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 上传图像
 */
public class PushImagePresenterImpl {
    private PushImageView pushImageView;
    private PushImageModel model;
    private FileModel fileModel;
    private String TAG = "上传图片操作";
    private Context context;
    public PushImagePresenterImpl(PushImageView pushImageView) {
        model = new PushImageModel();
        fileModel = new FileModel();
        this.pushImageView = pushImageView;
        // Throws ClassCastException when the view is not a Context; this context is used only to
        // find the directory in saveCroppedImage.
        context = (Context) pushImageView;
    }

    public void pushUserHead(File imgFile){
        model.pushUserHead(imgFile, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                // Any exception while parsing data or reading id, url or images_name is reported
                // as a failure with the response's status and message; the success flag itself is
                // not checked here.
                try {

                    LogUtil.i(IpEpApplication.getInstance().getCurrentUser().toString());
                    JSONObject jsonObject = new JSONObject(appResponse.getData());
                    IpEpApplication.getInstance().getUserImg(0).setId(jsonObject.getInt("id"));
                    IpEpApplication.getInstance().getUserImg(0).setUrl(jsonObject.getString("url"));
                    IpEpApplication.getInstance().getUserImg(0).setImages_name(jsonObject.getString("images_name"));
                    Log.i(TAG, IpEpApplication.getInstance().getCurrentUser().toString());
                    // null tells the view this was the avatar, unlike pushIDCard, which passes its
                    // type.
                    pushImageView.pushImageSuccess(null);
                } catch (Exception e) {
                    Log.e(TAG, "头像更新失败", e);
                    pushImageView.pushImageFail(appResponse.getStatus(), appResponse.getMsg(), null);
                }
            }
        });
    }

    public void pushIDCard(File imgFile, final String type){
        model.pushIDCard(imgFile, type, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                if (appResponse.isSuccess()) {
                    // type is passed back unchanged to both callbacks so the view can tell which
                    // upload finished.
                    pushImageView.pushImageSuccess(type);
                }else{
                    pushImageView.pushImageFail(appResponse.getStatus(), appResponse.getMsg(), type);
                }
            }
        });
    }

    /**
     * @param filePath 路径
     */
    public Bitmap getSmallBitmap(File filePath){
        return fileModel.getSmallBitmap(filePath);
    }

    /**
     * 质量压缩
     */
    public Bitmap compressBitmap2(Bitmap image) {
        // Re-encodes as JPEG from quality 100 downward in steps of 10 until the data is at most
        // 1024 KB by integer division, then decodes it subsampled by width/800.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        baos.reset();// 重置baos即清空baos
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        Log.e(TAG, "压缩前图片大小="+baos.toByteArray().length+"\t"+baos.size());
        int compressSize = 0;
        // options > 0 bounds the loop to ten re-encodes, the last at quality 0. Because of integer
        // division, data up to 1,049,599 bytes already passes (1,049,599/1024 = 1024).
        while (baos.toByteArray().length / 1024 > 1024 && options > 0) {  // 循环判断如果压缩后图片是否大于1M,大于继续压缩
            baos.reset();// 重置baos即清空baos
            options -= 10;// 每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            compressSize++;
        }
        Log.w(TAG, "压缩后图片大小="+baos.size()+"\t压缩次数="+compressSize);
        BitmapFactory.Options options1 = new BitmapFactory.Options();
        // E.g. width 2400 gives 3, which the decoder rounds down to the power of two 2; widths
        // under 800 give 0, which is treated as 1, so there is no scaling.
        int inSampleSize = image.getWidth()/800;
        options1.inSampleSize = inSampleSize;  // 默认是1，表示不缩放  2表示缩小2倍
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, options1);  // 把ByteArrayInputStream数据生成图片
        Log.w(TAG, "新图片占用内存大小="+bitmap.getByteCount());
        return bitmap;
    }

    public Bitmap compressBitmap(Bitmap image) {
        // Delegates to FileModel with a fixed second argument of 1.
        return fileModel.compressBitmap(image, 1);
    }

    /**
     * 保存裁剪的图片
     */
    public void saveCroppedImage(Bitmap bmp, String imageName){

        // An existing file of the same name is deleted first, so the new image replaces any
        // earlier one.
        File childFile = new File(SDCardUtlis.getDiskFilesDir(context), imageName);
        if (childFile.exists()) {
            childFile.delete();
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality,
                    baos);
            // The finally block closes the stream even when write or flush throws.
            FileOutputStream fos = new FileOutputStream(childFile);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
            Log.e(TAG, "已经保存\t"+(childFile.length()/1024F)+"\t"+baos.size()/1024F);
        } catch (IOException e) {
            Log.e(TAG, "IO异常", e);
        }
    }
}
