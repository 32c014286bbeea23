/*
 * Shows one type of wallet record, chosen by the "what" argument, as a paged list with
 * pull-to-refresh and load-more on scroll. Requests go through MyWalletPresenterCompl, which
 * answers through getWalletSuccess or getWalletFail. The page, total and list fields tie these
 * callbacks to the scroll listener. A request for page 1 clears the held rows only when its answer
 * arrives.
 */
package com.briteria.heberer.ipaikuaidi.express.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridania.express.adapter.WalletDetailsAdapter;
import com.pridania.express.presenter.MyWalletPresenterCompl;
import com.pridania.express.utils.wedget.EndlessRecyclerOnScrollListener;
import com.pridania.express.utils.wedget.SpaceItemDecoration;
import com.pridania.express.viewInterface.WalletViewBase;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.bean.MyMoneyDatialsBean;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 收支明细的一页：按参数 "what" 给出的类型分页加载钱包记录（GETWALLET type、page）
 */
public class MyMoneyDatialsFragment extends Fragment implements WalletViewBase {
    private final String TAG = "收支明细Fragment";

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private MyWalletPresenterCompl walletPresenter;
    private WalletDetailsAdapter adapter;
    private List<MyMoneyDatialsBean.MoneyList> list = new ArrayList<>();

    /**
     * Record type asked for, from the "what" argument.
     */
    private int what;
    /**
     * Next page to request; it advances only while the server reports more rows than are held.
     */
    private int page = 1;
    /**
     * Row count the server last reported; load-more asks again only while it exceeds the rows
     * held.
     */
    private int total;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or a missing key fall back to allType.
        what = getArguments() != null ? getArguments().getInt("what", MyWalletPresenterCompl.allType) : MyWalletPresenterCompl.allType;
        walletPresenter = new MyWalletPresenterCompl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_wallet_datils, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.myWallet_RV);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.myWallet_SRL);

        adapter = new WalletDetailsAdapter(getActivity(), list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // The scroll listener's own page count is ignored; this fragment's page field
                // decides what is asked for.
                if (total > list.size()) {
                    walletPresenter.getMoneyDetail(what, page);
                }
            }
        });

        refreshLayout.setColorSchemeResources(R.color.red, R.color.order_text_red_color, R.color.orange, R.color.sharetouming);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                walletPresenter.getMoneyDetail(what, page);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the spinner for the first load; both callbacks hide it.
        refreshLayout.setRefreshing(true);
        page = 1;
        walletPresenter.getMoneyDetail(what, page);
    }

    @Override
    public void getWalletSuccess(List<MyMoneyDatialsBean.MoneyList> moneyList, int count) {
        // Returns if the answer comes before onCreateView has set the views.
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        // A first-page answer replaces the list, so a refresh shows only fresh rows.
        if (page == 1) {
            list.clear();
        }
        if (moneyList != null && moneyList.size() > 0) {
            list.addAll(moneyList);
            total = count;
            // Example with count 45 and pages of 20 rows: after page 1 the list holds 20 and page
            // becomes 2, and after page 2 it holds 40 and page becomes 3. After page 3 it holds
            // 45, page stays 3 and load-more stops. An empty answer leaves page and total as they
            // were.
            if (count > list.size()) {
                page++;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getWalletFail(String errorMsg, int errorCode) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        // Empty messages and detached fragments show no toast.
        if (getActivity() != null && !TextUtils.isEmpty(errorMsg)) {
            Toast.showShort(getActivity(), errorMsg);
        }
    }
}
