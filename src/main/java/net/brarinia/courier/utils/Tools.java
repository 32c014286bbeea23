/*
 * Groups small stateless helpers behind a lazily created singleton. They cover digit grouping and
 * masking for display strings and a debuggable-build check. Two bitmap reducers are included: one
 * lowers JPEG quality until the data is small enough, and one halves the resolution of large image
 * files while decoding.
 */
package net.brarinia.courier.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 一些工具的函数
 */
public class Tools
{
    private volatile static Tools instance;

    private Tools() { }

    /**
     * Double-checked locking; the volatile field makes the finished instance visible to threads
     * that skip the lock.
     */
    public static Tools getInatance() {
        if (instance == null) {
            synchronized (Tools.class) {
                if (instance == null) {
                    instance = new Tools();
                }
            }
        }
        return instance;
    }

    /**
     * 把4个数字加一个空格（也只需要这个功能）
     */
    public String segmentation4(String st) {
        // The leading space counts as one of the first four characters, so the first group holds
        // three: "12345678901" becomes "123 4567 8901". The lookahead stops a space being added
        // after the final group, and trim removes the prefix.
        return (" " + st).replaceAll(".{4}(?!$)", "$0 ").trim();
    }

    /**
     * 把电话号码格式化成部分隐藏形式（也只需要这个功能）
     */
    public String hidePhone(String phoneStr)
    {
        if (TextUtils.isEmpty(phoneStr)) {
            return phoneStr;
        }

        // Only 11-character values made entirely of digits match, e.g. "12345678901" becomes
        // "123****8901". Any other value is returned unchanged.
        if (phoneStr.length() == 11) {
            phoneStr = phoneStr.replaceAll("(\\d{3})(\\d{4})(\\d{4})", "$1****$3");
        }

        return phoneStr;
    }

    /**
     * 是否是 Debug 版本
     */
    public boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 对图片进行压缩
     */
    public Bitmap compressImage(Bitmap bitMap)
    {
        //质量压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int options = 100;//100 代表不压缩
        bitMap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Integer division by one MiB means a 3.9 MiB result stops the loop while 4 MiB continues.
        // The lowest quality tried is 10.
        while (baos.toByteArray().length / (1024 * 1024) > 3 && options > 0) {    //图片大于3M时继续压缩
            baos.reset(); //重置baos即清空baos
            bitMap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10 ;//每次都减少10
        }

        //把压缩的数据放到ByteArrayInputStream中
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(bais, null, null);
        return bitmap;
    }

    /**
     * 图片大小压缩
     *
     * @param path 文件路径
     */
    public Bitmap getimage(String path)
    {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight.
        Bitmap bitmap = BitmapFactory.decodeFile(path, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        Log.v("tools", "文件初始width--" + w + "--height--" + h);
        float hh = 1920f;
        float ww = 1080f;

        //超过 1080*1920 时采样率为 2，否则不缩放
        int be;
        // Width and height are checked separately, so a 2000x1000 file decodes at 1000x500.
        if (w > ww || h > hh) {
            be = 2;
        } else {
            be = 1;
        }
        newOpts.inSampleSize = be;//设置采样率
        bitmap = BitmapFactory.decodeFile(path, newOpts);
        return bitmap;
    }

    private String getScreenMetrix(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "," + dm.heightPixels;
    }

}
