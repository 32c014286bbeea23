/*
 * Builds analytics count events and hands them to the inherited addCountEvent(CountEvent). The
 * type variants attach their value under the key "type". addCountEventExtend first looks up the
 * event ID from StatisticsType and records nothing when no ID exists.
 */
package net.brarinia.courier.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.jiguang.analytics.android.api.CountEvent;

import kelvin.framework.utils.Statistics;

import net.brarinia.courier.common.StatisticsType;

public class MyStatistics extends Statistics {

    /**
     * 带类型的计数
     */
    public static void addCountEvent(@NonNull String eventName, @NonNull String type) {
        CountEvent event = new CountEvent(eventName);
        event.addKeyValue("type", type);
        addCountEvent(event);
    }

    /**
     * 追加计数
     */
    public static void addCountEventExtend(@NonNull String value){
        String event = StatisticsType.eventID(value);
        // A null or empty lookup means the value has no registered event, so the call returns
        // without recording.
        if (TextUtils.isEmpty(event))return;
        CountEvent countEvent = new CountEvent(event);
        countEvent.addKeyValue("type", value);
        addCountEvent(countEvent);
    }

    public static void addCountEvent(@NonNull String eventName) {
        addCountEvent(new CountEvent(eventName));
    }
}
