/*
 * Carries the context and a view type for one row's menu; viewType stays 0 until setViewType is
 * called, and the object is handed back to menu-click listeners.
 */
package com.briteria.heberer.ipaikuaidi.express.view.swipemenulistview;

import android.content.Context;

/**
 * 列表一行左滑后露出的菜单，用于 SwipeMenuListView.OnMenuItemClickListener 回调
 */
public class SwipeMenu {
    private Context context;
    private int viewType;

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
