/*
 * Shows an update prompt with a title, a message, cancel and confirm buttons, and a progress bar.
 * Setters store their value and touch views only once onCreate has bound them. onCreate replays
 * the stored title, message, button texts and max. Buttons are shown only for non-null text, the
 * bar only when max is above zero, and taps go to an OnUpdateClickListener without closing the
 * dialog. setProgress, showCancelButton and showCancelConfirm are not stored, so they only take
 * effect after the dialog has been created.
 */
package kelvin.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kelvin.views.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    public UpdateDialog(@NonNull Context context) {
        super(context, R.style.alert_dialog);
    }

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);

        titleTV = (TextView) findViewById(R.id.updateDialog_title_TV);
        msgTV = (TextView) findViewById(R.id.updateDialog_message_TV);
        cancelConfirmLL = (LinearLayout) findViewById(R.id.updateDialog_LL);
        cancelBT = (Button) findViewById(R.id.updateDialog_cancel_BT);
        lineV = (View) findViewById(R.id.updateDialog_line_V);
        confirmBT = (Button) findViewById(R.id.updateDialog_confirm_BT);
        progress = (ProgressBar) findViewById(R.id.updateDialog_PB);

        cancelBT.setOnClickListener(this);
        confirmBT.setOnClickListener(this);

        // Replays cached values; a null cancel or confirm text hides that button at this point.
        setTitle(titleText);
        setMessage(messageText);
        setCancelText(cancelText);
        setConfirmText(confirmText);

        // max defaults to 0, so the progress bar stays hidden unless setMax was given a positive
        // value before creation.
        setMax(max);
    }

    //标题
    private TextView titleTV;
    //提示信息
    private TextView msgTV;
    //取消按钮
    private Button cancelBT;
    //按钮之间的分割线
    private View lineV;
    //确定按钮
    private Button confirmBT;
    private LinearLayout cancelConfirmLL;
    //监听器
    private OnUpdateClickListener listener;

    private ProgressBar progress;

    private String titleText;
    private String messageText;
    private String cancelText;
    private String confirmText;
    private int max;

    //是否显示确定
    private boolean showConfirm;

    /**
     * A null title leaves the view unchanged; this setter never hides the title row.
     */
    public UpdateDialog setTitle(@NonNull String titleText) {
        this.titleText = titleText;
        if (titleTV != null && this.titleText != null) {
            titleTV.setText(this.titleText);
        }
        return this;
    }

    /**
     * The message is written as the TextView's hint; null leaves the view unchanged and visible.
     */
    public UpdateDialog setMessage(@NonNull String message) {
        this.messageText = message;
        if (msgTV != null && this.messageText != null) {
            msgTV.setHint(this.messageText);
        }
        return this;
    }

    public UpdateDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        if (cancelBT != null && this.cancelText != null) {
            cancelBT.setText(this.cancelText);
        }
        this.showCancelButton(this.cancelText != null);
        return this;
    }

    /**
     * Visibility is not cached, so when the dialog is created, onCreate's setCancelText call
     * decides it again from cancelText.
     */
    public UpdateDialog showCancelButton(boolean show) {
        if (cancelBT != null) {
            cancelBT.setVisibility(show ? View.VISIBLE : View.GONE);
            lineV.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public UpdateDialog setOnUpdateClickListener(OnUpdateClickListener listener) {
        this.listener = listener;
        return this;
    }

    public UpdateDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (confirmBT != null && this.confirmText != null) {
            confirmBT.setText(this.confirmText);
        }
        this.showConfirmButton(this.confirmText != null);
        return this;
    }

    public UpdateDialog showConfirmButton(boolean show) {
        this.showConfirm = show;
        if (confirmBT != null) {
            confirmBT.setVisibility(showConfirm ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Visibility follows the sign of max. For example, setMax(100) shows the bar with a range up
     * to 100, while setMax(0) or a negative value hides it.
     */
    public void setMax(int max) {
        this.max = max;
        if (progress != null) {
            progress.setVisibility(max > 0 ? View.VISIBLE : View.GONE);
            progress.setMax(max);
        }
    }

    /**
     * The value is not cached, so a call made before onCreate has bound the bar is dropped. Once
     * bound, the value is measured against the max set by setMax.
     */
    public void setProgress(int progress) {
        if (this.progress != null) {
            this.progress.setProgress(progress);
        }
    }

    /**
     * Hides or shows the whole button row at once, separately from each button's own visibility.
     * Like setProgress, it does nothing before the dialog is created.
     */
    public void showCancelConfirm(boolean show) {
        if (cancelConfirmLL != null) {
            cancelConfirmLL.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Neither branch dismisses the dialog; the listener has to do that if needed, and without a
     * listener a tap does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.updateDialog_cancel_BT) {
            if (listener != null) {
                listener.onCancelClick(this);
            }
        } else if (v.getId() == R.id.updateDialog_confirm_BT) {
            if (listener != null) {
                listener.onConfirmClick(this);
            }
        }
    }

    public interface OnUpdateClickListener {

        void onCancelClick(UpdateDialog dialog);

        void onConfirmClick(UpdateDialog dialog);
    }
}
