// Stand-in for WheelPicker (not served by any registry): a SinglePicker over strings with its own listener.
package cn.qqtheme.framework.picker;

import android.app.Activity;

import java.util.Arrays;

public class OptionPicker extends SinglePicker<String> {
    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, String[] items) {
        super(activity, Arrays.asList(items == null ? new String[0] : items));
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) { this.onOptionPickListener = listener; }

    @Override
    protected void onSubmit(int index) {
        super.onSubmit(index);
        if (onOptionPickListener != null) onOptionPickListener.onOptionPicked(index, items.get(index));
    }
}
