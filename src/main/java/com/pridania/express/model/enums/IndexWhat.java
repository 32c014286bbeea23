/*
 * Enumerates blank-page and status message kinds, each carrying an integer code, with getValue
 * mapping a code back to its constant and NULL as the fallback.
 */
package com.pridania.express.model.enums;

/**
 * 空白页面信息提示常量
 */

public enum IndexWhat {
    /**
     * 上线本页面
     */
    OnLine(0),
    /**
     * 未完成的订单
     */
    UncompletedOrder(1),
    /**
     * 未认证的快递员
     */
    CourierInfo(2),
    /**
     * 下线
     */
    OffLine(3),
    /**
     * 快递员身份状态，审批状态状态
     */
    CourieRstats(4),
    /**
     * 订单列表状态
     */
    OrderList(5),
    /**
     * 订单运送状态
     */
    ShipOrder(6),
    /**
     * 入职页面
     */
    RegisterInfo(7),
    /**
     * 实名认证页面
     */
    RealnameInfo(8),
    /**
     * 延时订单
     */
    OrderListDelayed(9),
    /**
     * 获取定位
     */
    GetLocation(10),
    /**
     * 定位结果
     */
    GetLocationResult(11),
    /**
     * 发生了错误
     */
    Error(12),
    /**
     * token验证失败，需重新登陆
     */
    TokenInvalid(13),

    /**
     * 啥都没发生
     */
    NULL(0x00000fff);

    private int code;

    IndexWhat(int requestCode) {
        this.code = requestCode;
    }

    /**
     * Changes the code on the shared constant, which alters later getValue lookups for every
     * caller.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans constants in declaration order and returns the first whose code matches, so 0 gives
     * OnLine; an unmatched code such as 99 gives NULL.
     */
    public static IndexWhat getValue(int code) {
        for (IndexWhat requestModel : IndexWhat.values()) {
            if (requestModel.getCode() == code) {
                return requestModel;
            }
        }
        return NULL;
    }
}
