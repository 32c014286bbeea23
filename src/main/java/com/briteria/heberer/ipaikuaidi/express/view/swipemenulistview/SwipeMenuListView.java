package com.briteria.heberer.ipaikuaidi.express.view.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可左滑出菜单的列表。没有设置菜单的行与普通 ListView 相同；菜单项点击通过 OnMenuItemClickListener 回调。
 */
public class SwipeMenuListView extends ListView {

    private OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Reports a tap on menu item index of the row at position; the listener's return value says
     * whether the menu should close.
     */
    protected boolean performMenuItemClick(int position, SwipeMenu menu, int index) {
        return onMenuItemClickListener == null || onMenuItemClickListener.onMenuItemClick(position, menu, index);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
