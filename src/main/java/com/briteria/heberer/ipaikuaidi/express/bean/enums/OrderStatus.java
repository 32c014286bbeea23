package com.briteria.heberer.ipaikuaidi.express.bean.enums;

/**
 * 订单状态：常量名即服务端的 status 字符串（也用作 socket 事件名，如 waitpayment）
 */
public enum OrderStatus {
    /** 已取件，待填写重量 */
    ship("已取件"),
    /** 已填单，待付款 */
    waitpayment("待付款"),
    /** 已付款 */
    process("已支付"),
    /** 已取消 */
    close("已取消"),
    /** 已退款 */
    refund("已退款");

    private final String chName;

    OrderStatus(String chName) {
        this.chName = chName;
    }

    /**
     * 中文名称
     */
    public String getChName() {
        return chName;
    }
}
