/*
 * Shows the courier's order history in two tabs, today's orders (tab 0) and all orders (tab 1),
 * each held by a fragment tagged with its tab number. Each tab has its own page counter. The
 * counter is incremented before each presenter request, replaced by the server's page on success
 * and stepped back on failure. Results are appended to a per-tab list, and the whole list is
 * posted on the EventBus for the fragments to redraw. The first page of a tab is requested when
 * the screen starts or when the tab is chosen while its list is empty; later pages come through
 * loadMoreData.
 */
package net.brarinia.courier.ui.activity.order;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;
import java.util.List;

import kelvin.framework.utils.Toast;

import net.brarinia.courier.bean.OrderHistory;
import net.brarinia.courier.event.OrderHistoryAllEvent;
import net.brarinia.courier.event.OrderHistoryTodayEvent;
import net.brarinia.courier.presenter.OrderHistoryPresenter;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.fragment.orderhistory.OrderHistoryAllFragment;
import net.brarinia.courier.ui.fragment.orderhistory.OrderHistoryTodayFragment;
import net.brarinia.courier.view.HistoryView;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 历史订单界面
 */
@ContentView(R.layout.activity_order_history)
public class OrderHistoryActivity extends BaseActivity implements HistoryView,
        OrderHistoryTodayFragment.TodayListener,
        OrderHistoryAllFragment.AllHistoryListener {

    /**
     * Last page requested or confirmed for each tab. 0 means nothing is loaded yet, so the
     * pre-increment in each request asks for page 1 first.
     */
    private int pageToday, pageAll;
    private int sizeToday, sizeAll;
    private OrderHistoryPresenter presenter;
    private List<OrderHistory.OrderHistoryBean> todayOrders;
    private List<OrderHistory.OrderHistoryBean> allOrders;
    private int total;
    /**
     * True while tab 1 (all orders) is shown. It decides which counter loadMoreData advances and
     * which one fail rolls back.
     */
    private boolean isAll;

    @ViewInject(R.id.orderHistory_all_RB)
    private RadioButton allRB;
    @ViewInject(R.id.orderHistory_day_RB)
    private RadioButton toDayRB;
    @ViewInject(R.id.orderHistory_RG)
    private RadioGroup radioGroup;//单选按钮组件
    @ViewInject(R.id.myheader_line_view)
    private View lineView;

    private OrderHistoryTodayFragment todayFragment;
    private OrderHistoryAllFragment allFragment;
    private Fragment fragments[];
    private FragmentManager fragmentManager;
    private int tabId;

    @Override
    protected void myOnCreate(Bundle savedInstanceState) {
        TAG = "历史订单界面";
        // Restores the tab chosen before recreation, so initFragment shows it again instead of the
        // default tab 0; onSaveInstanceState stores it under the same key.
        if (savedInstanceState!=null) {
            tabId=savedInstanceState.getInt("tabId");
        }
    }

    @Override
    protected void initVariable() {
        presenter = new OrderHistoryPresenter(this);
        allOrders = new ArrayList<>();
        todayOrders = new ArrayList<>();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.orderHistory_all_RB:
                        // Only an empty list triggers a request, so switching tabs back and forth
                        // does not reload or duplicate pages already held.
                        if (allOrders.size()==0) {
                            presenter.getAllHistory(++pageAll);
                        }
                        switchConent(1);
                        break;
                    case R.id.orderHistory_day_RB:

                        if (todayOrders.size()==0) {
                            presenter.getTodayHistory(++pageToday);
                        }
                        switchConent(0);
                        break;
                }
            }
        });
    }

    @Override
    protected void initLayout() {
        setTitleName("历史订单");//标题栏
        lineView.setVisibility(View.INVISIBLE);
        initFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tabId",tabId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads the first page of whichever tab is visible if it holds nothing yet. The lists
        // persist across onStart, so returning to the screen does not refetch.
        if (!isAll&&todayOrders.size()==0) {
            presenter.getTodayHistory(++pageToday);
        } else if (isAll&&allOrders.size()==0) {
            presenter.getAllHistory(++pageAll);
        }
    }
    private void initFragment() {
        fragmentManager = getFragmentManager();
        fragments=new Fragment[2];
        // After recreation the fragment manager may already hold the fragments under tags "0" and
        // "1". Reusing them avoids adding a second copy of each.
        Fragment restoredToday = fragmentManager.findFragmentByTag("0");
        Fragment restoredAll = fragmentManager.findFragmentByTag("1");
        fragments[0] = todayFragment = restoredToday != null ? (OrderHistoryTodayFragment) restoredToday : new OrderHistoryTodayFragment();
        fragments[1] = allFragment = restoredAll != null ? (OrderHistoryAllFragment) restoredAll : new OrderHistoryAllFragment();
        switchConent(tabId);
    }

    /**
     * 切换Fragment
     *
     * @param tabId 滑块Id
     */
    public synchronized void switchConent(int tabId) {
        this.tabId=tabId;
        isAll=tabId==1 ? true : false;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment is added only when it is neither attached nor found under its tag. Then every
        // fragment is hidden and the chosen one shown, so one tab is visible at a time.
        // commitAllowingStateLoss lets the switch run even after state has been saved.
        if (!fragments[tabId].isAdded())//Fragment是否被添加到了Activity中
            if (fragmentManager.findFragmentByTag(String.valueOf(tabId)) == null)//根据一个标签找到Fragment
                transaction.add(R.id.actOrderHistory_FL, fragments[tabId], String.valueOf(tabId));

        for (Fragment fragment : fragments)
            transaction.hide(fragment);
        transaction.show(fragments[tabId]).commitAllowingStateLoss();
    }

    @Override
    public void getAllHistorySuccess(OrderHistory history) {//缓存订单
        allOrders.addAll(history.getItems());//添加全部订单
        EventBus.getDefault().post(new OrderHistoryAllEvent(allOrders));//更新数据
        // Takes the page number the server reports, so the next loadMoreData asks for the page
        // after it.
        pageAll = history.page;//添加分页
        sizeAll = history.size;
    }

    @Override
    public void getTodayHistorySuccess(OrderHistory history) {
        todayOrders.addAll(history.getItems());
        EventBus.getDefault().post(new OrderHistoryTodayEvent(todayOrders));
        pageToday = history.page;
        sizeToday = history.size;
        total = todayOrders.size();
        // The label shows how many of today's orders are loaded; for example, 5 items give
        // "今日订单(5)", and an empty list gives no number.
        toDayRB.setText(total>0 ? "今日订单("+total+")" : "今日订单");
    }

    @Override
    public void fail(int code, String msg) {
        // Codes 200 and 1000, and empty messages, produce no toast.
        if (code!=200&&code!=1000&&!TextUtils.isEmpty(msg)) {
            Toast.showShort(context, msg);
        }
        // Undoes the pre-increment for the visible tab. A failed first page goes back to 0, so the
        // empty-list check retries it. A failed page 3 goes back to 2, so the next loadMoreData
        // asks for page 3 again.
        if (isAll&&pageAll==1) {
            pageAll=0;
        } else if (!isAll&&pageToday==1) {
            pageToday=0;
        } else if (isAll&&pageAll>1) {
            --pageAll;
        } else if (!isAll&&pageToday>1) {
            --pageToday;
        }
    }

    @Override
    public void loadMoreData() {
        if (isAll) {
            presenter.getAllHistory(++pageAll);
        } else {
            presenter.getTodayHistory(++pageToday);
        }
    }
}
