/*
 * Draws a text label centred in the view and a twelve-segment spinner a fixed gap to the left of
 * the text; the spinner is invisible until loading starts. init reads the styled attributes and
 * builds both paints and an endless ValueAnimator. Each animator tick stores its value in control
 * and invalidates, and onDraw turns that value into per-segment alpha so the bright segment
 * appears to move round. onMeasure supplies the centre used for the spinner, and startLoding and
 * stopLoding run or end the animator and switch clicks off and on.
 */
package kelvin.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class SubmitButton extends View {
    private Paint lodingPaint;//画笔
    private int mDefaultSegmentLength; // 加载线段的长度
    private int mDefaultSegmentWidth; // 加载线段的宽度
    private final int mDefaultColor = Color.WHITE;
    private int lodingColor = Color.WHITE;

    private String mDefaultText; //view 显示的默认文字
    private int mDefaultTextSize;
    private int mDefaultGap;//文字和图标之间的间隔
    private int mDefaultDuration;//加载动画时间
    private int mCenterX;//当前view的中心x坐标
    private int mCenterY;//当前view的中心y坐标


    private int textColor;
    private TextPaint textPaint;//文字所用的画笔


    private ValueAnimator valueAnimator;
    /**
     * Last animator value, from 12 down to 0; onDraw only reads it while the animator runs, so its
     * start value of 1 is never shown.
     */
    private int control = 1;
    /**
     * Read from the enabled attribute, true when absent, and used only for the single setEnabled
     * call in init.
     */
    private boolean enabled;

    public SubmitButton(Context context) {
        this(context, null);
    }

    public SubmitButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubmitButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mDefaultSegmentWidth=2;
        mDefaultSegmentLength=10;
        mDefaultDuration = 1000;
        mDefaultTextSize=30;
        mDefaultGap=40;
        textColor=Color.WHITE;
        mDefaultText="";
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SubmitButton);
        String text = typedArray.getString(R.styleable.SubmitButton_text);
        if (text != null) {
            mDefaultText = text;
        }
        textColor = typedArray.getColor(R.styleable.SubmitButton_textColor,Color.WHITE);
        mDefaultTextSize = typedArray.getDimensionPixelSize(R.styleable.SubmitButton_textSize,mDefaultTextSize);
        mDefaultGap=typedArray.getDimensionPixelSize(R.styleable.SubmitButton_gap,mDefaultGap);
        mDefaultDuration=typedArray.getInteger(R.styleable.SubmitButton_duration,mDefaultDuration);
        enabled=typedArray.getBoolean(R.styleable.SubmitButton_enabled,true);
        mDefaultSegmentWidth=typedArray.getDimensionPixelSize(R.styleable.SubmitButton_segmentWidth,mDefaultSegmentWidth);
        mDefaultSegmentLength=typedArray.getDimensionPixelSize(R.styleable.SubmitButton_segmentLength,mDefaultSegmentLength);
        typedArray.recycle();
        setEnabled(enabled);
        lodingPaint=new Paint();
        lodingPaint.setAntiAlias(true);
        lodingPaint.setStrokeCap(Paint.Cap.ROUND);
        lodingPaint.setStyle(Paint.Style.STROKE);
        lodingPaint.setColor(lodingColor);
        lodingPaint.setStrokeWidth(mDefaultSegmentWidth);


        textPaint=new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(textColor);
        textPaint.setTextSize(mDefaultTextSize);



        // Counts down from 12 to 0 (12 and 0 are the same position), one step per segment, so one
        // full turn of the spinner takes mDefaultDuration (1000 ms by default, about 83 ms per step).
        valueAnimator= ValueAnimator.ofInt(12,0);
        valueAnimator.setDuration(mDefaultDuration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);



       valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
           @Override
           public void onAnimationUpdate(ValueAnimator animation) {
               // Storing the value and then invalidating makes onDraw repaint at the new rotation
               // step on every tick.
               control=(Integer) animation.getAnimatedValue();
               invalidate();
           }
       });


    }

    /**
     * The text must not be null, since onDraw calls length() on it; changing it also moves the
     * spinner, whose x depends on the text width.
     */
    public void setText(String text){
        this.mDefaultText=text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect mTextBounds = new Rect();
        textPaint.getTextBounds(mDefaultText, 0, mDefaultText.length(), mTextBounds);


        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();

        // Centres the font's top-to-bottom box vertically: with height 100, top -30 and bottom 8
        // the box is 38 tall, its top sits at (100-38)/2 = 31, and the baseline is 31 - (-30) =
        // 61.
        int baseline = (getMeasuredHeight() - fontMetrics.bottom+fontMetrics.top) / 2-fontMetrics.top;


        canvas.drawText(mDefaultText,getMeasuredWidth()/2-mTextBounds.width()/2,baseline, textPaint);

        //通过不断变化12条线段的alpha实现旋转的效果
        int alpha;
        for (int i=0;i<12;i++){
             // Segment i gets ((i+1+control)%12)/12 of full opacity: with control 12, segment 0
             // gets 21, segment 10 gets 233 and segment 11 gets 0. Each step down in control
             // shifts this pattern by one segment, and with the animator stopped every alpha is 0.
             alpha=valueAnimator.isRunning()?((i+1+control)%12)*255/12:0;
            lodingPaint.setAlpha(alpha);
            // Each segment runs from one to two segment lengths above the spinner centre, which
            // sits mDefaultGap pixels left of the text's left edge, at mCenterY.
            canvas.drawLine(mCenterX-mDefaultGap-mTextBounds.width()/2,mCenterY-mDefaultSegmentLength, mCenterX-mDefaultGap-mTextBounds.width()/2,mCenterY-mDefaultSegmentLength*2,lodingPaint);
            // Twelve turns of 30 degrees add up to 360, so the canvas ends the loop in its
            // starting orientation.
            canvas.rotate(30,mCenterX-mDefaultGap-mTextBounds.width()/2,mCenterY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mCenterX=MeasureSpec.getSize(widthMeasureSpec)/2;
        mCenterY=MeasureSpec.getSize(heightMeasureSpec)/2;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The isRunning check keeps a running spinner from restarting at 12; clicks stay blocked until
     * stopLoding.
     */
    public void startLoding(){
        if (!valueAnimator.isRunning())
            valueAnimator.start();
        setClickable(false);
    }
    public void stopLoding(){
        if (valueAnimator.isRunning())
            valueAnimator.end();
        setClickable(true);
    }

    /**
     * The loading state is just whether the animator runs; no separate flag is kept.
     */
    public boolean isLoding(){
        return valueAnimator.isRunning();
    }

}
