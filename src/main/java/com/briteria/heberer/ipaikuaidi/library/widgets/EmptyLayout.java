/*
 * Builds a grey "no data" label, centres it over the activity's content frame and hands it to the
 * list as its empty view. The list then shows or hides the label as its adapter becomes empty or
 * filled.
 */
package com.briteria.heberer.ipaikuaidi.library.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 描述：列表的空数据提示。提示文字居中覆盖在页面内容上，并设为列表的 EmptyView（列表无数据时自动显示）
 */
public class EmptyLayout {

    private final TextView emptyView;

    public EmptyLayout(Activity activity, AbsListView listView) {
        emptyView = new TextView(activity);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(Color.GRAY);
        emptyView.setTextSize(15);
        emptyView.setText("暂无数据");
        // Starts hidden; once setEmptyView runs, the list shows the label whenever it has no
        // adapter or an empty one.
        emptyView.setVisibility(View.GONE);
        // Needs the content frame to exist, so construct this after setContentView.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        listView.setEmptyView(emptyView);
    }

    public void setEmptyMessage(String message) {
        emptyView.setText(message);
    }

    /**
     * 显示空数据提示
     */
    public void showEmpty() {
        // Forces the label visible; the list may hide it again on its next adapter change.
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 点击空数据提示（如重新加载）
     */
    public void setOnClickListener(View.OnClickListener listener) {
        emptyView.setOnClickListener(listener);
    }
}
