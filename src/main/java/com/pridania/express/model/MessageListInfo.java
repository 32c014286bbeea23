/*
 * One message category row holding an image, title, summary, time in seconds and an integer type,
 * exposed only through getters.
 */
package com.pridania.express.model;

/**
 * 消息分类 (INFORM_LIST data.list)；optime 为秒
 */
public class MessageListInfo {

    private String img;
    private String title;
    private String summary;
    private long optime;
    private int type;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public long getOptime() {
        return optime;
    }

    public int getType() {
        return type;
    }
}
