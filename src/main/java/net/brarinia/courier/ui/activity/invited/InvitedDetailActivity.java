/*
 * Shows the invited-user records in a list that loads more as it scrolls, with a header of reward
 * and weekly count text. initVariable sets up the RecyclerView and requests the first page through
 * DataCenter.recommendRecord(0), passing 0 as the starting key. It also reads the user that
 * initLayout uses for the header text. Pages come back through InvitedDetailEvent. The handler
 * feeds each page to the adapter and switches between the header and the no-invites view.
 */
package net.brarinia.courier.ui.activity.invited;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.views.EndlessRecyclerOnScrollListener;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.InvitedDetail;
import net.brarinia.courier.bean.UserDetailBean;
import net.brarinia.courier.event.InvitedDetailEvent;
import net.brarinia.courier.presenter.InvitedDetailPresenter;
import net.brarinia.courier.presenter.contract.InvitedDetailContract;
import net.brarinia.courier.ui.activity.MVPBaseActivity;
import net.brarinia.courier.ui.adapter.InvitedDetailAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_invited_detail)
public class InvitedDetailActivity extends MVPBaseActivity<InvitedDetailContract.View, InvitedDetailPresenter> implements InvitedDetailContract.View {

    @ViewInject(R.id.actInvitedDetail_RV)
    private RecyclerView detailRV;

    @ViewInject(R.id.itemInvitedDetailHeader_earnings_TV)
    private TextView newEarningsTV;

    @ViewInject(R.id.itemInvitedDetailHeader_newNumber_TV)
    private TextView newNumberTV;

    @ViewInject(R.id.actInvitedDetail_header_LL)
    private LinearLayout headerLL;

    @ViewInject(R.id.actInvitedDetail_LL)
    private LinearLayout noInvitedLL;

    @ViewInject(R.id.myheader_line_view)
    private View headerLineV;

    private InvitedDetailAdapter adapter;
    private UserDetailBean user;

    @Override
    protected InvitedDetailPresenter createPresent() {
        return new InvitedDetailPresenter();
    }

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVariable() {
        super.initVariable();

        adapter = new InvitedDetailAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        detailRV.setHasFixedSize(true);
        detailRV.setLayoutManager(layoutManager);
        detailRV.setAdapter(adapter);
        detailRV.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // The next page is keyed by the record_id of the last loaded item. With no items
                // nothing is requested, because the first page comes only from the call with 0
                // below.
                if (adapter.getItemCount() > 0) {
                    InvitedDetail item = adapter.getItem(adapter.datas.size() - 1);
                    DataCenter.recommendRecord(item.record_id);
                }
            }
        });
        DataCenter.recommendRecord(0);
        user = DataCenter.getUser(false);
    }

    @Override
    protected void initLayout() {
        setTitleName(R.string.my_invited_users);

        headerLineV.setVisibility(View.VISIBLE);
        // Starts INVISIBLE, not GONE, so the header keeps its space until rows arrive. The event
        // handler then shows it.
        headerLL.setVisibility(View.INVISIBLE);
        if (user != null) {
            // Skipped when no user is cached, which leaves the header text as laid out.
            newEarningsTV.setText(user.getTotal_recommend_reward_text());
            newNumberTV.setText(user.getRecommend_count_last_week_text());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the adapter has no items, for example before the first page arrives, this shows
        // the no-invites view.
        noInvitedLL.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Subscribe
    public void invitedDetailEvent(InvitedDetailEvent event) {
        if (event.isSuccess) {
            // A failed event leaves the list and both views unchanged. After each successful page,
            // the header and the no-invites view are set from the adapter's item count: one is
            // visible exactly when the other is not.
            adapter.setDatas(event.data);
            headerLL.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            noInvitedLL.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

}
