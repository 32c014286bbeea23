package com.pridania.express.utils;

import com.briteria.heberer.ipaikuaidi.express.bean.OrderAging;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;

import java.util.List;

public class HopeAgingTime {
    /**
     * 期望时效剩余时间
     *
     * @param mItem 订单
     * @return 时效剩余时间
     */
    public static long hopeTimeout(OrderBean mItem) {
        long timeout = 0; //剩余时间
        // hope_time is in seconds; the 1000L literal keeps the product in long milliseconds, e.g.
        // 7200 s becomes 7,200,000 ms.
        long hopeTime = mItem.getHope_time() * 1000L; //期望时间
        if (hopeTime > 0) {//期望时间不大于0时不计算
            mItem.getAging_reward(); //时效奖励
            timeout = agingTimeout(mItem, hopeTime);
        }
        return timeout;
    }

    /**
     * 返回时效剩余时间
     *
     * @param mItem    订单
     * @param hopeTime 期望时间
     * @return 时效剩余时间
     */
    public static long agingTimeout(OrderBean mItem, long hopeTime) {
        long timeout = 0;
        if (hopeTime > 0) {//期望时间不大于0时不计算
            long courierTime = TimeUtils.stringToLong(mItem.getCourier_time(), "yyyy-MM-dd HH:mm:ss");//接单时间
            long time = System.currentTimeMillis(); //time - courierTime = 当前时间 - 接单时间 = 接单状态的时间
            long notifyTime = time - courierTime; //接单状态的时间
            // Remaining = window - (now - accept time). For a 2 h window accepted 30 min ago this
            // is 5,400,000 ms. It goes negative once overdue, and an unparsable courier_time (read
            // as 0) makes it hugely negative.
            timeout = hopeTime - notifyTime; //期望时间
        }
        return timeout;
    }

    /**
     * A null or empty list, or a null first element, counts as timed out. Only the first element
     * is looked at.
     */
    public static boolean isTimeout(List<OrderAging> data) {
        boolean isTimeout = true;
        if (data != null && data.size() > 0) {
            OrderAging orderAging = data.get(0);
            if (orderAging != null) isTimeout = false;
        }
        return isTimeout;
    }


    /**
     * 是否超时
     *
     * @param mItem 订单信息
     * @return 是否超时
     */
    public static boolean isTimeout(OrderBean mItem) {
        long courierTime = TimeUtils.stringToLong(mItem.getCourier_time(), "yyyy-MM-dd HH:mm:ss"); //接单时间
        long receiveTime = TimeUtils.stringToLong(mItem.getReceive_time(), "yyyy-MM-dd HH:mm:ss"); //收件时间
        long hopeTime = mItem.getHope_time(); //时效时间 = 接单时间 + 时效期望时间 * 1000
        // Overdue when receipt is strictly after accept time plus hope_time seconds. Either time
        // failing to parse is treated as 0.
        return receiveTime > (courierTime + (hopeTime * 1000));
    }
}
