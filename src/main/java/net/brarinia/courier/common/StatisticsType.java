/*
 * Holds no state; a null label returns before the switch, and only the two sharing actions produce
 * an ID.
 */
package net.brarinia.courier.common;

/**
 * 统计事件: 把操作名映射到统计事件ID, 没有映射时返回 null
 */
public class StatisticsType {

    public static String eventID(String value) {
        if (value == null) return null;
        switch (value) {
            // Both sharing actions report under the same event ID, so they are counted together.
            case "发送给朋友":
            case "分享朋友圈":
                return "Zx-FenXiang";
            default:
                return null;
        }
    }
}
