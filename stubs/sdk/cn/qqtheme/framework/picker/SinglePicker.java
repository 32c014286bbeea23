// Stand-in for WheelPicker (not served by any registry): only the members this project calls.
// show() opens an AlertDialog listing the items (toString()); the submit button reports the checked one.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a plain AlertDialog list with single-choice items, unlike WheelPicker's scrolling wheel
 * popup, and the values given to setOffset and setTextSize are only stored, with nothing reading
 * them.
 */
public class SinglePicker<T> {
    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }

    protected final Activity activity;
    protected final List<T> items;
    private int offset;
    private int textSize;
    private CharSequence cancelText = "Cancel";
    private CharSequence submitText = "OK";
    private int selectedIndex;
    private OnItemPickListener<T> onItemPickListener;

    public SinglePicker(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items == null ? new ArrayList<T>() : new ArrayList<>(items);
    }

    public void setOffset(int offset) { this.offset = offset; }

    public void setTextSize(int textSize) { this.textSize = textSize; }

    public void setCancelText(CharSequence text) { this.cancelText = text; }

    public void setSubmitText(CharSequence text) { this.submitText = text; }

    public void setSelectedItem(T item) {
        int i = items.indexOf(item);
        if (i >= 0) selectedIndex = i;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) { this.onItemPickListener = listener; }

    /** Called with the submitted index; OptionPicker reports through its own listener too. */
    protected void onSubmit(int index) {
        if (onItemPickListener != null) onItemPickListener.onItemPicked(index, items.get(index));
    }

    public void show() {
        if (items.isEmpty()) return;
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        final int[] checked = {Math.min(selectedIndex, labels.length - 1)};
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(labels, checked[0], (dialog, which) -> checked[0] = which)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(submitText, (dialog, which) -> {
                    selectedIndex = checked[0];
                    onSubmit(checked[0]);
                })
                .show();
    }
}
