/*
 * Custom view that collects a fixed number of digits from key events and draws them either over
 * separate underlines or inside one divided rounded box. init reads the styled attributes,
 * configures the two paints and requests focus. onMeasure derives boxWidth and boxHeight only from
 * exact measure specs, and onDraw calls drawFrame before drawing the characters or the hint. Key
 * events and setCurrentNumber edit two parallel buffers: currentNumber holds the digits and
 * currentNumberPassword holds one '*' per digit. isError swaps the frame colour to errColor until
 * the next delete or setCurrentNumber.
 */
package kelvin.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import kelvin.framework.utils.UnitsUtils;

public class CodeView extends View{
    private int boxType;
    private int boxColor;
    /**
     * boxWidth and boxHeight are assigned only in onMeasure under EXACTLY specs; otherwise they
     * stay 0.
     */
    private int boxWidth;
    private int boxHeight;
    private int boxInterval;
    /**
     * Slot count, default 4, overwritten by the boxCount attribute; it caps the input length and
     * sets how many frames are drawn.
     */
    private int count = 4;
    private String textHint;
    private int textSize;
    private int textColor;
    private int errColor;
    private int inputType;
    /**
     * Cached text baseline; 0 means not yet computed. It is set once on the first draw, so later
     * height changes do not move it.
     */
    private float textBaseY = 0;
    private InputMethodManager inputMethodManager;
    private StringBuilder currentNumber = new StringBuilder();
    /**
     * Kept the same length as currentNumber by every edit, so onDraw can index both with the same
     * i.
     */
    private StringBuilder currentNumberPassword = new StringBuilder();
    private Paint boxPaint = new Paint();
    private TextPaint textPaint = new TextPaint();
    private boolean isError = false;

    public interface OnTextChangeListener{
        void OnTextChange(String text);
    }
    private OnTextChangeListener textChangeListener;

    /**
     * Stores a single listener, replacing any earlier one; only the last listener passed is
     * called.
     */
    public void addOnTextChangeListener(OnTextChangeListener textChangeListener){
        this.textChangeListener = textChangeListener;
    }

