/*
 * Finds a menu entry's icon and label once in the constructor, so an adapter can reuse them
 * without repeated findViewById calls.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

public class MenuItemHolder {
	private ImageView menuImg;
	private TextView menuName;
	
	public MenuItemHolder(View view) {
		menuImg = (ImageView) view.findViewById(R.id.menu_img);
		menuName = (TextView) view.findViewById(R.id.menu_name);
	}

	public ImageView getMenuImg() {
		return menuImg;
	}

	public TextView getMenuName() {
		return menuName;
	}
}
