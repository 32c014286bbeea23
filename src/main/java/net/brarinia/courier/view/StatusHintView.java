/*
 * Adds to CourierDetailInterface a status shown as drawable resource id plus Spanned text, a
 * near-order prompt and failures.
 */
package net.brarinia.courier.view;

import android.support.annotation.DrawableRes;
import android.text.Spanned;

import net.brarinia.courier.inter.CourierDetailInterface;

public interface StatusHintView extends CourierDetailInterface {
    void showStatus(@DrawableRes int idRes, Spanned span);

    void  showNearOrder();


    void requestFail(int errorCode,String message);

}
