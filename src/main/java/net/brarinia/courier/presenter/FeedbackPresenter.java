/*
 * Sends feedback text through SystemModel and reports the outcome to a FeedbackView. On success
 * the server's msg goes to feedbackSuccess; on failure the error code and message go to fail.
 */
package net.brarinia.courier.presenter;

import kelvin.framework.net.GsonUtils;
import kelvin.framework.net.HttpRequestCallBack;
import kelvin.framework.net.HttpResponseBean;

import net.brarinia.courier.model.SystemModel;
import net.brarinia.courier.view.FeedbackView;

public class FeedbackPresenter {
    private SystemModel model;
    private FeedbackView feedbackView;

    public FeedbackPresenter(FeedbackView feedbackView) {
        this.feedbackView = feedbackView;
        model = new SystemModel();
    }

    public void feedback(String content) {
        model.feedback(content, new HttpRequestCallBack() {
            @Override
            public HttpResponseBean request(String info) {
                // Parsed as a raw HttpResponseBean because only msg is read on success, not any
                // data payload.
                return GsonUtils.getInstance().fromJson(info, HttpResponseBean.class);
            }

            @Override
            public void requestSuccess(HttpResponseBean responseBean) {
                feedbackView.feedbackSuccess(responseBean.msg);
            }

            @Override
            public void requestFail(int errorCode, String errorMsg, HttpResponseBean responseBean) {
                // Not a BasePresenter subclass, so failures here never reach errorMsg and no
                // LoginStatusEvent is posted.
                feedbackView.fail(errorCode, errorMsg);
            }
        });
    }
}
