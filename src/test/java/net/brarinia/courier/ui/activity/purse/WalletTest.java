package net.brarinia.courier.ui.activity.purse;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.views.CodeView;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.ui.activity.real.SetPaymentCodeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import start.Screens;
import stubserver.Catalog;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.toast;

/**
 * Wallet balance and statement, payment code, withdrawals, Alipay and bank cards,
 * from the personal centre of a signed-in, approved courier against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private static StubServer server;
    private static final java.util.Random random = new java.util.Random();

    @BeforeClass
    public static void start() {
        server = Screens.server();
    }

    /** A new 18-digit ID number (a right check digit). */
    static String idNumber() {
        int r = random.nextInt(1400000);
        String base = "110105" + (1950 + r % 50) + "01" + String.format("%02d%03d", 1 + r / 50 % 28, r / 1400);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (base.charAt(i) - '0') * w[i];
        return base + "10X98765432".charAt(sum % 11);
    }

    /**
     * Signs a new courier in from the launcher, sends its attestation (name, ID number), has it
     * approved, gives it a payment code (null: none) and credits, and walks Main → Personal → My
     * wallet, which is returned.
     */
    private MyPurseActivity wallet(String phone, String id, String payCode, long... credits) {
        Activity main = Screens.signIn(phone);
        Catalog.ExpressBranch b = Catalog.BRANCHES.get(0);
        DataCenter.attestationInfo("张三", id, String.valueOf(b.districtCode), b.expressCode, "A01", "", String.valueOf(b.id));
        Screens.idle();
        server.approve(phone);
        for (long c : credits) server.credit(phone, c, "订单收入");
        if (payCode != null) server.store.setPayCode(server.account(phone), payCode);
        DataCenter.courierDetail();
        Screens.idle();
        main.findViewById(R.id.main_userCenter_IV).performClick();
        Activity personal = Screens.next();
        RecyclerView rv = personal.findViewById(R.id.actPersonalButton_RV);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick(); // 我的钱包
        return (MyPurseActivity) Screens.next();
    }

    private static String newPhone() {
        return String.format("139%08d", random.nextInt(100000000));
    }

    /** Clicks a view, then waits past xUtils' 300 ms double-click guard and for the answers. */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Screens.idle();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static void type(CodeView cv, String digits) {
        for (char c : digits.toCharArray()) {
            int key = KeyEvent.KEYCODE_0 + (c - '0');
            cv.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        Screens.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Hands a finished child's result back to the screen that started it for a result. */
    private static void giveBack(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Screens.idle();
    }

    /** SetPaymentCodeActivity from its first step: ID number, the SMS code sent, the code twice. */
    private void setPaymentCode(SetPaymentCodeActivity set, String phone, String id, String code) {
        ((TextView) set.findViewById(R.id.fragment_id_card_certification_ET)).setText(id);
        click(set, R.id.fragment_id_card_certification_next);
        type((CodeView) set.findViewById(R.id.fragment_verification_code_cv), server.lastSmsCode(phone));
        click(set, R.id.fragment_verification_code_next);
        CodeView pay = set.findViewById(R.id.fragment_payment_code_cv1);
        type(pay, code);
        type(pay, code);
    }

    /** Balance from accountIndex, statement newest first, 10 a page, the next page on scrolling. */
    @Test
    public void balanceAndStatement() {
        long[] credits = new long[12];
        for (int i = 0; i < 12; i++) credits[i] = 100 * (i + 1);
        MyPurseActivity purse = wallet(newPhone(), idNumber(), null, credits);
        assertEquals("78.00", text(purse, R.id.act_my_purse_balance));
        assertEquals("78.00", text(purse, R.id.act_my_purse_withdrawal_amount));
        assertEquals("0.00", text(purse, R.id.act_my_purse_for_the));

        purse.findViewById(R.id.myheader_tvRight_TV).performClick();
        PurseDetailActivity detail = (PurseDetailActivity) Screens.next();
        RecyclerView rv = detail.findViewById(R.id.act_purse_detail_rv);
        assertEquals(10, rv.getAdapter().getItemCount());
        List<String> first = Screens.texts(rv.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(first.toString(), first.contains("订单收入") && first.contains("+12.00"));
        rv.scrollBy(0, 5000);
        Screens.idle();
        rv.scrollBy(0, 5000);
        Screens.idle();
        assertEquals(12, rv.getAdapter().getItemCount());
    }

    /** Withdraw without a payment code → set it (ID number → SMS → code twice), with the refusals on the way. */
    @Test
    public void setPaymentCodeFromWithdraw() {
        String phone = newPhone(), id = idNumber();
        MyPurseActivity purse = wallet(phone, id, null, 5000);
        click(purse, R.id.act_my_purse_withdraw);
        SetPaymentCodeActivity set = (SetPaymentCodeActivity) Screens.next();

        // an ID number that is not the attested one: the server refuses, no code is sent
        ((TextView) set.findViewById(R.id.fragment_id_card_certification_ET)).setText(idNumber());
        click(set, R.id.fragment_id_card_certification_next);
        assertEquals("身份证号与认证信息不一致", toast());
        assertNull(server.lastSmsCode(phone));

        ((TextView) set.findViewById(R.id.fragment_id_card_certification_ET)).setText(id);
        click(set, R.id.fragment_id_card_certification_next);
        String sms = server.lastSmsCode(phone);
        assertNotNull(sms);
        CodeView smsView = set.findViewById(R.id.fragment_verification_code_cv);
        assertTrue(smsView.isShown());
        // a wrong SMS code stays on this step
        type(smsView, sms.equals("000000") ? "111111" : "000000");
        click(set, R.id.fragment_verification_code_next);
        assertEquals("验证码错误", toast());
        smsView.setCurrentNumber("");
        type(smsView, sms);
        click(set, R.id.fragment_verification_code_next);

        CodeView pay = set.findViewById(R.id.fragment_payment_code_cv1);
        assertTrue(pay.isShown());
        type(pay, "123456");
        type(pay, "654321"); // not the same: enter the confirmation again
        assertEquals("两次输入支付密码不一致", toast());
        type(pay, "123456");
        assertTrue(set.isFinishing());
        assertTrue(server.account(phone).hasPayCode());
        assertEquals(1, DataCenter.getUser(false).getIs_paypwd());
    }

    /** No card yet → add one (empty number refused), then withdraw to it with the payment code. */
    @Test
    public void addCardAndWithdrawToIt() {
        String phone = newPhone();
        MyPurseActivity purse = wallet(phone, idNumber(), "135790", 10000);
        click(purse, R.id.act_my_purse_withdraw);
        WithdrawActivity withdraw = (WithdrawActivity) Screens.next();
        assertEquals("可提现金额 100.00 元", text(withdraw, R.id.act_withdraw_amount));
        assertEquals("未绑定银行卡", text(withdraw, R.id.act_withdraw_bank_card_tv));

        click(withdraw, R.id.act_withdraw_bank_card_manage);
        AddBankCardActivity add = (AddBankCardActivity) Screens.next();
        assertEquals("持卡人: 张三 (须与实名认证姓名一致)", text(add, R.id.act_add_bank_card_username));
        click(add, R.id.act_add_bank_card_bt);
        assertEquals("请输入正确的银行卡号", toast());
        ((TextView) add.findViewById(R.id.act_add_bank_card_number)).setText("6222020200112233445");
        click(add, R.id.act_add_bankcard_tv);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView banks = picker.findViewById(R.id.view_selector_selector_rv);
        banks.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.dialog_selector_close).performClick();
        ((TextView) add.findViewById(R.id.actAddBankcard_ET)).setText("深圳大新支行");
        click(add, R.id.act_add_bank_card_bt);
        assertEquals("银行卡号不正确", toast()); // the server's check digit rule
        assertFalse(add.isFinishing());
        ((TextView) add.findViewById(R.id.act_add_bank_card_number)).setText("6222020200112233446");
        click(add, R.id.act_add_bank_card_bt);
        giveBack(withdraw, add);
        String bank = Catalog.BANKS.get(0).name;
        assertEquals(bank + " (3446)", text(withdraw, R.id.act_withdraw_bank_card_tv));

        // more than can be withdrawn: refused on the screen
        ((TextView) withdraw.findViewById(R.id.edt_withdraw_amount)).setText("100.01");
        click(withdraw, R.id.actWithdraw_confirmWithdrawal_SBT);
        assertEquals("提现金额不能大于100.0元", toast());
        assertNull(Screens.next());

        ((TextView) withdraw.findViewById(R.id.edt_withdraw_amount)).setText("30.50");
        click(withdraw, R.id.actWithdraw_confirmWithdrawal_SBT);
        PaymentCodeActivity code = (PaymentCodeActivity) Screens.next();
        type((CodeView) code.findViewById(R.id.fragment_payment_code_cv1), "135790");
        giveBack(withdraw, code);
        WithdrawSucceedActivity done = (WithdrawSucceedActivity) Screens.next();
        assertEquals("提现金额: 30.50元", text(done, R.id.act_act_withdraw_amount));
        assertEquals("到账账户: " + bank + "(尾号3446)", text(done, R.id.act_withdraw_ways));
        assertEquals(6950, server.account(phone).balance);
    }

    /**
     * Alipay binding, then a withdrawal to it: from withdrawal management the auth string goes to the Alipay
     * SDK, which answers 4000 with Alipay absent (nothing bound); a result in the SDK's success
     * form, supplied here, binds through DataCenter.bindAlipay; a withdrawal to it with a wrong,
     * then the right payment code.
     */
    @Test
    public void bindAlipayAndWithdrawToIt() {
        String phone = newPhone();
        MyPurseActivity purse = wallet(phone, idNumber(), "246810", 5000);
        click(purse, R.id.act_my_purse_management);
        WithdrawManageActivity manage = (WithdrawManageActivity) Screens.next();
        assertEquals("未绑定支付宝账号", text(manage, R.id.act_withdraw_manage_alipay_tv));
        assertEquals("修改支付密码", text(manage, R.id.act_withdraw_manage_payment_code_tv));
        click(manage, R.id.act_withdraw_manage_alipay_ll); // asks the server for the auth string
        click(manage, R.id.act_withdraw_manage_alipay_ll); // hands it to the Alipay SDK
        for (int i = 0; i < 20 && toast() == null; i++) Screens.idle();
        assertEquals("授权已取消", toast());
        assertEquals("未绑定支付宝账号", text(manage, R.id.act_withdraw_manage_alipay_tv));

        DataCenter.bindAlipay("success=true&result_code=200&auth_code=A1B2C3&user_id=2088102345675678");
        Screens.idle();
        assertEquals("支付宝用户5678", text(manage, R.id.act_withdraw_manage_alipay_tv));

        click(purse, R.id.act_my_purse_withdraw);
        WithdrawActivity withdraw = (WithdrawActivity) Screens.next();
        assertEquals("支付宝用户5678", text(withdraw, R.id.act_withdraw_alipay_account));
        click(withdraw, R.id.act_withdraw_alipay);
        click(withdraw, R.id.act_withdraw_all);
        assertEquals("50.00", text(withdraw, R.id.edt_withdraw_amount));
        click(withdraw, R.id.actWithdraw_confirmWithdrawal_SBT);
        PaymentCodeActivity code = (PaymentCodeActivity) Screens.next();
        type((CodeView) code.findViewById(R.id.fragment_payment_code_cv1), "111111");
        giveBack(withdraw, code);
        assertEquals("支付密码错误,还可以尝试4次", toast());
        assertNull(Screens.next());
        assertEquals(5000, server.account(phone).balance);

        click(withdraw, R.id.actWithdraw_confirmWithdrawal_SBT);
        code = (PaymentCodeActivity) Screens.next();
        type((CodeView) code.findViewById(R.id.fragment_payment_code_cv1), "246810");
        giveBack(withdraw, code);
        WithdrawSucceedActivity done = (WithdrawSucceedActivity) Screens.next();
        assertEquals("到账账户: 支付宝(支付宝用户5678)", text(done, R.id.act_withdraw_ways));
        assertEquals(0, server.account(phone).balance);
    }
}