    public CodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public CodeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs){
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CodeView);
        count = array.getInteger(R.styleable.CodeView_boxCount,4);
        boxInterval = array.getDimensionPixelSize(R.styleable.CodeView_boxInterval, UnitsUtils.dip2px(context,20));
        textSize = array.getDimensionPixelSize(R.styleable.CodeView_codeViewTextSize,UnitsUtils.dip2px(context,18));
        textColor = array.getColor(R.styleable.CodeView_codeViewTextColor,getContext().getResources().getColor(R.color.black));
        boxType = array.getInt(R.styleable.CodeView_boxType,BoxType.UNDERLINE);
        textHint = array.getString(R.styleable.CodeView_codeViewHintText);
        inputType = array.getInt(R.styleable.CodeView_inputType,CodeInputType.TEXT);
        boxColor = array.getColor(R.styleable.CodeView_boxColor,getContext().getResources().getColor(R.color.black));
        errColor = array.getColor(R.styleable.CodeView_boxErrColor,getContext().getResources().getColor(R.color.warning));
        // The TypedArray must be recycled after all attributes are read; it is not used after this
        // point.
        array.recycle();
        boxPaint.setAntiAlias(true);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(boxColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        // Centre alignment makes the x passed to drawText the midpoint of each slot.
        textPaint.setTextAlign(Paint.Align.CENTER);

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager!=null) {
            inputMethodManager.viewClicked(this);
        }

        // Focusability in touch mode lets this view take focus and receive the key events handled
        // in onKeyDown.
        setFocusableInTouchMode(true);
        setFocusable(true);
        requestFocus();
        requestFocusFromTouch();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int defaultWidth = getDefaultWidth();
        int defaultHeight = getDefaultHeight();

        switch (widthSpecMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // The wrap-content width is count * boxWidth, which is 0 unless an earlier EXACTLY
                // pass has already set boxWidth.
                widthSize = getDefaultWidth();
                break;
            case MeasureSpec.EXACTLY:
                if (boxType == BoxType.BOX) {
                    // Box layout: one interval of margin on each side, and the rest split evenly.
                    // With a width of 400, an interval of 20 and 4 slots, (400 - 40) / 4 = 90.
                    boxWidth = (widthSize - boxInterval * 2) / count;
                } else {
                    // Underline layout: a gap before each slot plus one after the last. With a
                    // width of 400, an interval of 20 and 4 slots, (400 - 5 * 20) / 4 = 75.
                    boxWidth = (widthSize - (count + 1) * boxInterval) / count;
                }
                break;
            default:
                widthSize = defaultWidth;
                break;
        }
        switch (heightSpecMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                heightSize = getDefaultHeight();
                break;
            case MeasureSpec.EXACTLY:
                // The exact height becomes boxHeight, which drawFrame uses for the underline
                // position and the divider length.
                boxHeight = heightSize;
                break;
            default:
                heightSize = defaultHeight;
                break;
        }

        setMeasuredDimension(widthSize,heightSize);
    }

    private int getDefaultWidth(){
        return count * boxWidth;
    }

    private int getDefaultHeight(){
        return boxHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFrame(canvas);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        if (textBaseY == 0) {
            // Centres the font's full top-to-bottom height vertically. For height 100, top -20 and
            // bottom 5, textHeight is 25 and the baseline is 100 - 37.5 - 5 = 57.5, so the glyph
            // box spans 37.5 to 62.5.
            textBaseY = getHeight() - (getHeight() - textHeight) / 2 - fm.bottom;
        }
        // 文字baseline
        int y = (int) textBaseY;
        if(!TextUtils.isEmpty(currentNumber)) {
            // Trims anything past count before drawing, so indexing stays within the slot
            // positions.
            if (currentNumber.length() > count) {
                currentNumber.delete(count, currentNumber.length());
            }
            switch (boxType) {
                case BoxType.UNDERLINE:
                    for (int i = 0; i < currentNumber.length(); i++) {
                        char content = 0;
                        // TEXT draws the digit and PASSWORD draws its '*'; any other inputType
                        // leaves char 0.
                        switch (inputType) {
                            case CodeInputType.TEXT:
                                content = currentNumber.charAt(i);
                                break;
                            case CodeInputType.PASSWORD:
                                content = currentNumberPassword.charAt(i);
                                break;
                        }
                        textPaint.setColor(textColor);
                        // Midpoint of underline slot i. With width 75 and interval 20, slot 1
                        // gives 37 + 75 + 40 = 152, inside its segment from 115 to 190.
                        canvas.drawText("" + content, boxWidth / 2 + boxWidth * i + boxInterval * (i + 1), y, textPaint);
                    }
                    break;

                case BoxType.BOX:
                    for (int i = 0; i < currentNumber.length(); i++) {
                        char text = 0;
                        switch (inputType) {
                            case CodeInputType.TEXT:
                                text = currentNumber.charAt(i);
                                break;
                            case CodeInputType.PASSWORD:
                                text = currentNumberPassword.charAt(i);
                                break;
                        }
                        textPaint.setColor(textColor);
                        // In box layout there is a single left margin and the slots touch. With
                        // width 90 and interval 20, slot 2 gives 45 + 180 + 20 = 245.
                        canvas.drawText("" + text, boxWidth / 2 + boxWidth * i + boxInterval, y, textPaint);
                    }
                    break;
            }
        }else {
            if (!TextUtils.isEmpty(textHint)) {
                textPaint.setColor(getContext().getResources().getColor(R.color.hintColor));
                // The paint is centre-aligned, so offsetting by half the measured width starts the
                // hint exactly at the left margin boxInterval.
                canvas.drawText(textHint, textPaint.measureText(textHint) / 2 + boxInterval, y, textPaint);
            }
        }
    }

    private void drawFrame(Canvas canvas){
        if(isError){
            boxPaint.setColor(errColor);
        } else {
            boxPaint.setColor(boxColor);
        }
        switch (boxType){
            case BoxType.UNDERLINE:
                for (int i=0;i<count;i++){
                    // Segment i spans the same x range used for text slot i; it is drawn 2 pixels
                    // above boxHeight so the stroke stays inside the view.
                    canvas.drawLine(boxWidth*i+boxInterval*(i+1),boxHeight-2,boxWidth*(i+1)+boxInterval*(i+1),boxHeight-2,boxPaint);
                }
                break;

            case BoxType.BOX:
                // The outline is inset by boxInterval horizontally, with a corner radius of
                // boxInterval / 4 in integer division (20 gives 5). count - 1 dividers then split
                // it at multiples of boxWidth.
                canvas.drawRoundRect(new RectF(boxInterval,0,getWidth()-boxInterval, getHeight()),boxInterval/4,boxInterval/4,boxPaint);
                for (int i=1;i<count;i++){
                    canvas.drawLine(boxWidth*i+boxInterval,0,boxWidth*i+boxInterval,boxHeight,boxPaint);
                }
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Gaining window focus asks for the soft keyboard, so it shows without a tap when the
        // screen opens.
        if(hasWindowFocus){
            showInputMethod();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            showInputMethod();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delete removes the last character from both buffers, clears the error state, redraws and
        // notifies; with empty input, nothing changes.
        if(keyCode==KeyEvent.KEYCODE_DEL){
            if(currentNumber.length()>0) {
                currentNumber.deleteCharAt(currentNumber.length() - 1);
                currentNumberPassword.deleteCharAt(currentNumberPassword.length() - 1);
                isError=false;
                invalidate();
                if (textChangeListener != null) {
                    textChangeListener.OnTextChange(getCurrentNumber());
                }
            }
        } else if ( keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            if (currentNumber.length() < count) {
                currentNumber.append(keyCode - KeyEvent.KEYCODE_0);
                currentNumberPassword.append('*');
                invalidate();
                if (textChangeListener != null) {
                    textChangeListener.OnTextChange(getCurrentNumber());
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Requests a numeric keyboard layout from the input method.
        outAttrs.inputType = EditorInfo.TYPE_CLASS_NUMBER;
        return super.onCreateInputConnection(outAttrs);
    }

    public String getCurrentNumber(){
        return currentNumber.toString();
    }

    public int getCurrentCount() {
        return count;
    }

    /**
     * Clears both buffers, then truncates the input to count, so "12345" with count 4 stores
     * "1234" with four '*'. The text-change listener is not called here.
     */
    public void setCurrentNumber(String number){
        isError = false;
        if(!TextUtils.isEmpty(currentNumber)) {
            currentNumber.delete(0, currentNumber.length());
        }
        currentNumberPassword.setLength(0);
        if(!TextUtils.isEmpty(number)) {
            if (number.length() > count) {
                number = number.substring(0, count);
            }
            currentNumber.append(number);
            // 每位数字对应一个掩码字符
            for (int i = 0; i < number.length(); i++) {
                currentNumberPassword.append("*");
            }
        }

        // invalidate is posted to the view's message queue so the redraw happens on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });

    }

    private static class BoxType{
        public static final int UNDERLINE = 0;
        public static final int BOX = 1;
    }

    private static class CodeInputType{
        public static final int TEXT = 0;
        public static final int PASSWORD = 1;
    }

    public void setTextHint(String textHint) {
        this.textHint = textHint;
    }

    private void showInputMethod(){
        // The input method is shown after a 100ms delay, and showSoftInput runs only while the
        // manager reports itself active.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if( inputMethodManager == null ){
                    return;
                }
                // Reports the view to the manager before asking it to show, matching the call made
                // in init.
                inputMethodManager.viewClicked(CodeView.this);
                if(inputMethodManager.isActive()) {
                    inputMethodManager.showSoftInput(CodeView.this, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        },100);
    }

    /**
     * Posted so that hiding runs on the UI thread after pending work, using this view's window
     * token.
     */
    public void closeInputMethod() {
        post(new Runnable() {
            @Override
            public void run() {
                //隐藏键盘
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Makes drawFrame use errColor. Typing digits keeps the error colour; only a delete or
     * setCurrentNumber clears it.
     */
    public void inputError(){
        isError=true;
        invalidate();
    }
}
