/*
 * Forwards analytics events to JAnalytics and, for count events, also to MiStat. Every
 * addCountEvent overload builds or adjusts a CountEvent and ends in addCountEvent(CountEvent),
 * which is gated by a 500 ms throttle held in the static touchTime. Register, login and calculate
 * events go straight to JAnalytics without that throttle.
 */
package kelvin.framework.utils;

import android.support.annotation.NonNull;

import cn.jiguang.analytics.android.api.CalculateEvent;
import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.LoginEvent;
import cn.jiguang.analytics.android.api.RegisterEvent;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.Map;

import kelvin.framework.MyApplication;

public class Statistics {

    /**
     * Milliseconds of the last count event let through, shared by all callers; it starts at 0, so
     * the first call passes.
     */
    private static long touchTime;

    /**
     * Accepts and records the time only when more than 500 ms separate it from the last accepted
     * call; Math.abs also lets a call through after the clock moves back by more than 500 ms.
     */
    private static boolean onTouch(){
        long nowTime = System.currentTimeMillis();
        if (Math.abs(nowTime - touchTime) > 500){
            touchTime = nowTime;
            return true;
        }
        return false;
    }

    /**
     * 注册事件
     * @param type 注册类型
     * @param success 是否注册成功
     */
    public static void registerEvent(@NonNull String type, boolean success) {
        RegisterEvent event = new RegisterEvent(type, success);
        JAnalyticsInterface.onEvent(MyApplication.getAppContext(), event);
    }

    /**
     * 登录事件
     * @param type 登录类型
     * @param success 是否登录成功
     */
    public static void loginEvent(@NonNull String type, boolean success) {
        LoginEvent event = new LoginEvent(type, success);
        JAnalyticsInterface.onEvent(MyApplication.getAppContext(),event);
    }

    /**
     * 统计自定义事件
     */
    public static void addCountEvent(@NonNull CountEvent event){
        // Anything within 500 ms of the previously accepted event is dropped for both SDKs
        // whatever its id, e.g. two different ids fired 200 ms apart record only the first.
        if (!onTouch()){
            return;
        }
        //极光统计
        JAnalyticsInterface.onEvent(MyApplication.getAppContext(), event);
        //小米统计
        MiStatInterface.recordCountEvent(event.getEventId(),event.getEventId(),event.getExtMap());
    }

    public static void addCountEvent(@NonNull String eventID){
        addCountEvent(new CountEvent(eventID));
    }

    public static void addCountEvent(@NonNull String eventID, @NonNull String type){
        CountEvent event = new CountEvent(eventID);
        event.addKeyValue("type", type);
        addCountEvent(event);
    }

    public static void addCountEvent(String eventId, CountEvent countEvent) {
        // Overwrites the id on the caller's own event object before sending it.
        countEvent.setEventId(eventId);
        Statistics.addCountEvent(countEvent);
    }

    public static void addCountEvent(String eventId, Map<String, String> extMap) {
        CountEvent event = new CountEvent(eventId);
        event.addExtMap(extMap);
        addCountEvent(event);
    }

    public static void addCalculateEvent(String eventId, Map<String, String> extMap) {
        CalculateEvent event = new CalculateEvent();
        event.setEventId(eventId);
        // A null map sends the event with only its id.
        if (extMap != null) event.getExtMap().putAll(extMap);
        JAnalyticsInterface.onEvent(MyApplication.getAppContext(), event);
    }

}
