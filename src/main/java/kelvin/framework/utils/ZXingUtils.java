/*
 * Renders text as a QR code bitmap, optionally paints a scaled logo over its centre, writes the
 * result as a JPEG to the given file and returns it. Both public methods follow the same path.
 * They encode to a BitMatrix, map each set module to opaque black and each clear one to opaque
 * white, and fill an ARGB_8888 bitmap. Then addLogo runs if a logo is given, and the result is
 * compressed at quality 100. createQRImage sets UTF-8 and level H correction and returns null on
 * any caught failure. createBarcode uses ZXing defaults and keeps whatever bitmap it had built
 * before a failure.
 */
package kelvin.framework.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class ZXingUtils {
    private static String TAG = "生成二维码";

    /**
     * @param content 需要生成的二维码内容
     * @param width 需要生成的二维码宽度
     * @param height 需要生成的二维码高度
     * @param logoBm logo的bitmap,如果no logo则传null
     * @param file 生成的二维码文件location
     * @return 生成后的二维码bitmap，失败时返回null
     */
    public static Bitmap createQRImage(String content, int width, int height,
                                       Bitmap logoBm , File file) {
        try {
            // Null or empty content returns null before any encoding work is done.
            if (TextUtils.isEmpty(content)) {
                return null;
            }

            // 配置参数
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest of ZXing's four error correction levels; the logo drawn by
            // addLogo hides the modules under it.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width,
                    height, hints);
            // Row-major buffer: module (x, y) goes to index y * width + x, so x = 3, y = 2 in a
            // 200-wide image lands at index 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            // 生成有logo图的二维码
            if (logoBm != null) {
                bitmap = addLogo(bitmap, logoBm);
            }
            // try-with-resources closes the stream even if compress throws. An unwritable path
            // raises FileNotFoundException, which is caught as IOException below, so the method
            // then returns null.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            return bitmap;
        } catch (WriterException|IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *
     * 生成码图，编码格式为QR_CODE
     *
     * @param content
     *            需要生成的二维码内容
     * @param width
     *            需要生成的二维码宽度
     * @param height
     *            需要生成的二维码高度
     * @param logoBm
     *            logo的bitmap,如果no logo则传null
     * @param file
     *            生成的二维码文件location
     * @return 生成后的二维码bitmap，失败时返回null
     */
    public static Bitmap createBarcode(String content, int width, int height,
                                       Bitmap logoBm, File file) {
        Bitmap bitmap = null;
        // MultiFormatWriter dispatches on the format; with no hints passed, ZXing's default
        // character set and error correction level apply.
        MultiFormatWriter formatWriter = new MultiFormatWriter();
        try {
            // 生成码图
            BitMatrix bitMatrix = formatWriter.encode(content,
                    BarcodeFormat.QR_CODE, width, height);

            // 宽，高
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            int[] pixels = new int[w * h];

            // 转化为像素
            for (int y = 0; y < h; y++) {
                int offset = y * w;
                for (int x = 0; x < w; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? 0xff000000
                            : 0xffffffff;
                }
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

            // 生成有logo图的二维码
            if (logoBm != null) {
                bitmap = addLogo(bitmap, logoBm);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (WriterException|IOException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Null when encoding failed; non-null when only the file write failed, because the bitmap
        // was assigned before the stream was opened.
        return bitmap;
    }

    /**
     * 往二维码中央添加logo图片
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }
        int qrcodeW = src.getWidth();
        int qrcodeH = src.getHeight();
        int logoW = logo.getWidth();
        int logoH = logo.getHeight();
        // 二维码宽度或高度为0时返回null
        if (qrcodeW == 0 || qrcodeH == 0) {
            return null;
        }
        // 若logo为0原图一并返回
        if (logoW == 0 || logoH == 0) {
            return src;
        }
        // Makes the logo's drawn width one fifth of the code width; the height uses the same
        // factor. For a 500-pixel code and a 200-pixel logo, 500 / 5 / 200 = 0.5, so the logo
        // draws 100 pixels wide.
        float scaleFactor = qrcodeW * 1.0f / 5 / logoW;
        Bitmap bitmap = Bitmap.createBitmap(qrcodeW, qrcodeH,
                Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // The scale is applied after the code is drawn, so only the logo is scaled. Pivoting
            // on the image centre keeps the logo, which is placed centred in unscaled coordinates,
            // centred after scaling.
            canvas.scale(scaleFactor, scaleFactor,qrcodeW/2,qrcodeH/2);
            canvas.drawBitmap(logo, (qrcodeW - logoW) / 2, (qrcodeH - logoH) / 2,
                    null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }
}
