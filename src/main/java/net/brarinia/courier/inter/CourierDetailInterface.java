package net.brarinia.courier.inter;

import net.brarinia.courier.base.BaseView;
import net.brarinia.courier.bean.UserDetailBean;

/**
 *获取单个快递员详细信息
 *
 */

public interface CourierDetailInterface extends BaseView {
    /**
     * 描述:获取单个快递详细信息回调
     *
     * @param courier 快递员详细信息
     */
    void courierDetail(UserDetailBean courier);
}
