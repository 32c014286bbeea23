/*
 * Hosts a payment-code entry flow built from a list of fragments, which here holds one
 * PaymentCodeFragment of type 1. showFragment adds a fragment to the container the first time it
 * is shown, hides the previous one, shows the new one and records the visible index in oldIndex.
 * When the fragment reports a code, the code is returned to the caller under "paymentCode" with
 * result code 201.
 */
package net.brarinia.courier.ui.activity.purse;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;

import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.fragment.payment.PaymentCodeFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.act_payment_code)
public class PaymentCodeActivity extends BaseActivity implements PaymentCodeFragment.OnPaymentCodeListener {

    /**
     * -1 means nothing has been shown yet, and showFragment skips the hide step in that case.
     */
    private int oldIndex = -1;
    private ArrayList<Fragment> fragments;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initLayout() {
        setTitle(getResources().getString(R.string.payment_code));

        setBackLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back on the first fragment leaves the screen; on a later one it steps back one
                // fragment.
                if (oldIndex == 0) {
                    onBackPressed();
                } else {
                    showFragment(oldIndex - 1);
                }
            }
        });

        fragments = new ArrayList<>();
        PaymentCodeFragment paymentCodeFragment = new PaymentCodeFragment();
        paymentCodeFragment.setPaymentCodeType(1);
        paymentCodeFragment.setOnPaymentCodeListener(this);
        fragments.add(paymentCodeFragment);

        showFragment(0);
    }

    private void showFragment(int index) {
        // Each call commits separate transactions: first the add if needed, then the show or the
        // hide-and-show.
        if (!fragments.get(index).isAdded()) {  // 如果Fragment还没有added
            getFragmentManager().beginTransaction().add(R.id.act_payment_code_fl, fragments.get(index)).commit(); // 添加上面设置到容器里面去
        }

        if (oldIndex == -1) {
            getFragmentManager().beginTransaction().show(fragments.get(index)).commit();// 显示需要显示的Fragment
        } else {
            getFragmentManager().beginTransaction().hide(fragments.get(oldIndex)).show(fragments.get(index)).commit();// 显示需要显示的Fragment
        }
        oldIndex = index;
    }


    @Override
    public void OnPaymentCodeNext(String paymentCode) {
        Intent intent = new Intent();
        intent.putExtra("paymentCode", paymentCode);
        // 201 is a custom result code, not RESULT_OK, so callers have to check for that value.
        setResult(201,intent);
        finish();
    }
}
