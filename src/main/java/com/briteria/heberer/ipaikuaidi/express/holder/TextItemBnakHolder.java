/*
 * Keeps the text view and the image view of one row, each found once by id. The generic
 * findViewById return type is inferred from each field's type, so no cast is written.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

public class TextItemBnakHolder {
    private TextView textView;
    //图片
    private ImageView bankImg;

    public TextItemBnakHolder(View view) {
        textView = view.findViewById(R.id.text_bank);
        bankImg = view.findViewById(R.id.img_bank);
    }

    public ImageView getBankImg() {
        return bankImg;
    }

    public TextView getTextView() {
        return textView;
    }
}
