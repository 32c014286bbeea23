/*
 * Draws the scan overlay from CameraManager's framing rect: a mask outside it, corner brackets, a
 * moving laser line and candidate points. Nothing is drawn while the manager is missing or has no
 * frame, and no redraw is scheduled then either. Each drawn frame schedules the next redraw 20 ms
 * later for the frame area only, which animates the laser. The decoding side adds points through
 * addPossibleResultPoint, and each draw clears them, so every point shows for a single frame.
 */
package zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

import zxing.camera.CameraManager;

/**
 * 盖在相机预览上的扫描框：框外半透明遮罩、四角、上下移动的扫描线和识别中的特征点
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = 0xFF00C853;
    private static final int LASER_COLOR = 0xFF00C853;
    private static final int POINT_COLOR = 0xC0FFFF00;
    /**
     * Caps the points held between draws, so a fast decoder cannot grow the list without bound.
     */
    private static final int MAX_POINTS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final List<ResultPoint> possibleResultPoints = new ArrayList<>();
    /**
     * -1 lies outside any frame, so the first draw starts the laser at the frame top.
     */
    private int laserTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        Rect frame = manager == null ? null : manager.getFramingRect();
        if (frame == null)
            return;
        int width = getWidth();
        int height = getHeight();

        // Four rectangles cover the areas above, left of, right of and below the frame, leaving
        // the frame itself clear.
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // Corner arms are 16 dp long and 3 dp thick. At density 3 that is 48 px and 9 px.
        int len = (int) (16 * density);
        int thick = (int) (3 * density);
        paint.setColor(CORNER_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);

        // 扫描线从上往下循环移动
        if (laserTop < frame.top || laserTop >= frame.bottom - thick)
            laserTop = frame.top;
        else
            laserTop += Math.max(1, (int) (2 * density));
        // The laser moves 2 dp per frame, at least 1 px, and wraps to the top before it reaches
        // the bottom corner strip. At density 2 on a 400 px frame it moves 4 px per 20 ms, about 2
        // s per pass.
        paint.setColor(LASER_COLOR);
        canvas.drawRect(frame.left + thick, laserTop, frame.right - thick, laserTop + Math.max(1, (int) density), paint);

        // 特征点坐标在预览帧的扫描框内，换算到本控件
        Rect previewFrame = manager.getFramingRectInPreview();
        // The lock is needed because addPossibleResultPoint runs on other threads. Points are
        // cleared even when no preview rect is known, so they never carry over into the next
        // frame.
        synchronized (possibleResultPoints) {
            if (previewFrame != null && previewFrame.width() > 0 && previewFrame.height() > 0) {
                // Points are in the cropped preview's coordinates. For example, an 810x607 frame
                // over a 540x405 preview rect scales both axes by 1.5.
                float scaleX = frame.width() / (float) previewFrame.width();
                float scaleY = frame.height() / (float) previewFrame.height();
                paint.setColor(POINT_COLOR);
                for (ResultPoint point : possibleResultPoints)
                    canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY, 3 * density, paint);
            }
            possibleResultPoints.clear();
        }

        // Only the frame area is invalidated, and the mask outside it stays as drawn.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * 重新开始扫描时刷新扫描框
     */
    public void drawViewfinder() {
        synchronized (possibleResultPoints) {
            // Leftover points from the previous scan are dropped before redrawing.
            possibleResultPoints.clear();
        }
        invalidate();
    }

    /**
     * 识别线程发现的特征点（任意线程调用）
     */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            // Points past the cap are discarded until the next draw empties the list.
            if (possibleResultPoints.size() < MAX_POINTS)
                possibleResultPoints.add(point);
        }
    }
}
