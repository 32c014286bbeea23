// Stand-in for the JAnalytics SDK (not served by any registry): a counted custom event.
package cn.jiguang.analytics.android.api;

import java.util.Map;

public class CountEvent extends Event {
    public CountEvent(String eventId) { super(eventId); }

    public CountEvent addKeyValue(String key, String value) {
        getExtMap().put(key, value);
        return this;
    }

    public CountEvent addExtMap(Map<String, String> map) {
        if (map != null) getExtMap().putAll(map);
        return this;
    }
}
