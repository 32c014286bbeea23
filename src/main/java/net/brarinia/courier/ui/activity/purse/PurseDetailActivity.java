/*
 * Shows the courier's account statement as a paged list with pull-to-refresh. Rows are requested
 * by page number through DataCenter.accountStatement, and the results arrive in getPurseCallBack
 * as GetAccountStatementEvent. The page field is shared by the scroll listener, the refresh
 * listener and the callback. The callback reads page to decide whether to clear the list, so page
 * has to be set before each request goes out.
 */
package net.brarinia.courier.ui.activity.purse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.views.EndlessRecyclerOnScrollListener;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.event.GetAccountStatementEvent;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.adapter.PurseDetailAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 财务明细
 */
@ContentView(R.layout.act_purse_detail)
public class PurseDetailActivity extends BaseActivity {

    @ViewInject(R.id.act_purse_detail_rv)
    private RecyclerView actPurseDetailRv;

    @ViewInject(R.id.refresh_purse_detail)
    private SwipeRefreshLayout refreshPurseDetail;

    @ViewInject(R.id.layout_empty)
    LinearLayout layoutEmpty;

    /**
     * Holds the latest response only; onLoadMore reads its row count to decide whether another
     * page exists.
     */
    private GetAccountStatementEvent event;
    private PurseDetailAdapter purseDetailAdapter;
    /**
     * One-based page counter that the callback checks; the scroll listener's pageIndex is ignored
     * in favour of this.
     */
    private int page = 1;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initVariable() {
        // Requests page 1; the reply lands in getPurseCallBack, which also stops the spinner
        // switched on in initLayout.
        DataCenter.accountStatement(page);
    }

    @Override
    protected void initLayout() {
        setTitleName(getResources().getString(R.string.financial_details));
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        actPurseDetailRv.setLayoutManager(manager);
        purseDetailAdapter = new PurseDetailAdapter();
        actPurseDetailRv.setAdapter(purseDetailAdapter);

        actPurseDetailRv.addOnScrollListener(new EndlessRecyclerOnScrollListener(manager) {
            @Override
            public void onLoadMore(int pageIndex) {
                // 上一页满 10 条时才加载下一页
                if (event.purseDetails.size() == 10) {
                    DataCenter.accountStatement(++page);
                }
            }
        });

        refreshPurseDetail.setColorSchemeResources(R.color.colorPrimary,
                kelvin.framework.R.color.warning, R.color.colorPrimary);
        refreshPurseDetail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes getPurseCallBack clear the old rows before showing the
                // fresh first page.
                page = 1;
                DataCenter.accountStatement(page);
            }
        });
        refreshPurseDetail.setRefreshing(true);
    }

    /**
     * 获取财务明细回调
     */
    @Subscribe
    public void getPurseCallBack(GetAccountStatementEvent event) {
        this.event = event;
        refreshPurseDetail.setRefreshing(false);
        // Only page 1 clears the adapter, so a refresh replaces the list while later pages are
        // passed to setDatas on top of what is shown.
        if (page == 1) {
            purseDetailAdapter.clearDatas();
        }
        purseDetailAdapter.setDatas(event.purseDetails);
        // The empty view depends on the adapter's whole contents after this response, not on the
        // size of this page alone.
        if (purseDetailAdapter.getDatas() == null || purseDetailAdapter.getDatas().size() == 0) {
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
        }
    }
}
