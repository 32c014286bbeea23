/*
 * Receives the AppResponse that ApiUtils builds for each request, failures included.
 */
package com.briteria.heberer.ipaikuaidi.library.api.callback;

import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

public interface IOAuthCallBack {
    void getIOAuthCallBack(AppResponse ioAuthResponse);
}
