/*
 * Presents a four-digit code entry popup centred over a host activity and dims the activity while
 * it shows. showPopwindow toggles it: showing sets window alpha to 0.4 and toggles the soft
 * keyboard, while hiding hides the keyboard and restores alpha 1. Whenever the CodeView holds
 * exactly four characters, the code goes to CodeListener. The caller can answer with codeError,
 * which shows a hint and, through the handler, clears hint and input two seconds later.
 * setCodeListener must be called before any typing, since it supplies the listener and also wires
 * the cancel button and dismiss handling.
 */
package net.brarinia.courier.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.Timer;
import java.util.TimerTask;

import kelvin.views.CodeView;

public class CodePopupWindow extends PopupWindow implements View.OnClickListener{

    /**
     * Host activity whose window alpha is changed on show and dismiss.
     */
    private Activity context;
    /**
     * Anchor passed to showAtLocation; with centre gravity only its window matters.
     */
    private View contentView;
    private CodeListener codeListener;
    private TextView hintErrorTV;
    private CodeView mCodeView;
    private LinearLayout codeLL;
    private Button cancelBT;
    private View viewGroup;

    @SuppressLint("WrongConstant")
    public CodePopupWindow(Activity context, View contentView){
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        this.context = context;
        this.contentView = contentView;
        viewGroup = LayoutInflater.from(context).inflate(R.layout.pop_code, null);
        setContentView(viewGroup);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // PopupWindow needs a background drawable on older platform versions for outside touches
        // and the back key to dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        // On ACTION_UP, a tap above the top or below the bottom of pop_code_LL toggles the popup
        // closed. With the box spanning y 600 to 900, a tap at y 300 dismisses and a tap at y 700
        // does nothing. Returning true consumes every touch on the root.
        viewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int height = viewGroup.findViewById(R.id.pop_code_LL).getTop();
                int bottom = viewGroup.findViewById(R.id.pop_code_LL).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom) {
                        showPopwindow();
                    }
                }
                return true;
            }
        });
        hintErrorTV = viewGroup.findViewById(R.id.code_hintError_TV);
        mCodeView = viewGroup.findViewById(R.id.popCode_CV);
        cancelBT = viewGroup.findViewById(R.id.code_cancel_BT);
        // Focus goes to the code view so the keyboard shown later types into it.
        mCodeView.requestFocus();
        //验证码输入监听
        mCodeView.addOnTextChangeListener(new CodeView.OnTextChangeListener() {
            @Override
            public void OnTextChange(String content) {
                // Fires only at exactly four characters; shorter or empty content is ignored, and
                // codeListener is used without a null check.
                if (!TextUtils.isEmpty(content)) {
                    if (content.length() == 4) {
                        codeListener.code(content);
                    }
                }
            }
        });
    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.code_cancel_BT:
                showPopwindow();
                break;
        }
    }

    /**
     * The cancel click and dismiss handling are attached here rather than in the constructor.
     * Without this call the popup ignores cancel and stays dimmed after an outside-touch or back
     * dismissal.
     */
    public void setCodeListener(CodeListener listener){
        this.codeListener=listener;
        cancelBT.setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = context.getWindow().getAttributes();
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
            }
        });
    }

    public interface CodeListener{
        void code(String code);
    }

    private int codes[] = new int[4];
    /**
     * Created with no Looper argument, so it binds to the thread that builds the popup. Message 1
     * clears the hint and the entered digits.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                hintErrorTV.setText("");
                mCodeView.setCurrentNumber("");
            }
        }
    };


    /**
     * The 2000 ms delayed message is what later resets the view; calling this again within that
     * time queues another clear.
     */
    public void codeError(String hint){
        hintErrorTV.setText(hint);
        mCodeView.inputError();
        handler.sendEmptyMessageDelayed(1, 2000);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCodeView.setCurrentNumber("");
            }

        }, 2000);
        timer.cancel();
    }

    /**
     * 显示或隐藏弹窗
     * 位于屏幕正中
     */
    public void showPopwindow() {
        // The same attribute object is modified in either branch and written back once at the end.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        if (isShowing()) {
            toggleHideSoftInput(true);
            dismiss();
            params.alpha = 1f;
        } else {
            showAtLocation(contentView, Gravity.CENTER, 0, 0);
            params.alpha = 0.4f;
            toggleHideSoftInput(false);
        }
        context.getWindow().setAttributes(params);
    }

    /**
     * true hides the keyboard using the cancel button's window token. false toggles it, so the
     * result depends on whether it is already shown.
     */
    private void toggleHideSoftInput(boolean visible) {
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible && imm != null) {
            imm.hideSoftInputFromWindow(cancelBT.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (imm != null) {
            imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
