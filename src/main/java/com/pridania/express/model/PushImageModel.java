/*
 * Uploads image files as multipart posts, either a user head image or an identity card image. Each
 * upload is built with its own endpoint and fields and then finished by pushImage, which appends
 * the token and user id and sends the request through ApiUtils.
 */
package com.pridania.express.model;

import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.library.Util.ValidateUtils;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;

import java.io.File;

import org.xutils.http.RequestParams;

public class PushImageModel {

    public void pushUserHead(File imgFile, IOAuthCallBack callBack) {
        RequestParams params = new RequestParams(ApiUrl.USERCOLLECTUSERHEAD);
        // Multipart mode is set because a File body parameter follows.
        params.setMultipart(true);
        if (!ValidateUtils.isEmpty(IpEpApplication.getInstance().getUserImg(0).getId() + ""))
            params.addBodyParameter("image_id", IpEpApplication.getInstance().getUserImg(0).getId() + "");
        params.addBodyParameter("img", imgFile);
        params.addBodyParameter("category", "0");
        pushImage(params, callBack);
    }


    public void pushIDCard(File imgFile, String type, IOAuthCallBack callBack) {
        RequestParams params = new RequestParams(ApiUrl.REALNAME_UPLOAD);
        params.setMultipart(true);
        // type is passed through unchanged, so the caller chooses which card image this is.
        params.addBodyParameter("type", type);
        params.addBodyParameter("file", imgFile);
        pushImage(params, callBack);
    }

    private void pushImage(RequestParams params, IOAuthCallBack callBack) {
        // The auth fields are added here, after the caller's own fields, so both uploads get the
        // same token and user_id.
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        ApiUtils.getInstance().post(params, callBack);
    }

}
