/*
 * Shows a themed prompt with an optional title, an optional message and up to two buttons, and
 * passes button taps to an OnHintClickListener. Setters can be called before or after the dialog
 * is shown. Each one stores its value in a field and updates the view only if onCreate has already
 * bound it. onCreate then replays the stored title, message and button texts once the layout is
 * inflated. A button is visible only when its text is non-null, the hint type only picks the
 * confirm button colour, and taps reach the listener without closing the dialog.
 */
package kelvin.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kelvin.views.R;

/**
 * <b>项目所需提示Dialog</b>
 */
public class HintDialog extends Dialog implements View.OnClickListener {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    /**
     * Source-retained, so lint can check that only the four constants above are given where this
     * annotation is used; it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {NORMAL_TYPE, ERROR_TYPE, SUCCESS_TYPE, WARNING_TYPE})
    @interface HintType {
    }

    /**
     * There is no setter for the type, and onCreate reads it once to colour the confirm button, so
     * it must be chosen here.
     */
    public HintDialog(@NonNull Context context, int hintType) {
        super(context, R.style.alert_dialog);
        this.hintType = hintType;
    }

    public HintDialog(@NonNull Context context) {
        this(context, NORMAL_TYPE);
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
    //提示类型
    @HintType
    private int hintType;

    //监听器
    private OnHintClickListener listener;

    //Dialog标题
    private String titleText;

    //Dialog提示信息
    private String messageText;

    //取消按钮显示的信息
    private String cancelText;

    //确定按钮显示的信息
    private String confirmText;

    //是否显示取消按钮
    private boolean showCancel;

    //是否显示确定
    private boolean showConfirm;

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint);

        // These lookups are what the null checks in every setter test; before onCreate runs they
        // are all null, so setters only cache their arguments.
        titleTV = (TextView) findViewById(R.id.hintDialog_title_TV);
        msgTV = (TextView) findViewById(R.id.hintDialog_message_TV);
        cancelBT = (Button) findViewById(R.id.hintDialog_cancel_BT);
        lineV = (View) findViewById(R.id.hintDialog_line_V);
        confirmBT = (Button) findViewById(R.id.hintDialog_confirm_BT);

        cancelBT.setOnClickListener(this);
        confirmBT.setOnClickListener(this);

        switch (hintType) {
            case SUCCESS_TYPE:
                break;
            case WARNING_TYPE:
                break;
            case NORMAL_TYPE:
            case ERROR_TYPE:
                break;
            default:
                break;
        }
        // WARNING_TYPE gets the warning colour; every other value, including NORMAL_TYPE,
        // ERROR_TYPE, SUCCESS_TYPE and any unlisted int, gets orange.
        confirmBT.setTextColor(
                hintType == WARNING_TYPE ? getContext().getResources().getColor(R.color.warning)
                        : getContext().getResources().getColor(R.color.orange)
        );

        // Replays values cached by setters called earlier. Because setCancelText and
        // setConfirmText derive visibility from their text, a null text here hides that button
        // even if showCancelButton(true) or showConfirmButton(true) was called before creation.
        setTitle(titleText);
        setMessage(messageText);
        setCancelText(cancelText);
        setConfirmText(confirmText);
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
    }

    @CallSuper
    @Override
    protected void onStop() {
        super.onStop();
    }

    @NonNull
    @Override
    public Bundle onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * A null or empty title hides the title view instead of leaving a blank row. For example,
     * setTitle("") sets the view to GONE, and a later non-empty title makes it VISIBLE again.
     */
    public HintDialog setTitle(@NonNull String titleText) {
        this.titleText = titleText;
        if (titleTV != null && !TextUtils.isEmpty(titleText)) {
            titleTV.setText(this.titleText);
            titleTV.setVisibility(View.VISIBLE);
        } else if(titleTV != null){
            titleTV.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * The colour is applied only if the view already exists and is not cached. When this is called
     * before the dialog is created, only the text is kept and replayed by onCreate.
     */
    public HintDialog setTitle(@NonNull String titleText, @ColorRes int color) {
        if(titleTV != null){
            titleTV.setTextColor(getContext().getResources().getColor(color));
        }
        return setTitle(titleText);
    }

    public HintDialog setTitle(@StringRes int resId, @ColorRes int color) {
        return setTitle(getContext().getString(resId), color);
    }

    /**
     * Null hides the confirm button and keeps its previous label; any non-null string, even an
     * empty one, sets the label and shows the button.
     */
    public HintDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (confirmBT != null && confirmText != null) {
            confirmBT.setText(confirmText);
        }
        this.showConfirmButton(confirmText != null);
        return this;
    }

    public HintDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        if (cancelBT != null && cancelText != null) {
            cancelBT.setText(cancelText);
        }
        this.showCancelButton(cancelText != null);
        return this;
    }


    /**
     * The message goes in as the TextView's hint, not its text, which is why show() colours it
     * with setHintTextColor. Null hides the view, while an empty string still shows it.
     */
    public HintDialog setMessage(String messageText) {
        this.messageText = messageText;
        if (msgTV != null && this.messageText != null) {
            msgTV.setHint(this.messageText);
            msgTV.setVisibility(View.VISIBLE);
        } else if (msgTV != null) {
            msgTV.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * The divider line follows the cancel button, so when only the confirm button is shown no
     * separator remains.
     */
    public HintDialog showCancelButton(boolean show) {
        this.showCancel = show;
        if (cancelBT != null) {
            cancelBT.setVisibility(showCancel ? View.VISIBLE : View.GONE);
            lineV.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public HintDialog showConfirmButton(boolean show) {
        this.showConfirm = show;
        if(confirmBT != null) {
            confirmBT.setVisibility(showConfirm ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @CallSuper
    @Override
    public void create() {
        super.create();
    }

    @Override
    public void show() {
        // The message colour depends on whether a title is set: textDark when the title is null or
        // empty, textColor otherwise. It is applied only when the message view exists.
        if (msgTV != null) {
            msgTV.setHintTextColor(TextUtils.isEmpty(titleText) ? getContext().getResources().getColor(R.color.textDark)
                    : getContext().getResources().getColor(R.color.textColor));
        }
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @CallSuper
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * The listener is only notified. Neither branch dismisses the dialog, and without a listener a
     * tap does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hintDialog_cancel_BT) {
            if (listener != null) {
                listener.onCancelClick(this);
            }
        } else if (id == R.id.hintDialog_confirm_BT) {
            if (listener != null) {
                listener.onConfirmClick(this);
            }
        }
    }

    /**
     * 设置点击按钮的监听器
     *
     * @param listener 监听器
     */
    public HintDialog setOnHintClickListener(OnHintClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnHintClickListener {

        void onCancelClick(HintDialog dialog);

        void onConfirmClick(HintDialog dialog);
    }
}
