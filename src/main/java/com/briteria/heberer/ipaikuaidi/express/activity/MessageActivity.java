/*
 * Shows the courier's message centre: a list of messages and, when a row is tapped, a
 * MessageFragment in the same screen. On each resume with an empty list, the activity asks
 * MessagePresenterImpl for messages; the presenter answers through informListSuccess or error.
 * Those callbacks fill the shared list, refresh the adapter and build one fragment per row. A row
 * tap then shows the fragment at that row's position and pushes it on the back stack, so back
 * returns to the list and restores the title. getList is a second way to load the list, posting
 * straight to the API instead of using the presenter.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.pridania.express.model.MessageListInfo;
import com.pridania.express.presenter.MessagePresenterImpl;
import com.pridania.express.view.MessageView;
import com.pridania.express.view.fragment.MessageFragment;
import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.MessageBean;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.holder.MessageListItemHolder;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.library.adapter.InitAdapterView;
import com.briteria.heberer.ipaikuaidi.library.adapter.ListViewAdapter;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息中心Activity
 */
@ContentView(R.layout.message_layout)
public class MessageActivity extends BaseActivity implements MessageView{
    /**
     * Filled by xUtils view injection from message_layout, so it is only usable once the content
     * view has been injected.
     */
    @ViewInject(R.id.listview)
    private ListView listView;

    private FragmentManager fragmentManager;
    /**
     * One fragment per list row, indexed by row position; rebuilt by initFragment after each
     * non-empty load and read by switchConent, so a tap needs an index below its length.
     */
    private Fragment[] fragments;
    private MessagePresenterImpl presenter;
    private ListViewAdapter adapter;
    /**
     * Type of the most recently tapped message, set just before its fragment is shown.
     */
    public int type;
    /**
     * True while a message fragment is being shown; set in switchConent and cleared on back press.
     */
    private boolean isF;

    @Override
    protected void initHead() {
        // TAG also serves as the title restored by onBackPressed after leaving a message fragment.
        TAG = "消息中心";
        setTitle(TAG);
    }

    @Override
    protected void initView() {
        presenter = new MessagePresenterImpl(this);
        // The adapter holds the same list object that the load callbacks clear and refill, so
        // notifyDataSetChanged is enough to redraw the rows.
        adapter = new ListViewAdapter(list, new InitAdapterView() {
            @Override
            public View init(View convertView, Object object, final int position) {
                final MessageListInfo listInfo = (MessageListInfo) object;
                MessageListItemHolder messageItemHolder;
                // Recycles row views: a new row is inflated and its holder stored in the tag, and
                // reused rows take the holder back from the tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_message_list, null);
                    messageItemHolder = new MessageListItemHolder(convertView);
                    convertView.setTag(messageItemHolder);
                } else {
                    messageItemHolder = (MessageListItemHolder) convertView.getTag();
                }
                Glide.with(MessageActivity.this).load(listInfo.getImg()).placeholder(R.drawable.icon_msg_system).diskCacheStrategy(DiskCacheStrategy.RESULT).fitCenter().into(messageItemHolder.getImageView());
                messageItemHolder.getTitleTV().setText(listInfo.getTitle());
                messageItemHolder.getSummaryTV().setHint(listInfo.getSummary());
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm");
                // optime is in seconds and the formatter expects milliseconds; the 1000L makes the
                // product a long, so 1,500,000,000 becomes 1,500,000,000,000 ms instead of
                // overflowing an int.
                String dateString = formatter.format(listInfo.getOptime() * 1000L);
                messageItemHolder.getOptimeTV().setHint(dateString);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per row, so each row opens the fragment with its
                        // own index and sets its own title.
                        switchConent(position, listInfo.getType());
                        setTitle(listInfo.getTitle());
                    }
                });
                return convertView;
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * 获取消息列表 未使用MVP模式实现
     */
    private void getList() {
        // The dialog is dismissed first in the callback, whatever status comes back.
        final SweetAlertDialog sweetAlertDialog = progressDialog("正在加载");
        RequestParams params = new RequestParams(ApiUrl.MSG_GETLIST);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("type", "courier");
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                dialogDismiss(sweetAlertDialog);
                if (appResponse.getStatus() == 1) {
                    try {
                        List<MessageBean> messageBeans = GsonUtils.getInstance().fromJson(appResponse.getData().toString(), new TypeToken<List<MessageBean>>() {
                        }.getType());
                        // A null or empty reply leaves the previous items in place instead of
                        // clearing the list.
                        if (messageBeans != null && messageBeans.size() > 0) {
                            list.clear();
                            list.addAll(messageBeans);
                        }
                        adapter.notifyDataSetChanged();
                        // The list is hidden whenever it holds no items, so an empty screen shows
                        // nothing instead of an empty ListView.
                        if (list.size() <= 0) {
                            listView.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        // A parse failure keeps whatever the list held before and only resets its
                        // visibility.
                        ex.printStackTrace();
                        if (list.size() <= 0) {
                            listView.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (appResponse.getStatus() == 2) {
                    // Status 2 sends the user to the login screen instead of showing the list.
                    goToLogin();
                } else {
                    successDialog(appResponse.getMsg());
                    if (list.size() <= 0) {
                        listView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only while nothing is held, so coming back from a message fragment or another
        // screen does not fetch again.
        if (list==null||list.size()==0){
            presenter.informList();
        }
        //友盟统计分析
        MobclickAgent.onPageStart("MessageActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计分析
        MobclickAgent.onPageEnd("MessageActivity");
        MobclickAgent.onPause(this);
        // Clears the IS_MESSAGE setting every time the screen is paused.
        AppSetting.getInstance().putBoolean(Constant.IS_MESSAGE,false);
    }
    @Override
    public void onBackPressed() {
        // super pops the fragment pushed by switchConent when one is on the back stack, and
        // otherwise closes the activity.
        super.onBackPressed();
        isF =false;
        setTitle(TAG);
    }

    @Override
    public void informListSuccess(Object messageList) {
        // The presenter passes an untyped Object; null is treated the same as an empty list.
        List<MessageListInfo> messageListInfos =null;
        if(messageList!=null){
            messageListInfos  = (List<MessageListInfo>) messageList;
        }
        if (messageListInfos != null && messageListInfos.size() > 0) {
            list.clear();
            list.addAll(messageListInfos);
        }
        adapter.notifyDataSetChanged();
        if (list.size() <= 0) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            // Fragments are sized to the current list so that every row position has a fragment.
            initFragment(list.size());

        }
    }

    @Override
    public void error(String msg) {
        // An empty or null message shows no toast.
        if(!TextUtils.isEmpty(msg)){
            Toast.showShort(MessageActivity.this,msg);
        }
    }

    /**
     * Shared by the adapter, getList and informListSuccess; created with the activity, so it is
     * never null.
     */
    List<Object> list = new ArrayList<Object>();
    private void initFragment(int i){
        fragmentManager = getFragmentManager();
        fragments = new Fragment[i];
        for (int j = 0; j < i; j++) {
            fragments[j] = new MessageFragment();
        }
    }
    private void switchConent(int tabId, int type) {
        isF = true;
        this.type=type;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment is added to message_FL only the first time it is shown; later taps reuse the
        // added instance.
        if (!fragments[tabId].isAdded()) {
            transaction.add(R.id.message_FL, fragments[tabId]);
        }
        // Every fragment is hidden and then the chosen one shown, so only one is visible;
        // addToBackStack lets back undo the switch.
        for (int i = 0; i < fragments.length; i++) {
            transaction.hide(fragments[i]);
        }
        transaction.show(fragments[tabId]).addToBackStack(null).commit();
    }
}
