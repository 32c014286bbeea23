package kelvin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 上传进度控件: an upload tile laid over a photo. At 0 it shows a dashed frame with a "+";
 * between 1 and 99 a dark veil covers the part still to upload, with the percentage in the
 * middle; at 100 it draws nothing, so the photo below shows fully.
 */
public class ProgressView extends View {

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint veilPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private DashPathEffect dash;
    private int progress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = UnitsUtils.dip2px(context, 1);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(stroke);
        framePaint.setColor(Color.GRAY);
        dash = new DashPathEffect(new float[]{stroke * 4, stroke * 3}, 0);
        veilPaint.setColor(0x99000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(UnitsUtils.dip2px(context, 14));
        textPaint.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    /**
     * @param progress 0-100; values outside are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0 || progress >= 100) {
            return;
        }
        float cx = w / 2f;
        float cy = h / 2f;
        if (progress == 0) {
            float half = framePaint.getStrokeWidth() / 2;
            rect.set(half, half, w - half, h - half);
            framePaint.setPathEffect(dash);
            canvas.drawRoundRect(rect, half * 8, half * 8, framePaint);
            float arm = Math.min(w, h) / 6f;
            framePaint.setPathEffect(null);
            canvas.drawLine(cx - arm, cy, cx + arm, cy, framePaint);
            canvas.drawLine(cx, cy - arm, cx, cy + arm, framePaint);
            return;
        }
        // The veil shrinks from the top as the upload goes on.
        canvas.drawRect(0, h * progress / 100f, w, h, veilPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(progress + "%", cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
