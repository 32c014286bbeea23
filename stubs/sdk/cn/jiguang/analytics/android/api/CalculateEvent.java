// Stand-in for the JAnalytics SDK (not served by any registry): a calculated custom event.
package cn.jiguang.analytics.android.api;

public class CalculateEvent extends Event {
    public CalculateEvent() { super(null); }
}
