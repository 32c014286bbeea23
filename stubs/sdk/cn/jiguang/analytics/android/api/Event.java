// Stand-in for the JAnalytics SDK (not served by any registry): common base of the event types.
package cn.jiguang.analytics.android.api;

import java.util.HashMap;
import java.util.Map;

public abstract class Event {
    private String eventId;
    private final Map<String, String> extMap = new HashMap<>();

    Event(String eventId) { this.eventId = eventId; }

    public void setEventId(String eventId) { this.eventId = eventId; }

    public String getEventId() { return eventId; }

    public Map<String, String> getExtMap() { return extMap; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{eventId='" + eventId + "', extMap=" + extMap + "}";
    }
}
