/*
 * Shows the user's messages in one MessageFragment inside a titled screen. initVariable creates
 * the fragment array, and switchConent adds and shows the selected entry. Each time the screen
 * pauses, an unread count is requested, so the home screen's message icon can update.
 */
package net.brarinia.courier.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.briteria.heberer.ipaikuaidi.express.R;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.ui.fragment.MessageFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.act_message)
public class MessageActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private Fragment[] fragments;
    public int type;
    private int tabId;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVariable() {
        // With a count of 1, tabId and type are still 0, so switchConent shows the only fragment.
        initFragment(1);
    }

    @Override
    protected void initLayout() {
        setTitleName("我的消息");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when the user leaves the screen.
        DataCenter.unread();
    }

    private void initFragment(int count) {
        fragmentManager = getFragmentManager();
        fragments = new Fragment[count];

        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = new MessageFragment();
        }

        switchConent(tabId, type);
    }

    /**
     * @param tabId   index
     */
    private void switchConent(int tabId, int type) {
        this.type = type;
        this.tabId = tabId;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is added only once. All fragments are then hidden and the chosen one is
        // shown, in a single transaction that commits with the normal state-loss check.
        if (!fragments[tabId].isAdded()) {
            transaction.add(R.id.message_FL, fragments[tabId]);
        }

        for (Fragment fragment : fragments) {
            transaction.hide(fragment);
        }

        transaction.show(fragments[tabId]).commit();
    }
}
