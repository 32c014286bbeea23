package com.briteria.heberer.ipaikuaidi.express.bean;

/**
 * One entry of the guide: a title with its id, icon and text.
 */
public class ZhiNan extends BaseBean {

    private int itmeId;
    private String title;
    private int imgId;
    private String content;

    public ZhiNan() {
    }

    /**
     * A question with its answer.
     */
    public ZhiNan(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public int getItmeId() {
        return itmeId;
    }

    public void setItmeId(int itmeId) {
        this.itmeId = itmeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
