/*
 * Text view that paints a filled red triangle under a -45 degree rotation and then lets TextView
 * draw its text on top of it under the same rotation.
 */
package com.pridania.express.utils.wedget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RotateTextView extends AppCompatTextView {
    private String text = "新标签";

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //因为继承至TextView，所以不用再onDraw中调用drawText方法
        int w = getMeasuredWidth(); //获取控件宽度
        // Rotates the canvas by -45 degrees around the point (w, w), so both the triangle and the
        // text drawn by super.onDraw come out slanted.
        canvas.rotate(-45, w, w);
        //绘制一个红色三角形作为背景
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();

        // Triangle corners for w = 90 are (30, 30), (150, 30) and (90, 90); w / 3 is integer
        // division, so it truncates.
        path.moveTo(w / 3, w / 3);
        path.lineTo((int) (w * 1.67), (int) (w / 3));
        path.lineTo(w, w);

        path.close();
        canvas.drawPath(path, paint);
        // Called after the triangle is drawn, so the text lands on top of the red fill.
        super.onDraw(canvas);
    }

    public void setText(String text) {
        this.text = text;
        super.setText(text);

        this.invalidate();
    }
}
