/*
 * Shows the user's messages in a list with pull-to-refresh and endless scrolling, loading pages
 * through MessagePresenter and taking results back through the MessageView callbacks. The shared
 * page counter decides what a result does: refresh and onStart reset it to 1 so messageInfo
 * replaces the list, while scrolling raises it so the next result is appended. Tapping an item
 * opens its url in WebActivity when it has one and asks the presenter to mark it read if it is
 * unread. The read callback then updates that item and caches whether any unread message remains.
 */
package net.brarinia.courier.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;
import java.util.List;

import kelvin.framework.utils.ActivityStackManager;
import kelvin.framework.utils.Toast;
import kelvin.views.EndlessRecyclerOnScrollListener;

import net.brarinia.courier.bean.MessageInfo;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.presenter.MessagePresenter;
import net.brarinia.courier.ui.activity.MessageActivity;
import net.brarinia.courier.ui.activity.WebActivity;
import net.brarinia.courier.ui.adapter.MessageAdapter;
import net.brarinia.courier.utils.CacheUtils;
import net.brarinia.courier.utils.SpaceItemDecoration;
import net.brarinia.courier.view.MessageView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_message)
// 继承baseFragment
public class MessageFragment extends BaseFragment implements MessageView {

    @ViewInject(R.id.messageInfo_RV)
    private RecyclerView rView;
    // 无信息被加载
    @ViewInject(R.id.messageInfo_noMsg_LL)
    private LinearLayout noMsgLL;
    // 信息显示
    @ViewInject(R.id.messageInfo_SRL)
    private SwipeRefreshLayout msgSRL;
    // 当前页码与消息类型
    private int page, type;
    private MessageAdapter adapter;
    private MessageActivity activity;
    private MessagePresenter presenter;
    private List<MessageInfo> messageInfoList;
    // 是否有未读消息
    private boolean isMessage;

    @Override
    // 获取资源
    protected void initVariable() {
        TAG = "信息Fragment";
        // The host must be a MessageActivity, or this cast throws ClassCastException.
        activity = (MessageActivity) getActivity();
        type = activity.type;
        presenter = new MessagePresenter(this);
        messageInfoList = new ArrayList<>();
        // The adapter holds this same list object, so later clear/addAll calls followed by
        // notifyDataSetChanged show up on screen; assigning a new list would leave the adapter on
        // the old one.
        adapter = new MessageAdapter(activity, messageInfoList);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(manager);
        rView.addItemDecoration(new SpaceItemDecoration(10));
        rView.setAdapter(adapter);
        //继承 滚动监听
        rView.addOnScrollListener(new EndlessRecyclerOnScrollListener(manager) {
            @Override
            // 加载下一页
            public void onLoadMore(int currentPage) {
                // Pre-increment raises the page before the request, e.g. 1 becomes 2, so
                // messageInfo appends the result instead of replacing the list.
                presenter.informAllSortList(++page);
            }
        });
        adapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MessageInfo data) {
                String url = data.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("titleName", data.getTitle());
                    bundle.putString("url", url);
                    ActivityStackManager.getInstance().openActivity(WebActivity.class, bundle);
                }
                // Only unread items trigger a read request, so tapping an already read message
                // sends nothing.
                if (!data.isReaded()) {
                    presenter.read(data);
                }
            }
        });
    }

    @Override
    protected void initLayout() {
        // 消息刷新样式
        msgSRL.setColorSchemeResources(kelvin.framework.R.color.warning, R.color.colorPrimary, R.color.colorPrimary);
        msgSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            // 消息刷新
            public void onRefresh() {
                // Resetting to 1 makes messageInfo clear the old items before adding the fresh
                // first page.
                page = 1;
                presenter.informAllSortList(page);
            }
        });
        // The spinner stays on until messageInfo or fail turns it off.
        msgSRL.setRefreshing(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only while nothing is shown, so coming back to a fragment that already has
        // messages does not fetch again.
        if(messageInfoList != null && messageInfoList.size() < 1) {
            page = 1;
            presenter.informAllSortList(page);
        }
    }

    @Override
    public void messageInfo(Object data) {
        // Assumes the presenter passes a List<MessageInfo>; any other type throws
        // ClassCastException here.
        List<MessageInfo> messageInfos = (List<MessageInfo>) data;
        if (messageInfos != null && messageInfos.size() > 0) {
            // Page 1 replaces the list and page 3 appends to it. An empty or null result keeps the
            // current items and shows the empty view only if nothing is loaded yet.
            if (page < 2)
                messageInfoList.clear();
            messageInfoList.addAll(messageInfos);
            adapter.notifyDataSetChanged();
            noMsgLL.setVisibility(View.GONE);
        } else if (messageInfoList.size() < 1)
            noMsgLL.setVisibility(View.VISIBLE);
        // Runs on every result, including an empty one, so the spinner never stays on after a
        // response.
        msgSRL.setRefreshing(false);
    }

    @Override
    public void read(MessageInfo info) {
        // Matches by identity, not equality. Every message in the list is checked for unread state.
        isMessage = false;
        for(MessageInfo msg : messageInfoList) {
            if(msg == info) {
                msg.setIs_readed(1);
                adapter.notifyDataSetChanged();
            }
            if (!msg.isReaded())
                isMessage = true;
        }
        // Stores true if any item is still unread, e.g. three messages with one still unread after
        // this call gives true.
        CacheUtils.getInstance().putBoolean(Constant.IS_MESSAGE, isMessage);
    }

    @Override
    public void fail(int code, String msg) {
        if (!TextUtils.isEmpty(msg))
            Toast.showShort(context, msg);
        msgSRL.setRefreshing(false);
        // On failure, items that were already loaded stay visible and the empty view appears only
        // when the list holds nothing.
        if (messageInfoList != null && messageInfoList.size() > 0)
            noMsgLL.setVisibility(View.GONE);
        else
            noMsgLL.setVisibility(View.VISIBLE);
    }
}
