/*
 * Carries an order remark as a list of tag strings plus free text; both stay null until set, since
 * the getters supply no defaults.
 */
package net.brarinia.courier.bean;

import java.util.List;

/**
 * 订单备注: 标签和文字
 */
public class RemarkBean extends JavaBean {
    private List<String> tags;
    private String content;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
