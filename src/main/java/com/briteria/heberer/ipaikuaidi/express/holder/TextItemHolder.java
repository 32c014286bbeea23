/*
 * Holds the single text view found under the text_kg id, looked up once and returned unchanged.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

public class TextItemHolder {
    private TextView  textView;

    public TextItemHolder(View view) {
        textView = (TextView) view.findViewById(R.id.text_kg);
    }

    public TextView getTextView() {
        return textView;
    }
}
