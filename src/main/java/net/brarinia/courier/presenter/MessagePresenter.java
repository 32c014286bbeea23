/*
 * Loads paged message lists and marks messages read through MessageModel, passing the results to a
 * MessageView. Failures go to messageView.fail and then to errorMsg, which may post a
 * LoginStatusEvent. informSortList makes no request: it builds five MessageInfo entries in memory
 * and passes them to the same messageInfo method used for the server list.
 */
package net.brarinia.courier.presenter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import kelvin.framework.net.GsonUtils;
import kelvin.framework.net.HttpRequestCallBack;
import kelvin.framework.net.HttpResponseBean;

import net.brarinia.courier.bean.Items;
import net.brarinia.courier.bean.MessageInfo;
import net.brarinia.courier.model.MessageModel;
import net.brarinia.courier.view.MessageView;

public class MessagePresenter extends BasePresenter {
    private MessageView messageView;
    private MessageModel model;

    public MessagePresenter(MessageView messageView) {
        this.messageView = messageView;
        model = new MessageModel();
    }

    public void informAllSortList(int page){
        model.informAllSortList(page, new HttpRequestCallBack<Items<MessageInfo>>() {
            @Override
            public HttpResponseBean<Items<MessageInfo>> request(String info) {
                // The TypeToken keeps the nested generic type, so Gson builds Items of MessageInfo
                // rather than raw maps.
                return GsonUtils.getInstance().fromJson(info, new TypeToken<HttpResponseBean<Items<MessageInfo>>>() {
                }.getType());
            }

            @Override
            public void requestSuccess(HttpResponseBean<Items<MessageInfo>> responseBean) {
                // Only the items list inside the paged wrapper reaches the view.
                messageView.messageInfo(responseBean.data.items);
            }

            @Override
            public void requestFail(int errorCode, String errorMsg, HttpResponseBean<Items<MessageInfo>> responseBean) {
                messageView.fail(errorCode, errorMsg);
                errorMsg(errorCode, errorMsg);
            }
        });

    }

    /**
     * info is final so the success callback can hand the same object back to messageView.read once
     * the server confirms.
     */
    public void read(final MessageInfo info){
        model.read(info.getMessage_id(), new HttpRequestCallBack() {
            @Override
            public HttpResponseBean request(String info) {
                // Here info is the raw response string, shadowing the MessageInfo parameter; the
                // outer info is used again in requestSuccess.
                return GsonUtils.getInstance().fromJson(info, HttpResponseBean.class);
            }

            @Override
            public void requestSuccess(HttpResponseBean responseBean) {
                // The view receives the original MessageInfo, not any data from the response.
                messageView.read(info);
            }

            @Override
            public void requestFail(int errorCode, String errorMsg, HttpResponseBean responseBean) {
                messageView.fail(errorCode, errorMsg);
                errorMsg(errorCode, errorMsg);
            }
        });



    }

    public void informSortList(int sortType, int page) {
        List list = new ArrayList<>();
        // Builds indices 0 to 4. Index 1 is marked read. Even indices 0, 2 and 4 get an image and
        // a link, with index 4 using a different image. Indices 1 and 3 have neither.
        for (int i = 0; i < 5; i++) {
            MessageInfo m = new MessageInfo();
            m.setContent("setContent" + i);
            m.setMessage_id(i);
            if (i==1)
                m.setIs_readed(1);
            if (i % 2 == 0) {
                if (i != 4)
                    m.setImg_url("https://imgsa.baidu.com/exp/w=480/sign=2d4352c2f1dcd100cd9cf929428a47be/d833c895d143ad4bc797be0f8b025aafa50f0647.jpg");
                else
                    m.setImg_url("https://www.linuxprobe.com/wp-content/uploads/2016/11/wKioL1gX9jbSFeeaAAEsBdJsf-w055.png");
                m.setUrl("https://www.so.com/");
            }
            m.setTitle("setTitleText" + i);
            list.add(m);
        }
        // Delivered through the same view method as server results, so the view cannot tell them
        // apart.
        messageView.messageInfo(list);
    }

}
