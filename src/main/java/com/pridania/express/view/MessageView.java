/*
 * Callbacks for a message list request: an untyped result on success, or an error message.
 */
package com.pridania.express.view;

public interface MessageView {
    void informListSuccess(Object result);
    void error(String message);
}
