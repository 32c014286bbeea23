/*
 * Bean for one message in a list: id, title, text, image, optional detail link, send time in
 * seconds and a read flag, with isReaded as the boolean form of that flag.
 */
package net.brarinia.courier.bean;

/**
 * 消息
 */
public class MessageInfo extends JavaBean {
    private int message_id;// 消息id
    private String title;// 标题
    private String content;// 内容
    private String img_url;// 图片
    private String url;// 详情链接, 为空时没有详情
    /**
     * Seconds, so multiply by 1000 before passing it to java.util.Date or other millisecond APIs.
     */
    private long send_time;// 发送时间 (秒)
    private int is_readed;// 是否已读 1是 0否

    public int getMessage_id() {
        return message_id;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSend_time() {
        return send_time;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }

    public int getIs_readed() {
        return is_readed;
    }

    public void setIs_readed(int is_readed) {
        this.is_readed = is_readed;
    }

    /**
     * True only for 1; 0 or any other value counts as unread.
     */
    public boolean isReaded() {
        return is_readed == 1;
    }
}
