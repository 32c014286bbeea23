/*
 * Caches three text views, one image view and two LinearLayouts of one row. The constructor looks
 * each one up once from the row's root, and the getters return them unchanged.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

public class ZhiNanCatlogHolder {
    private TextView tvNum, tvTitle, tvContent;
    private ImageView img;
    /**
     * Stored as LinearLayout, so callers get the containers themselves and their layout API rather
     * than a text value.
     */
    private LinearLayout lineContent, lineClick;

    /**
     * A missing id leaves the matching field null, and the getters return it without any check.
     */
    public ZhiNanCatlogHolder(View view){
        this.tvNum = (TextView)view.findViewById(R.id.tv_num);
        this.tvTitle = (TextView)view.findViewById(R.id.tv_title);
        this.tvContent = (TextView)view.findViewById(R.id.tv_content);
        img = (ImageView)view.findViewById(R.id.right_tip);
        lineContent = (LinearLayout)view.findViewById(R.id.line_content);
        lineClick = (LinearLayout)view.findViewById(R.id.line_click_to_line_content);
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public TextView getTvNum() {
        return tvNum;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public ImageView getImg() {
        return img;
    }

    public LinearLayout getLineContent() {
        return lineContent;
    }

    public LinearLayout getLineClick() {
        return lineClick;
    }
}
