/*
 * Looks up a message row's title, body and creation-time text views once and returns them through
 * getters.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

/**
 * 消息
 *
 */
public class MessageItemHolder {
	private TextView tvTitle;
	private TextView tvMsg;
	private TextView tvCreatedAt;
	
	/**
	 * Lookup order has no effect; each field is tied to its own id.
	 */
	public MessageItemHolder(View view) {
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvCreatedAt = (TextView) view.findViewById(R.id.tv_created_at);
		tvMsg = (TextView) view.findViewById(R.id.tv_msg);
	}

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvCreatedAt() {
        return tvCreatedAt;
    }

    public TextView getTvMsg() {
        return tvMsg;
    }
}
