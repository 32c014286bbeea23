/*
 * Holds the status and time TextViews of one tracking row, looked up once from the row view so an
 * adapter can fill them without searching again.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

/**
 * 物流跟踪的一行：状态描述和时间
 */
public class WuliuItemHolder {
    private TextView status;
    private TextView time;

    public WuliuItemHolder(View view) {
        status = (TextView) view.findViewById(R.id.wuliuItem_status_TV);
        time = (TextView) view.findViewById(R.id.wuliuItem_time_TV);
    }

    public TextView getStatus() {
        return status;
    }

    public TextView getTime() {
        return time;
    }
}
