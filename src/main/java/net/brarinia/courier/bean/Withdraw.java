/*
 * Holds a withdrawal result as an explanation string plus an ordered list of text labels, where
 * position in the list carries meaning.
 */
package net.brarinia.courier.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现结果: 说明和标签 (第一个为金额, 第二个为提现方式)
 */
public class Withdraw extends JavaBean {
    private String explain;
    private List<LabelsBean> labels;

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public List<LabelsBean> getLabels() {
        // Lazily creates an empty list so callers can iterate without a null check; reading get(0)
        // or get(1) still needs a size check because the list may be shorter.
        if (labels == null) labels = new ArrayList<>();
        return labels;
    }

    public void setLabels(List<LabelsBean> labels) {
        this.labels = labels;
    }

    public static class LabelsBean extends JavaBean {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
