/*
 * Wraps the library update dialog with an AlertDialog-style builder. The setters only record
 * title, message, button texts and listeners, and create() turns them into one dialog. Each button
 * calls its listener with the matching DialogInterface button constant, or dismisses the dialog if
 * no listener was given.
 */
package com.briteria.heberer.ipaikuaidi.express.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 版本更新对话框（kelvin.views.dialog.UpdateDialog），加上 AlertDialog 式的 Builder
 */
public class UpdateDialog extends kelvin.views.dialog.UpdateDialog {

    /**
     * Plain constructor; going through the Builder is what adds cancelable false and the click
     * handling.
     */
    public UpdateDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * Built lazily by create() and reused afterwards, so setter calls made after the first
         * create() do not reach it.
         */
        private UpdateDialog dialog;
        private String title;
        private String message;
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * 创建对话框；重复调用返回同一个对话框（可用 create().dismiss() 关闭它）
         */
        public UpdateDialog create() {
            if (dialog == null) {
                dialog = new UpdateDialog(context);
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setCancelText(negativeText);
                dialog.setConfirmText(positiveText);
                // Back and outside touches cannot close it, so the user must pick a button.
                dialog.setCancelable(false);
                dialog.setOnUpdateClickListener(new OnUpdateClickListener() {
                    @Override
                    public void onCancelClick(kelvin.views.dialog.UpdateDialog d) {
                        if (negativeListener != null) {
                            // The listener owns closing: the dialog stays open unless the listener
                            // dismisses it.
                            negativeListener.onClick(d, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            // Without a negative listener the cancel button just closes the
                            // dialog.
                            d.dismiss();
                        }
                    }

                    @Override
                    public void onConfirmClick(kelvin.views.dialog.UpdateDialog d) {
                        if (positiveListener != null) {
                            positiveListener.onClick(d, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            d.dismiss();
                        }
                    }
                });
            }
            return dialog;
        }
    }
}
