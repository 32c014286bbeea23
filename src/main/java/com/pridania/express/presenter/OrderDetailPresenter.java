/*
 * Presenter for order details; editorOrder receives the clicked View.
 */
package com.pridania.express.presenter;

import android.view.View;

public interface OrderDetailPresenter {
    void editorOrder(View v);
}
