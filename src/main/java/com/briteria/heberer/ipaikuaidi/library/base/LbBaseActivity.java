/*
 * Base for portrait, title-less activities that register with AppManager and get xUtils view
 * injection, with subclasses filling the header and body. onCreate fixes the order: the window
 * feature before super.onCreate, then registration, injection, initHead and initView, so the
 * subclass hooks can already use injected views. The helpers fill a shared title bar whose layout
 * must contain content_title, left_btn and right_btn. setLeftBack wires the left button to hide
 * the keyboard and then close the top activity through AppManager.
 */
package com.briteria.heberer.ipaikuaidi.library.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.library.R;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;

import info.hoang8f.widget.FButton;

import org.xutils.x;

public abstract class LbBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so it comes before
        // super.onCreate and injection.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // This removes the window background drawable, so the layout must paint its own
        // background.
        this.getWindow().setBackgroundDrawable(null);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        AppManager.getInstance().addActivity(this);

        // Injection runs before initHead and initView so both hooks see the content view and
        // injected fields.
        x.view().inject(this);

        initHead();
        initView();
    }


    /**
     * getCurrentFocus is null when nothing has focus; the resulting exception is swallowed, so the
     * call does nothing then.
     */
    protected void hideKeyboard() {
        try {
            //隐藏软键盘
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    /**
     * This throws if the layout lacks content_title, since findViewById then returns null, and it
     * also throws if title is null.
     */
    public void setTitle(String title) {
        TextView title_textview = (TextView) findViewById(R.id.content_title);
        title_textview.setVisibility(View.VISIBLE);
        title_textview.setText(title.toString());
    }

    @Override
    public void setTitle(int title_id) {
        setTitle(getResources().getString(title_id));
    }

    /**
     * The left button shows the return icon with empty text, and a click hides the keyboard before
     * closing the top activity.
     */
    public void setLeftBack() {
        setLeftBtn(R.id.left_btn, R.drawable.icon_return, "",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideKeyboard();
                        AppManager.getInstance().killTopActivity();
                    }
                });
    }

    public void setRightBtn(int imgResId, String content,
                            View.OnClickListener click) {
        setRightBtn(R.id.right_btn, imgResId, content, click);
    }

    /**
     * The image sits right of the text and needs explicit bounds, because setCompoundDrawables
     * draws nothing without them. imgResId 0 clears any image, and null content shows empty text.
     */
    public void setRightBtn(int resId, int imgResId, String content,
                            View.OnClickListener click) {
        FButton rightBtn = (FButton) findViewById(resId);
        rightBtn.setVisibility(View.VISIBLE);
        if (imgResId != 0) {
            Drawable nav_up = getResources().getDrawable(imgResId);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                    nav_up.getMinimumHeight());
            rightBtn.setCompoundDrawables(null, null, nav_up, null);
        } else {
            rightBtn.setCompoundDrawables(null, null, null, null);
        }
        if (content == null) {
            rightBtn.setText("");
        } else {
            rightBtn.setText(content);
        }
        rightBtn.setOnClickListener(click);
    }

    /**
     * This mirrors setRightBtn but puts the image left of the text; the button is made visible
     * even when the image and text are both empty.
     */
    public void setLeftBtn(int resId, int imgResId, String content,
                           View.OnClickListener click) {
        FButton rightBtn = (FButton) findViewById(resId);
        rightBtn.setVisibility(View.VISIBLE);
        if (imgResId != 0) {
            Drawable nav_up = getResources().getDrawable(imgResId);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                    nav_up.getMinimumHeight());
            rightBtn.setCompoundDrawables(nav_up, null, null, null);
        } else {
            rightBtn.setCompoundDrawables(null, null, null, null);
        }
        if (content == null) {
            rightBtn.setText("");
        } else {
            rightBtn.setText(content);
        }
        rightBtn.setOnClickListener(click);
    }

    /**
     * Called from onCreate after injection; subclasses fill in the title bar here.
     */
    protected abstract void initHead();

    /**
     * Called right after initHead to set up the rest of the screen.
     */
    protected abstract void initView();
}
