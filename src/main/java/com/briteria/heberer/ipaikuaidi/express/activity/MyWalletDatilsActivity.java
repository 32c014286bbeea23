/*
 * Shows the wallet transaction history as a paged list with pull-to-refresh and load-on-scroll.
 * The presenter receives this activity as its view and reports back through getWalletSuccess and
 * getWalletFail. The page field holds the next page to request, and total holds the last count
 * reported by the server. onStart and pull-to-refresh reset page to 1, and scrolling to the end
 * requests the next page only while total exceeds the items already loaded. A success on page 1
 * replaces the list; later pages append to it.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pridania.express.adapter.WalletDetailsAdapter;
import com.pridania.express.presenter.MyWalletPresenterCompl;
import com.pridania.express.utils.wedget.EndlessRecyclerOnScrollListener;
import com.pridania.express.utils.wedget.SpaceItemDecoration;
import com.pridania.express.viewInterface.WalletViewBase;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.MyMoneyDatialsBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 钱包明细
 */

@ContentView(R.layout.activity_my_wallet_datils)
public class MyWalletDatilsActivity extends BaseActivity implements WalletViewBase{

    @ViewInject(R.id.myWallet_RV)
    private RecyclerView recyclerView;

    @ViewInject(R.id.myWallet_SRL)
    private SwipeRefreshLayout refreshLayout;

    private MyWalletPresenterCompl walletPresenter;

    private WalletDetailsAdapter adapter;
    /**
     * Shared with the adapter, which reads this same list; it is changed in place and the adapter
     * is then notified.
     */
    private List<MyMoneyDatialsBean.MoneyList> list;

    private Context context;

    /**
     * Advanced only after a non-empty success that still leaves items unloaded.
     */
    private int page = 1;
    /**
     * Stays 0 until the first success, so the scroll listener requests nothing before then.
     */
    private int total;

    @Override
    protected void initHead() {
        TAG = "钱包明细";
        context = this;
        setTitle(TAG);
        walletPresenter = new MyWalletPresenterCompl(this);
        list = new ArrayList<>();
        adapter = new WalletDetailsAdapter(this,list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2)); //添加分割线
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Uses this class's own page field rather than currentPage, so paging follows the
                // server responses handled below.
                if(total > list.size()){
                    walletPresenter.getMoneyDetail(6, page);
                }
            }
        });

    }

    @Override
    protected void initView() {
        refreshLayout.setColorSchemeResources(R.color.red, R.color.order_text_red_color, R.color.orange, R.color.sharetouming);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                walletPresenter.getMoneyDetail(6, page);
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(true);
        }
        // Requests the first page, so returning to this screen reloads the list instead of
        // appending to it.
        page = 1;
        walletPresenter.getMoneyDetail(6,page);
    }

    @Override
    public void getWalletSuccess(List<MyMoneyDatialsBean.MoneyList> moneyList, int count) {
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        // A null or empty result leaves the list, total and page unchanged; only the refresh
        // spinner is stopped.
        if(moneyList != null && moneyList.size() > 0){
            if(page == 1){
                list.clear();
            }
            list.addAll(moneyList);
            adapter.notifyDataSetChanged();

            total = count;
            // Example: count 25 with 20 items loaded moves page from 2 to 3; once the list holds
            // 25 items, page stops changing and scrolling requests nothing more.
            if(count > list.size()){
                page ++;
            }
        }

    }

    @Override
    public void getWalletFail(String errorMsg, int errorCode) {
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
    }
}
