/*
 * Holds one transaction with a creation time, an amount text and a type text; getCreateTime turns
 * the time into a formatted string.
 */
package net.brarinia.courier.bean;

import kelvin.framework.utils.TimeUtils;

/**
 * @Description: 钱包明细
 */
public class PurseDetail {
    private long create_time;// 创建时间
    private String amount_text;// 金额字符
    private String sub_type_text;// 交易类型文本

    public long getCreate_time() {
        // Scales the stored value by 1000, so 1500 becomes 1500000; passing this result back to
        // setCreate_time would scale it again.
        return create_time * 1000;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getCreateTime() {
        // Formats the scaled value from getCreate_time, not the raw field, with the pattern shown.
        return TimeUtils.longToString(getCreate_time(), "yyyy-MM-dd HH:mm:ss");
    }

    public String getAmount_text() {
        return amount_text;
    }

    public void setAmount_text(String amount_text) {
        this.amount_text = amount_text;
    }

    public String getSub_type_text() {
        return sub_type_text;
    }

    public void setSub_type_text(String sub_type_text) {
        this.sub_type_text = sub_type_text;
    }
}
