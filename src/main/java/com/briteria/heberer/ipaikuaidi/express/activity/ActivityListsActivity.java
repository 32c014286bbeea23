/*
 * Lists promotional activities in a swipe-to-refresh list and opens ActivityDatials for a tapped
 * row. initView builds an adapter over mList and loads the first page; a pull to refresh sets page
 * back to 1 and loads again. getActivity posts the user id, token and page under a progress
 * dialog. Its callback parses the rows into mList, the same list the adapter reads, then notifies
 * the adapter. The list background changes color depending on whether any rows arrived.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.adapter.ActivityAdapter;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.ActivityBean;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_activity) public class ActivityListsActivity extends BaseActivity
    implements AdapterView.OnItemClickListener {
  @ViewInject(R.id.listview) private ListView listView;
  private List<ActivityBean.RowBean> mList;
  private ActivityAdapter mAdapter;
  /**
   * Sent as the page parameter; when it is 1 the callback replaces the list instead of appending
   * to it.
   */
  private int page = 1;
  @ViewInject(R.id.swip_refresh) private SwipeRefreshLayout refreshLayout;

  @Override protected void initHead() {
    TAG = "小酷活动";
    setTitle(TAG);
  }

  @Override protected void initView() {
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        page = 1;
        getActivity();
      }
    });
    listView.setOnItemClickListener(this);
    mList = new ArrayList<>();
    mAdapter = new ActivityAdapter(this, 0, mList);
    listView.setAdapter(mAdapter);
    getActivity();
  }

  @Override protected void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("ActivityListsActivity"); //统计页面
    MobclickAgent.onResume(this);          //统计时长
  }

  @Override public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("ActivityListsActivity");
    MobclickAgent.onPause(this);
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Bundle bundle = new Bundle();
    // Passed under "bean" as a Serializable, the key that ActivityDatials reads in initHead.
    bundle.putSerializable("bean", mList.get(position));
    AppCore.getInstance().openActivity(ActivityDatials.class, bundle);
  }

  private void getActivity() {

    final SweetAlertDialog sweetAlertDialog = progressDialog("正在获取活动信息...");
    RequestParams params = new RequestParams(ApiUrl.ACTIVITYS);
    params.addBodyParameter("user_id", IpEpApplication.getUserID());
    params.addBodyParameter("token", IpEpApplication.getUserToekn());
    params.addBodyParameter("page", page + "");

    ApiUtils.getInstance().post(params, new IOAuthCallBack() {
      @Override public void getIOAuthCallBack(AppResponse appResponse) {
        // The refresh spinner and the dialog are closed first, whatever status comes back.
        refreshLayout.setRefreshing(false);
        sweetAlertDialog.dismiss();
        // Status 1 means success, 2 sends the user to login, and any other value shows the failure
        // dialog.
        if (appResponse.getStatus() == 1) {
          try {
            ActivityBean bean =
                GsonUtils.getInstance().fromJson(appResponse.getData(), ActivityBean.class);
            Log.e(TAG, GsonUtils.getInstance().toJson(bean));
            // A null bean or an empty row list keeps the current items and only makes the
            // background transparent; a null row list throws inside the try and is handled as a
            // failure.
            if (bean != null && bean.getRow().size() > 0) {
              // Clearing happens only once new rows are in hand, so a failed or empty refresh
              // never empties the list.
              if (page == 1) mList.clear();
              mList.addAll(bean.getRow());
              mAdapter.notifyDataSetChanged();
              refreshLayout.setBackgroundResource(R.color.app_line);
            } else {
              refreshLayout.setBackgroundResource(R.color.transpant);
            }
          } catch (Exception e) {
            e.printStackTrace();
            successDialog("活动信息获取失败，请稍后再来");
            refreshLayout.setBackgroundResource(R.color.transpant);
          }
        } else if (appResponse.getStatus() == 2) {
          goToLogin();
        } else {
          successDialog("活动信息获取失败，请稍后再来");
          refreshLayout.setBackgroundResource(R.color.transpant);
        }
      }
    });
  }
}
