/*
 * A NoScrollListView under its own name that adds nothing but the three view constructors, so it
 * too shows all rows at full height with no scrolling.
 */
package com.briteria.heberer.ipaikuaidi.library.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 描述：物流节点列表（时间轴），全部展开不滚动，节点样式由条目布局给出
 */
public class CustomNodeListView extends NoScrollListView {

    public CustomNodeListView(Context context) {
        super(context);
    }

    public CustomNodeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNodeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
