package com.briteria.heberer.ipaikuaidi.express.bean;

/**
 * Invitation summary (SHARE_INFO): reward earned, number invited and the invitation link.
 */
public class ShareBean extends BaseBean {

    private String amount;
    private String num;
    private String link;

    public String getAmount() {
        return amount;
    }

    public String getNum() {
        return num;
    }

    public String getLink() {
        return link;
    }
}
