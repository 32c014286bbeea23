/*
 * Manages one overlay ImageView added directly to the WindowManager. createFloatView stores the
 * icons, builds the window params and adds the view. DragListener then moves the view by editing
 * the same params object and calling updateViewLayout, and removeView detaches it. A null
 * floatView marks "not shown", so creating after removing adds a fresh view, and a failed add
 * leaves it null for a later retry.
 */
package com.pridania.express.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.briteria.heberer.ipaikuaidi.express.activity.MainActivity;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;

/**
 * 悬浮窗：一个可拖动的图标浮在其它应用之上，松手后贴到最近的屏幕边，点一下回到主界面。
 * 需要悬浮窗权限（SYSTEM_ALERT_WINDOW）；没有权限时不显示。
 */
public class FloatViewPresenterImpl {
    private final String TAG = "悬浮窗";
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private ImageView floatView;
    private int normalResId, pressedResId, movingResId;

    public FloatViewPresenterImpl(Context context) {
        // Uses the application context so the overlay does not keep an activity alive; this is
        // also why openMain needs FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * @param normalResId  平时的图标
     * @param pressedResId 按下时的图标
     * @param movingResId  拖动时的图标
     */
    public void createFloatView(int normalResId, int pressedResId, int movingResId) {
        this.normalResId = normalResId;
        this.pressedResId = pressedResId;
        this.movingResId = movingResId;
        // The icons are stored before this check, so calling again while the view is shown swaps
        // the icons used on the next touch without adding a second view.
        if (floatView != null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            Log.w(TAG, "没有悬浮窗权限");
            return;
        }
        params = new WindowManager.LayoutParams();
        // From Android O on, apps must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input and focus stay with the window underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y plain pixel offsets from the screen corner, which the
        // drag and snap arithmetic relies on.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        // Starts at the left edge, a third of the way down, e.g. 640 on a screen 1920 pixels high.
        params.y = context.getResources().getDisplayMetrics().heightPixels / 3;

        floatView = new ImageView(context);
        floatView.setImageResource(normalResId);
        floatView.setOnTouchListener(new DragListener());
        try {
            windowManager.addView(floatView, params);
        } catch (Exception e) {
            Log.e(TAG, "添加悬浮窗失败", e);
            floatView = null;
        }
    }

    public void removeView() {
        if (floatView != null) {
            try {
                windowManager.removeView(floatView);
            } catch (Exception e) {
                Log.e(TAG, "移除悬浮窗失败", e);
            }
            // Cleared even when removal fails, so the next create starts over.
            floatView = null;
        }
    }

    /**
     * Brings the main screen to the front.
     */
    private void openMain() {
        Intent intent = new Intent(context, MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    private class DragListener implements View.OnTouchListener {
        private float downRawX, downRawY;
        private int startX, startY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Movement under this distance counts as a tap, not a drag.
            int slop = ViewConfiguration.get(context).getScaledTouchSlop();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Uses raw screen coordinates because the view moves under the finger, which
                    // would shift view-local coordinates.
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    moved = false;
                    floatView.setImageResource(pressedResId);
                    // DOWN must be consumed to receive the following MOVE and UP events.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    if (!moved && (Math.abs(dx) > slop || Math.abs(dy) > slop)) {
                        moved = true;
                        floatView.setImageResource(movingResId);
                    }
                    if (moved) {
                        // Example: a start of (0, 640) and a finger delta of (50, -30) puts the
                        // window at (50, 610).
                        params.x = startX + (int) dx;
                        params.y = startY + (int) dy;
                        windowManager.updateViewLayout(floatView, params);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    floatView.setImageResource(normalResId);
                    if (moved) {
                        // Snaps to the nearer side of the screen.
                        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                        // Compares the icon's centre with the middle of the screen. On a 1080-wide
                        // screen with a 120-wide icon, x 400 gives 460 < 540 and snaps to 0, while
                        // x 600 gives 660 and snaps to 960.
                        params.x = params.x + v.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - v.getWidth();
                        windowManager.updateViewLayout(floatView, params);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        openMain();
                    }
                    return true;
            }
            return false;
        }
    }
}
