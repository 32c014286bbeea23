/*
 * Downloads files through xUtils and prepares photos: it decodes an image scaled down to near
 * 480x800, then recompresses it as JPEG until it fits a size limit.
 */
package com.pridania.express.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pridania.express.model.iointerface.IOCallback;
import com.pridania.express.model.network.HttpRequestUtils;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.xutils.http.RequestParams;

/**
 * 文件模型：下载文件、缩小及压缩图片
 */
public class FileModel {
    private String TAG = "文件模型";

    /**
     * 下载文件到 savePath（不自动改名）
     */
    public void downloaadFile(String savePath, String url, IOCallback.FileCallback callback) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        // With auto-rename off, the file lands at exactly savePath.
        params.setAutoRename(false);
        HttpRequestUtils.getInstance().downloaadFile(params, callback);
    }

    /**
     * 按 480x800 采样读取图片，避免大图占满内存
     *
     * @param filePath 图片文件
     */
    public Bitmap getSmallBitmap(File filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only width and height without allocating pixels; the second pass
        // decodes with the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath.getPath(), options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath.getPath(), options);
    }

    /**
     * 采样率：宽高都不小于目标尺寸的最大 2 的幂
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Example with reqWidth 480 and reqHeight 800: a 1920x2560 image gives halves of 960
            // and 1280. At a sample size of 1 both pass, so it doubles to 2. At 2, 1280/2 = 640 <
            // 800, so the loop stops and returns 2, and the image decodes at 960x1280.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 质量压缩：每次降低 10，直到 JPEG 不大于 maxSize MB（质量最低到 10）
     *
     * @param image   图片
     * @param maxSize 最大大小，单位 MB
     */
    public Bitmap compressBitmap(Bitmap image, int maxSize) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Compares kilobytes, so with maxSize 1 the limit is 1024 KB. Quality steps down from 100
        // through 90 to 10 and stops there even if the result is still too big.
        while (baos.size() / 1024 > maxSize * 1024 && options > 10) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        Log.w(TAG, "压缩后图片大小=" + baos.size() + "\t质量=" + options);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Returns a new bitmap decoded from the JPEG bytes; the input bitmap is left as it was.
        return BitmapFactory.decodeStream(isBm, null, null);
    }
}
