/*
 * Runs Tesseract text recognition on an image stream and submits a real-name check to the server.
 * The two methods are independent: recognition holds a TessBaseAPI only for the length of one
 * call. realName posts the entered name and ID number together with the current user's id and
 * token, then reports the outcome to RealNameView.
 */
package com.pridania.express.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.googlecode.leptonica.android.Pixa;
import com.googlecode.tesseract.android.TessBaseAPI;
import com.pridania.express.view.RealNameView;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import java.io.IOException;
import java.io.InputStream;

import org.xutils.http.RequestParams;

/**
 * 实名认证
 */
public class RealNamePresenterImpl {

    private TessBaseAPI baseApi;
    private RealNameView realNameView;
    public RealNamePresenterImpl(RealNameView realNameView) {
        this.realNameView = realNameView;
    }

    /**
     * Closes the caller's stream after decoding, so that stream must not be reused afterward.
     * Decoding with inSampleSize 2 halves width and height, e.g. 1600x1000 becomes 800x500.
     */
    public void idCard(InputStream instream) throws IOException {
        String language ="eng";//识别语言
        String path  = "tessdata文件夹的父级目录";
        baseApi = new TessBaseAPI();
        baseApi.init(path,language);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeStream(instream, null, options);
        instream.close();
        baseApi.setImage(bitmap);
        // 获取识别的字符串
        baseApi.getUTF8Text();
        Pixa character = baseApi.getCharacters();
        baseApi.getRegions();
        baseApi.getTextlines();
        character.getBoxRects();
        // clear drops the recognition results and end frees the native engine; the object cannot
        // be used after end, so a new one is made on each call.
        baseApi.clear();
        baseApi.end();
    }


    public void realName(String name, String idCard){
        RequestParams params = new RequestParams(ApiUrl.REALNAME);
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("name", name);
        params.addBodyParameter("idcardnum", idCard);
        // On success null is passed to the view; otherwise the server's status and message go to
        // requestFail.
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                if (appResponse.isSuccess()) {
                    realNameView.requestSuccess(null);
                }else{
                    realNameView.requestFail(appResponse.getStatus(), appResponse.getMsg());
                }
            }
        });
    }

}
