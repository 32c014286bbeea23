package kelvin.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 长按网页弹出的菜单. For an image hit it offers R.id.item_longclicked_viewImage (查看图片) and
 * R.id.item_longclicked_saveImage (保存图片); callers reach them through getView and set their
 * own click listeners.
 */
public class ItemLongClickedPopWindow extends PopupWindow {

    private final View itemView;

    /**
     * @param type WebView.HitTestResult type the menu is for (5 is IMAGE_TYPE, the one menu there is)
     */
    public ItemLongClickedPopWindow(Context context, int type, int width, int height) {
        super(context);
        itemView = LayoutInflater.from(context).inflate(R.layout.popup_item_longclicked, null);
        setContentView(itemView);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transpant)));
        setAnimationStyle(R.style.popuPupwardAnimation);
    }

    /**
     * A view of the menu by id, or null if the menu has no such view.
     */
    public View getView(int id) {
        return itemView.findViewById(id);
    }
}
