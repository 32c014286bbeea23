/*
 * Lists the user's bank cards and lets the user add or remove one; when opened with addItemClick,
 * the user can also pick one. Cards load through DataCenter.accountWays and arrive in a
 * GetAccountWaysEvent. Adding goes through AddBankCardActivity with request code 101, and the card
 * it returns is put into the adapter. Removing records the tapped index, asks DataCenter to unbind
 * that card, and deletes that index from the adapter data only after a successful
 * DeleteBankCardEven. A picked card, or an empty BankCard when the list is empty on back, is
 * handed to the caller under "BankCard".
 */
package net.brarinia.courier.ui.activity.purse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.List;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.BankCard;
import net.brarinia.courier.bean.Ways;
import net.brarinia.courier.event.DeleteBankCardEven;
import net.brarinia.courier.event.GetAccountWaysEvent;
import net.brarinia.courier.inter.OnItemClickListener;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.adapter.BankCardManageAdapter;
import net.brarinia.courier.utils.Log;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_bank_card_manage)
public class BankCardManageActivity extends BaseActivity implements
        BankCardManageAdapter.BankCardManageListener, OnItemClickListener<BankCard> {

    @ViewInject(R.id.act_bank_card_rv)
    private RecyclerView actBankCardRv;
    @ViewInject(R.id.iv_load_failure)
    private ImageView ivLoadFailure;
    @ViewInject(R.id.tv_load_failure)
    private TextView tvLoadFaulure;
    @ViewInject(R.id.refresh_failure)
    private SwipeRefreshLayout refreshFailure;

    private BankCardManageAdapter bankCardManageAdapter;

    /**
     * Index of the card whose unbind request is pending; deleteCard removes this index, so it has
     * to still point at the same card when the event arrives. It is -1 before any removal.
     */
    private int position = -1;

    private String cardNum;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVariable() {
        DataCenter.accountWays();
    }

    @Override
    protected void initLayout() {
        // Sets up the "no bank card" empty view, which is shown when the last card is deleted.
        ivLoadFailure.setImageResource(R.drawable.ic_no_bank_card);
        tvLoadFaulure.setText(getString(R.string.you_no_have_bank_card));

        // Only when the caller passes addItemClick=true does tapping a card return it as the
        // result.
        boolean addItemClick = getIntent().getBooleanExtra("addItemClick", false);
        cardNum = getIntent().getStringExtra("cardNum");

        actBankCardRv.setLayoutManager(new LinearLayoutManager(context));
        bankCardManageAdapter = new BankCardManageAdapter(this);
        if (addItemClick) {
            bankCardManageAdapter.addOnitemClickListener(this);
        }
        actBankCardRv.setAdapter(bankCardManageAdapter);

        setTitle(getResources().getString(R.string.bank_card_manage));
        TextView rightTV = (TextView) findViewById(R.id.myheader_tvRight_TV);
        rightTV.setVisibility(View.VISIBLE);
        rightTV.setText(getResources().getString(R.string.add_bank_card));
        rightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, AddBankCardActivity.class);
                // Request code 101 ties this launch to the branch in onActivityResult.
                startActivityForResult(intent, 101);
            }
        });
    }

    @Override
    public void onBankCardRemove(int position) {
        this.position = position;
        // The card id is read from the adapter item at the tapped index.
        DataCenter.unbindBankCard(bankCardManageAdapter.getItem(position).getCard_id());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddBankCardActivity attaches data only on success, so a back press there gives null data
        // and nothing is added.
        if (data != null && requestCode == 101) {  //添加银行卡回调
            Bundle bundle = data.getExtras();
            BankCard bankCard = (BankCard) bundle.getSerializable("BankCard");
            // The returned card goes into the adapter, and the list replaces the empty view.
            bankCardManageAdapter.setData(bankCard);
            actBankCardRv.setVisibility(View.VISIBLE);
            refreshFailure.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void getAccountWaysCallBack(GetAccountWaysEvent event) {
        Ways ways = event.ways;
        // Sets the adapter data to the card list from the server's response.
        bankCardManageAdapter.setDatas(ways.getCard_lists());
    }

    @Subscribe
    public void deleteCard(DeleteBankCardEven event) {
        if (event.succeed) {
            List<BankCard> itemBankCard = bankCardManageAdapter.getDatas();
            // Uses List.remove(int), so it removes by index: position 2 drops the third card.
            itemBankCard.remove(position);
            bankCardManageAdapter.notifyDataSetChanged();
            if (itemBankCard.size() == 0) {
                actBankCardRv.setVisibility(View.GONE);
                refreshFailure.setVisibility(View.VISIBLE);
                // Refresh is disabled on the empty view, so it only shows the message.
                refreshFailure.setEnabled(false);
            } else {
                actBankCardRv.setVisibility(View.VISIBLE);
                refreshFailure.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the adapter data, the same way removal does.
        BankCard bankCard = bankCardManageAdapter.getItem(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BankCard", bankCard);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        int size = bankCardManageAdapter.getDatas().size();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        Log.v("Ken", "--size--" + size);
        // With no cards the caller gets RESULT_CANCELED and an empty BankCard; with cards left, no
        // result is set here and the caller gets the default canceled result with no data.
        if (size == 0) {
            BankCard bankCard = new BankCard();
            bundle.putSerializable("BankCard", bankCard);
            intent.putExtras(bundle);
            setResult(RESULT_CANCELED, intent);
        }
        finish();

    }
}
