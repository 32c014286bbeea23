/*
 * Draws a dimmed overlay with an undimmed card-shaped window, an outline image and a white border
 * over the camera preview while shade is on. The window comes from the static frameRect, which
 * CameraSurfaceView also uses to crop photos, so overlay and crop line up when both views have the
 * same size.
 */
package net.brarinia.courier.cammer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * 拍身份证时盖在预览上的遮罩：框外半透明，框内画证件轮廓图
 */
public class Mask extends View {

    /**
     * Alpha 0x99 is 153 of 255, about 60% opaque black.
     */
    private static final int SHADE_COLOR = 0x99000000;
    private static final int BORDER_COLOR = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable src;
    private boolean shade;

    public Mask(Context context) {
        super(context);
    }

    public Mask(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Mask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 证件框在宽width高height的预览中的位置：居中，宽为短边的85%，比例同身份证（85.6mm x 54mm）。
     * CameraSurfaceView按同一位置裁剪照片。
     */
    public static Rect frameRect(int width, int height) {
        int frameWidth = Math.min(width, height) * 85 / 100;
        // For a 1080x1920 view the short side gives frameWidth 918, so frameHeight = 918*540/856 =
        // 579, left = 81 and top = (1920-579)/2 = 670.
        int frameHeight = frameWidth * 540 / 856;
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    /**
     * 框内的证件轮廓图
     */
    public void setSrc(@DrawableRes int resId) {
        src = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /**
     * 是否显示遮罩（证件框）
     */
    public void showShade(boolean shade) {
        this.shade = shade;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!shade)
            return;
        int width = getWidth();
        int height = getHeight();
        Rect frame = frameRect(width, height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SHADE_COLOR);
        // These four rectangles cover the areas above, left of, right of and below the frame,
        // leaving the frame itself undimmed.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        if (src != null) {
            src.setBounds(frame);
            src.draw(canvas);
        }
        paint.setStyle(Paint.Style.STROKE);
        // A 2dp border, converted to pixels with the screen density and drawn on the frame's edge
        // after the outline image.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(BORDER_COLOR);
        canvas.drawRect(frame, paint);
    }
}
