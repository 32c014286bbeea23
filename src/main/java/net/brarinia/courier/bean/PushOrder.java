package net.brarinia.courier.bean;

/**
 * @describe 推送的实体
 */
public class PushOrder extends OrderNear {
    /**
     * An order received by push, adding the dispatch expiry to the OrderNear fields.
     */
    public long assign_expire_time; // 派单过期时间
}
