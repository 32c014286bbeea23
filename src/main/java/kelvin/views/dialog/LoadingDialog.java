/*
 * Wraps a cancelable, styled Dialog that shows either a progress spinner or a status text. show()
 * resets the spinner and drops any pending delayed close. setStatus swaps in the text, and the
 * delayed variants post a close on a Handler that is created on first use. The view references are
 * taken once in the constructor and shared by every method.
 */
package kelvin.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kelvin.views.R;

/**
 * <b>加载中提示Dialog</b>
 * 请求数据时执行show()方法，完成后执行cancel()或dismiss()方法；
 * 需要显示提示信息时执行setStatus(message, time)方法，显示信息后延迟取消Dialog。
 */
public class LoadingDialog {

    //Dialog
    private Dialog loadingDialog;

    //显示ProgressBox或TextView,提示错误时，显示TextView
    private LinearLayout statusLL;

    //ProgressBar
    private ProgressBar dialogToastPB;

    //TextView提示错误
    private TextView statusTV;

    //延迟取消Dialog的Handler
    private Handler cancelHandler;

    /**
     * 创建加载Dialog
     */
    public LoadingDialog(Context context) {
        loadingDialog = createLoadingDialog(context);//得到加载view
    }

    /**
     * 得到自定义的ProgressDialog
     *
     * @param context 上下文
     * @return Dialog
     */
    private Dialog createLoadingDialog(Context context) {
        // 加载布局
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_toast, null);
        statusLL = (LinearLayout) v.findViewById(R.id.dialogToast_status_LL);
        dialogToastPB = (ProgressBar) v.findViewById(R.id.dialogToast_PB);
        statusTV = (TextView) v.findViewById(R.id.dialogToast_status_TV);
        // 创建自定义样式dialog
        loadingDialog = new Dialog(context, R.style.loading_dialog);
        // 可以用"返回键"取消
        loadingDialog.setCancelable(true);
        // 设置布局
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }

    public boolean isShowing() {
        if (loadingDialog != null) {
            return loadingDialog.isShowing();
        }

        return false;
    }

    /**
     * 执行显示Dialog操作！
     */
    public void show() {
        // Dropping queued callbacks stops a close scheduled by an earlier setStatus(message, time)
        // or cancel() from closing this new showing.
        if (cancelHandler != null) {
            cancelHandler.removeCallbacksAndMessages(null);
        }
        statusLL.setVisibility(View.INVISIBLE);
        dialogToastPB.setVisibility(View.VISIBLE);
        loadingDialog.show();
    }

    /**
     * 显示提示信息，隐藏进度条
     *
     * @param message 是为显示内容
     */
    public void setStatus(String message) {
        statusTV.setText(message);
        statusLL.setVisibility(View.VISIBLE);
        dialogToastPB.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示提示信息，延迟后自动取消
     *
     * @param message 是为显示内容
     * @param time    延迟时间(毫秒)
     */
    public void setStatus(String message, long time) {
        // The text appears at once and the close happens after time milliseconds. For example,
        // setStatus("x", 2000) shows "x" and closes the dialog about two seconds later unless
        // show() is called first.
        setStatus(message);
        cancelDelayed(time);
    }

    /**
     * 显示提示信息，延迟后取消Dialog
     */
    public void cancelDelayed(String message, long time) {
        setStatus(message, time);
    }

    /**
     * 启动延迟后取消显示Dialog！
     */
    public void cancel() {
        // Closes after a 100 ms delay rather than at once; a show() within that window removes the
        // pending close.
        cancelDelayed(100);
    }

    public void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 启动延迟后取消显示Dialog！
     *
     * @param time 延迟时间(毫秒)
     */
    private void cancelDelayed(long time) {
        // The Handler is bound to the looper of the thread that first calls this, so that first
        // call has to come from a thread with a looper, normally the main thread.
        if (cancelHandler == null) {
            cancelHandler = new Handler();
        }
        cancelHandler.postDelayed(new Runnable() {
            public void run() {
                // The showing check makes a late callback do nothing after dismiss(). The views
                // are left in status mode, which show() resets before the next display.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                    statusLL.setVisibility(View.VISIBLE);
                    dialogToastPB.setVisibility(View.INVISIBLE);
                }
            }
        }, time);
    }
}
