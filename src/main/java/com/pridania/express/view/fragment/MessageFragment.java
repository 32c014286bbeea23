/*
 * Lists messages of one type taken from the host MessageActivity. onStart asks
 * MessagePresenterImpl for page 1 whenever the list is still empty. The presenter answers through
 * informListSuccess, which fills the list shared with MessageAdapter. Tapping an item that has a
 * URL opens it in WebActivity.
 */
package com.pridania.express.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.pridania.express.adapter.MessageAdapter;
import com.pridania.express.model.MessageInfo;
import com.pridania.express.presenter.MessagePresenterImpl;
import com.pridania.express.utils.wedget.SpaceItemDecoration;
import com.pridania.express.view.MessageView;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.activity.MessageActivity;
import com.briteria.heberer.ipaikuaidi.express.activity.WebActivity;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_message)
public class MessageFragment extends BaseFragment implements MessageView {

    private MessageActivity activity;

    @ViewInject(R.id.messageInfo_RV)
    private RecyclerView rView;
    private MessageAdapter adapter;

    private MessagePresenterImpl presenter;

    private List<MessageInfo> messageInfoList;
    private int page, type;


    @Override
    protected void initVariable() {
        TAG = "信息Fragment";
        activity = (MessageActivity) getActivity();

        // The host must be MessageActivity; its type field chooses which messages the presenter
        // requests.
        type = activity.type;
        presenter = new MessagePresenterImpl(this);
        messageInfoList = new ArrayList<>();
        // The adapter holds this same list instance, so results are applied by clearing and adding
        // in place, not by reassigning the field.
        adapter = new MessageAdapter(activity, messageInfoList);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(linearLayoutManager);
        rView.addItemDecoration(new SpaceItemDecoration(10));
        rView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MessageInfo messageInfo) {
                String url = messageInfo.getUrl();
                // Items without a URL do nothing when tapped; otherwise the title and URL go to
                // WebActivity under the keys titleName and url.
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("titleName", messageInfo.getTitle());
                    bundle.putString("url", url);
                    AppCore.getInstance().openActivity(WebActivity.class, bundle);
                }
            }
        });
    }


    @Override
    protected void initLayout() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only while the list is empty, so returning to the fragment keeps the messages
        // already shown instead of fetching again.
        if (messageInfoList != null && messageInfoList.size() < 1) {
            presenter.informSortList(1, type);
        }
    }

    @Override
    public void informListSuccess(Object messageList) {
        List<MessageInfo> messageInfoList = (List<MessageInfo>) messageList;
        // A null or empty result leaves the current list as it is.
        if (messageInfoList != null && messageInfoList.size() > 0) {
            // A page below 2 counts as a first page, so old items are cleared before the new ones
            // are added; a higher page would append instead.
            if (page < 2) {
                this.messageInfoList.clear();
            }
            this.messageInfoList.addAll(messageInfoList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void error(String msg) {

    }
}
