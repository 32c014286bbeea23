/*
 * Callback pair that receives either a request's raw result string or its failure code and
 * message.
 */
package com.pridania.express.view;

interface BaseView {
    void requestSuccess(String rawResult);

    void requestFail(int resultCode, String msg);
}
