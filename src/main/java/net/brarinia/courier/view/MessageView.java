/*
 * Callbacks for loaded messages, a read result and failures.
 */
package net.brarinia.courier.view;

import net.brarinia.courier.base.BaseView;
import net.brarinia.courier.bean.MessageInfo;

public interface MessageView extends BaseView {
    /**
     * The parameter is typed Object, so implementers must cast it themselves.
     */
    void messageInfo(Object messageInfo);


    void read(MessageInfo messageInfo);


    void fail(int errorCode, String message);
}
