/*
 * A subclass that adds nothing to the kelvin popup. Its constructor forwards context, type, width
 * and height unchanged.
 */
package com.pridania.express.utils.wedget;

import android.content.Context;

/**
 * 网页长按图片的菜单（查看/保存图片），同 kelvin.views.ItemLongClickedPopWindow
 */
public class ItemLongClickedPopWindow extends kelvin.views.ItemLongClickedPopWindow {

    public ItemLongClickedPopWindow(Context context, int type, int width, int height) {
        super(context, type, width, height);
    }
}
