/*
 * First step of setting a payment password: reads an ID card number and trims and upper-cases it.
 * The number is then validated with isIdCardNumber and passed to the registered listener. An
 * invalid number only shows a toast. With no listener set, a valid number goes nowhere.
 */
package net.brarinia.courier.ui.fragment.payment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.utils.Toast;

import net.brarinia.courier.ui.fragment.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置支付密码第一步：输入实名认证的身份证号
 */
@ContentView(R.layout.fragment_id_card_certification)
public class IdCardCertificationFragment extends BaseFragment {

    /** 18位身份证号前17位的加权因子与校验码（GB 11643） */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted digit sum modulo 11. Remainder 0 requires '1', remainder 2 requires
     * 'X', and remainder 10 requires '2'.
     */
    private static final String CHECK_CODES = "10X98765432";

    @ViewInject(R.id.fragment_id_card_certification_ET)
    private EditText idCardET;

    private OnIDCardCertificationListener listener;

    public interface OnIDCardCertificationListener {
        void OnIDCardCertificationNext(String idCardNumber);
    }

    public void setOnIDCardCertificationListener(OnIDCardCertificationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initLayout() {
    }

    @Event(R.id.fragment_id_card_certification_next)
    private void onNextClick(View view) {
        // Upper-casing lets a lowercase x check character pass the [0-9X] pattern and the
        // comparison with CHECK_CODES.
        String idCard = idCardET.getText().toString().trim().toUpperCase();
        if (!isIdCardNumber(idCard)) {
            Toast.showShort(getActivity(), "请输入正确的身份证号");
            return;
        }
        if (listener != null)
            listener.OnIDCardCertificationNext(idCard);
    }

    /**
     * 15位（全数字）或18位（末位校验码正确）的身份证号
     */
    static boolean isIdCardNumber(String id) {
        if (TextUtils.isEmpty(id))
            return false;
        // 15-digit numbers carry no check character, so only the digits are checked.
        if (id.length() == 15)
            return id.matches("\\d{15}");
        if (id.length() != 18 || !id.matches("\\d{17}[0-9X]"))
            return false;
        // The regex above guarantees digits, so charAt minus '0' gives each digit's value. For
        // example, a weighted sum of 167 gives 167 % 11 = 2, so the last character must be 'X'.
        int sum = 0;
        for (int i = 0; i < 17; i++)
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }
}
