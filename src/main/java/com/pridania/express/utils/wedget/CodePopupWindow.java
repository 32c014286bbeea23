/*
 * A subclass that adds nothing to the courier CodePopupWindow. Its single constructor hands the
 * activity and content view to the parent unchanged.
 */
package com.pridania.express.utils.wedget;

import android.app.Activity;
import android.view.View;

/**
 * 取件码输入弹窗（4位），同 net.brarinia.courier.ui.widget.CodePopupWindow：
 * setCodeListener、showPopwindow（显示/隐藏）、codeError
 */
public class CodePopupWindow extends net.brarinia.courier.ui.widget.CodePopupWindow {

    public CodePopupWindow(Activity context, View contentView) {
        super(context, contentView);
    }
}
