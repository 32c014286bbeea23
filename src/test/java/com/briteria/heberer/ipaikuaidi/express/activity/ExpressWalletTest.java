/*
 * Robolectric tests drive the courier wallet against a stub server, checking both screen texts and
 * the stub store's account fields. Each test seeds an approved account with two credits, logs in
 * through ExpressOrderTest.logIn and opens the wallet from the main screen. Screens are reached by
 * a click that waits until an activity was started, then Screens.next hands that activity over.
 * The store counts in hundredths of a yuan while the screens show yuan, so 5000 and 300 credited
 * read as 53.0.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import start.Screens;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.until;
import static start.Screens.toast;
import static start.Screens.newPhone;

/** Wallet overview, details, withdrawal to a bank card, bank list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IpEpApplication.class)
public class ExpressWalletTest {
    private Application app;
    private StubServer server;

    @BeforeClass
    public static void startServer() {
        Screens.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Screens.expressSession();
    }

    /**
     * Resets the toast record first so a wait on a toast is met only by one this click raises,
     * then blocks until the given condition holds; the pause after it keeps the next click in a
     * test from being dropped.
     */
    private static void click(View v, BooleanSupplier done) {
        ShadowToast.reset();
        v.performClick();
        until(done);
        try {
            Thread.sleep(350); // xUtils drops a second click on a view within 300 ms
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** An approved courier with 50 yuan of order income and 3 yuan of invitation reward, signed in: the wallet screen. */
    private Activity wallet(Store.Account[] out) {
        // A new phone number gives each call its own account, so balances from other tests never
        // mix in.
        String phone = newPhone();
        Store.Account a = server.store.createAccount(phone, null);
        a.realname = "张三";
        a.expressCode = "sf";
        a.expressName = "顺丰速运";
        a.jobNo = "SF1001";
        a.idcardNo = "11010519491231002X";
        a.idFront = "f";
        // Status 1 is the approved courier; the wallet is only reached for such an account here.
        a.authStatus = 1;
        server.credit(phone, 5000, "订单收入");
        server.credit(phone, 300, "邀请奖励");
        // The one-element array hands the seeded account back to the caller, since the method
        // already returns the wallet activity.
        out[0] = a;
        Activity main = ExpressOrderTest.logIn(server, phone);
        // The wait only peeks at the started intent, leaving it in place for Screens.next to
        // consume.
        click(main.findViewById(R.id.ly_qianbao), () -> shadowOf(app).peekNextStartedActivity() != null);
        Activity wallet = Screens.next();
        assertTrue(String.valueOf(wallet), wallet instanceof MyWalletActivity);
        // The totals arrive from the server after the screen opens, so the text stays empty until
        // then.
        until(() -> text(wallet, R.id.tv_reward_total).length() > 0);
        return wallet;
    }

    private Activity openWithdraw(Activity wallet) {
        click(wallet.findViewById(R.id.wallet_withdrawals_TV), () -> shadowOf(app).peekNextStartedActivity() != null);
        Activity w = Screens.next();
        assertTrue(String.valueOf(w), w instanceof WithdrawalsActivity);
        // The withdrawable amount is filled in asynchronously; its text carries 元 once loaded.
        until(() -> text(w, R.id.withdrawalsReward_TV).contains("元"));
        return w;
    }

    @Test
    public void walletShowsBalanceAndDetailsByKind() {
        Store.Account[] a = new Store.Account[1];
        Activity wallet = wallet(a);
        // 5000 + 300 = 5300 in the store, shown as 53.0 in both the total and the order field.
        assertEquals("53.0", text(wallet, R.id.tv_reward_total));
        assertEquals("53.0", text(wallet, R.id.myWallet_orderNum_TV));

        // 明细 (right button): every record, newest first
        click(wallet.findViewById(R.id.right_btn), () -> shadowOf(app).peekNextStartedActivity() != null);
        Activity all = Screens.next();
        assertTrue(all instanceof MyWalletDatilsActivity);
        RecyclerView rv = all.findViewById(R.id.myWallet_RV);
        // The two credits give exactly two records; measure and layout are needed before
        // getChildAt returns any row views.
        until(() -> rv.getAdapter().getItemCount() == 2);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        // Row 0 is the 3-yuan reward, credited after the order income, so newest first puts it on
        // top.
        assertEquals("推广奖励", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        assertEquals("+3.00元", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_jiangli)).getText().toString());
        assertEquals("接单收益", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_type)).getText().toString());

        // 收支明细: the 抢单 tab holds the order income only, 邀请 the reward, 支出 nothing yet
        click(wallet.findViewById(R.id.wallet_moneyDatils_TV), () -> shadowOf(app).peekNextStartedActivity() != null);
        Activity tabs = Screens.next();
        assertTrue(tabs instanceof MyMoneyDatilsActivity);
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        Screens.settle();
        // Page 0 holds only the 50-yuan order income, one record.
        assertEquals(1, page(pager, 0).getAdapter().getItemCount());
        // Tab pages are created lazily, so the wait covers both the fragment appearing and its
        // list filling.
        click(tabs.findViewById(R.id.rel_yaoqing), () -> page(pager, 2) != null && page(pager, 2).getAdapter().getItemCount() > 0);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1, page(pager, 2).getAdapter().getItemCount());
        click(tabs.findViewById(R.id.rel_zhichu), () -> page(pager, 4) != null);
        Screens.settle();
        assertEquals(0, page(pager, 4).getAdapter().getItemCount());
    }

    /** The RecyclerView of the pager's page at a position (pages are created as they come near). */
    private static RecyclerView page(ViewPager pager, int position) {
        // Finds the fragment whose "what" argument matches the position through the table {1, 4,
        // 3, 5, 2}: position 2 needs what 3, position 4 needs what 2.
        android.support.v4.app.FragmentActivity act = (android.support.v4.app.FragmentActivity) pager.getContext();
        for (android.support.v4.app.Fragment f : act.getSupportFragmentManager().getFragments())
            if (f.getView() != null && f.getArguments() != null
                    && f.getArguments().getInt("what") == new int[]{1, 4, 3, 5, 2}[position])
                return f.getView().findViewById(R.id.myWallet_RV);
        // Null when no page for that position has been created yet or its view is gone.
        return null;
    }

    @Test
    public void withdrawToChosenBankCardThenCardIsOffered() {
        Store.Account[] a = new Store.Account[1];
        Activity w = openWithdraw(wallet(a));
        assertEquals("张三", ((TextView) w.findViewById(R.id.user_name_value)).getText().toString());
        assertTrue(((TextView) w.findViewById(R.id.withdrawalsReward_TV)).getText().toString().contains("53.0元"));

        // no card used yet: the bank is chosen from the list
        Activity host = w;
        // The bank list is started for a result, so the test builds BankListActivity from that
        // same intent and passes its result back by hand.
        click(w.findViewById(R.id.card_bank), () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity banks = Robolectric.buildActivity(BankListActivity.class, pick).setup().get();
        Screens.settle();
        ListView list = banks.findViewById(R.id.bankList_LV);
        assertEquals("中国工商银行", list.getAdapter().getItem(0));
        // Choosing a row finishes the list and leaves the bank name in its result intent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(banks.isFinishing());
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("中国工商银行", ((TextView) w.findViewById(R.id.card_bank)).getText().toString());

        ((EditText) w.findViewById(R.id.card_num_value)).setText("6222 0212 3456 7894");
        ((EditText) w.findViewById(R.id.count)).setText("20");
        // Success is signalled by a dialog, not a toast, so the wait watches for a showing dialog.
        click(w.findViewById(R.id.btn_tixian), () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // 5300 - 2000 = 3300 left, with the 20 yuan withdrawn recorded as used.
        assertEquals(3300, a[0].balance);
        assertEquals(2000, a[0].used);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The dialog's OK button closes the withdrawal screen.
        assertTrue(host.isFinishing());

        // the next withdrawal offers the card, and the bank list puts its bank first
        Activity wallet2 = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // A fresh wallet is built directly rather than through the main screen, and waits for its
        // total like the first one.
        until(() -> text(wallet2, R.id.tv_reward_total).length() > 0);
        Activity w2 = openWithdraw(wallet2);
        until(() -> ((TextView) w2.findViewById(R.id.card_num_value)).getText().length() > 0);
        // The saved card comes back without the spaces typed in the first withdrawal.
        assertEquals("6222021234567894", ((TextView) w2.findViewById(R.id.card_num_value)).getText().toString());
        assertEquals("中国工商银行", ((TextView) w2.findViewById(R.id.card_bank)).getText().toString());
    }

    @Test
    public void withdrawalRefusedWithoutBankAboveBalanceOrWrongCard() {
        Store.Account[] a = new Store.Account[1];
        Activity w = openWithdraw(wallet(a));
        EditText count = w.findViewById(R.id.count);
        count.setText("20");
        // With no bank chosen the bank check answers first, before the amount is looked at.
        click(w.findViewById(R.id.btn_tixian), () -> ShadowToast.getLatestToast() != null);
        assertEquals("请选择提现的银行！", toast());

        ((TextView) w.findViewById(R.id.card_bank)).setText("中国银行");
        ((EditText) w.findViewById(R.id.card_num_value)).setText("6222021234567894");
        // 60 yuan exceeds the 53.0 available, so the refusal is written into the amount line
        // rather than shown as a toast.
        count.setText("60");
        click(w.findViewById(R.id.btn_tixian), () -> text(w, R.id.withdrawalsReward_TV).startsWith("输入金额大于可提现金额"));
        assertTrue(((TextView) w.findViewById(R.id.withdrawalsReward_TV)).getText().toString().startsWith("输入金额大于可提现金额"));
        // The refused request leaves the balance untouched at 5300.
        assertEquals(5300, a[0].balance);

        // a card number that fails the check digit is refused by the server
        ((EditText) w.findViewById(R.id.card_num_value)).setText("6222021234567890");
        // This number differs from the accepted one only in its last digit, so the client passes
        // it and the server refuses it.
        count.setText("10");
        click(w.findViewById(R.id.btn_tixian), () -> ShadowToast.getLatestToast() != null);
        assertEquals("银行卡号不正确", toast());
        assertEquals(5300, a[0].balance);

        // a lone decimal point is no amount
        ShadowToast.reset();
        // A lone decimal point is treated the same as an empty amount.
        count.setText(".");
        click(w.findViewById(R.id.btn_tixian), () -> ShadowToast.getLatestToast() != null);
        assertEquals("请输入金额！", toast());
    }
}
