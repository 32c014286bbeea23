/*
 * Polls the server for a nearby order and passes the result to the order-grabbing screen.
 * PollingThread posts the user's token, id and latitude/longitude to the find-orders endpoint. On
 * status 1 with a parsed order it calls addData, which hands the order to QiangoDanActivity if
 * that activity is on the app's stack. Any other status, a null parse or a parse failure goes to
 * removeData, which clears the order notification and its count and tells the same activity to
 * remove its order.
 */
package com.briteria.heberer.ipaikuaidi.express.polling.order.list;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.socks.library.KLog;
import com.briteria.heberer.ipaikuaidi.express.activity.QiangoDanActivity;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import org.xutils.http.RequestParams;

public class PollingOrderListService extends Service {

    public static final String ACTION = "com.briteria.heberer.ipaikuaidi.express.polling.order.list..service.PollingOrderListService";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {

        initNotifiManager();
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    /**
     * 添加订单推送
     */
    private void addData(OrderBean qiangDanOrderBean) {
        try {
            // The lookup gives null when that screen is not open; the order is then not delivered,
            // but the notification step still runs.
            QiangoDanActivity activity = (QiangoDanActivity)AppManager.getInstance().getActivityByClass(QiangoDanActivity.class);
            if(activity!=null) {
                activity.addOrder(qiangDanOrderBean);
            }
            //通知栏显示通知
            showNotification(qiangDanOrderBean);
        }catch (Exception ex ){

        }

    }

    //删除订单推送
    private void removeData() {
        try {
            // The reset comes first, so the notification is cleared even if the activity lookup
            // then fails.
            PushOrderListUtil.resetPushNum(this);
            QiangoDanActivity activity = (QiangoDanActivity)AppManager.getInstance().getActivityByClass(QiangoDanActivity.class);
            if(activity!=null) {
                activity.removeOrder();
            }
        }catch (Exception ex ){

        }
    }

    private void initNotifiManager() {

    }



    private void showNotification(OrderBean qiangDanOrderBean){
    }


    /**
     * Each run makes one request; repeating it is left to whoever starts the thread.
     */
    class PollingThread extends Thread {
        @Override
        public void run() {
            KLog.i("Polling order list...");
            RequestParams requestParams = new RequestParams(ApiUrl.SHIPORDER_FINDORDERS);
            requestParams.addBodyParameter("token", IpEpApplication.getUserToekn());
            requestParams.addBodyParameter("user_id", IpEpApplication.getUserID());
            requestParams.addBodyParameter("lat", String.valueOf(IpEpApplication.getLat()));
            requestParams.addBodyParameter("lng", String.valueOf(IpEpApplication.getLng()));
            ApiUtils.getInstance().post(requestParams, new IOAuthCallBack() {
                @Override
                public void getIOAuthCallBack(AppResponse appResponse) {
                    // Only status 1 counts as success; every other status clears the current
                    // order.
                    if (appResponse.getStatus() == 1) {
                        try {
                            // The data payload is turned back into JSON text with toString() and
                            // parsed as one OrderBean; a JSON null yields null, which leads to
                            // removal.
                            OrderBean qiangDanOrderBean = GsonUtils.getInstance()
                                    .fromJson(appResponse.getData().toString(), OrderBean.class);
                            KLog.i("Polling order list...订单："+qiangDanOrderBean);
                            if (qiangDanOrderBean != null) {
                                addData(qiangDanOrderBean);
                            } else {
                                removeData();
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                            // A payload that fails to parse is treated the same as no order.
                            removeData();
                            KLog.e("Polling order list ...异常信息："+ex.getMessage());
                        }
                    }else{
                        removeData();
                    }
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.i("order list Service:onDestroy");
    }

}
