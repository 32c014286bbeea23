/*
 * Reports a feedback result: success text, or an error code with message.
 */
package net.brarinia.courier.view;

import net.brarinia.courier.base.BaseView;

public interface FeedbackView extends BaseView {
    void feedbackSuccess(String messageInfo);

    void fail(int errorCode,String message);
}
