/*
 * One message holding a title, content, image, link and a time in seconds, read-only through
 * getters; multiply optime by 1000 for Java millisecond times.
 */
package com.pridania.express.model;

/**
 * 消息 (INFORM_SORT_LIST data.list)；optime 为秒，url 为空时没有详情页
 */
public class MessageInfo {

    private String title;
    private String content;
    private String img;
    private String url;
    private long optime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public long getOptime() {
        return optime;
    }
}
