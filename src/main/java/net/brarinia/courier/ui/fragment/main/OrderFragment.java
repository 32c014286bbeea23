/*
 * Hosts two child fragments, nearby orders and uncompleted orders, behind a radio group, and shows
 * a running pending-order count on the uncompleted tab. initVariable wires the radio group and
 * builds both children; switchConent adds a child the first time it is shown, then hides both and
 * shows the selected one. The count comes from sticky OrderNumberEvent posts, which the handler
 * removes after use.
 */
package net.brarinia.courier.ui.fragment.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.Locale;

import net.brarinia.courier.event.OrderNumberEvent;
import net.brarinia.courier.ui.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * description: 订单Fragment
 */
@ContentView(R.layout.fragment_order)
public class OrderFragment extends BaseFragment {
    @ViewInject(R.id.order_RG)
    private RadioGroup orderRG;
    @ViewInject(R.id.order_uncompleted_RB)
    private RadioButton uncompletedRB;

    private FragmentManager fragmentManager;
    private Fragment[] fragments;
    /**
     * Index into fragments: 0 is nearby orders, 1 is uncompleted orders; starts on 0.
     */
    private int tabId = 0;

    /**
     * Running count shown in the uncompleted tab label.
     */
    private int total;

    @Override
    protected void initVariable() {
        orderRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.order_await_RB:
                        switchConent(0);
                        break;
                    case R.id.order_uncompleted_RB:
                        switchConent(1);
                        break;
                }
            }
        });
        initFragment();
    }

    @Override
    protected void initLayout() {

    }

    private void initFragment() {
        fragmentManager = getChildFragmentManager();

        fragments = new Fragment[2];
        fragments[0] = new NearOrderFragment();
        fragments[1] = new UncompletedOrderFragment();
        // Shows tab 0 first without any radio button change.
        switchConent(tabId);
    }

    private void switchConent(int _tabId) {
        tabId = _tabId;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // isAdded keeps a child from being added twice; after the first add it is only hidden and
        // shown, so it keeps its state.
        if (!fragments[_tabId].isAdded()) {
            transaction.add(R.id.order_FL, fragments[_tabId]);
        }
        // Hiding every child, the target included, and then showing the target in the same
        // transaction leaves exactly one visible.
        for (Fragment fragment : fragments) {
            transaction.hide(fragment);
        }
        // Switches are not put on the back stack, so Back never removes the shown child.
        transaction.show(fragments[_tabId]).commit();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(OrderNumberEvent event) {
        // A non-total event adds its number and a total event replaces the count; e.g. total 2
        // plus a non-total 1 gives "待完成(3)", and a total event of 0 resets the label to "待完成".
        if (!event.isTotal) {
            total += event.number;
        } else {
            total = event.number;
        }

        String text = total > 0 ? String.format(Locale.getDefault(), "待完成(%d)", total) : "待完成";
        uncompletedRB.setText(text);
        // Removing the sticky event after handling stops a later registration from receiving it
        // again and adding the same increment twice.
        OrderNumberEvent stickyEvent = EventBus.getDefault().getStickyEvent(OrderNumberEvent.class);
        if (stickyEvent != null) {
            // Better check that an event was actually posted before
            // "Remove" the sticky event to prevent further delivery
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }
}
