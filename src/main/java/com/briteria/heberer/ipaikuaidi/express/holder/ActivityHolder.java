/*
 * Looks up the item's image view once in the constructor and hands it out through getImg.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.ImageView;

import com.briteria.heberer.ipaikuaidi.express.R;

public class ActivityHolder {
	private ImageView img;

	public ActivityHolder(View view) {
		img = (ImageView) view.findViewById(R.id.img_item);
	}

	public ImageView getImg() {
		return img;
	}
}
