// Stand-in for the JAnalytics SDK (not served by any registry): a register event (method, success).
package cn.jiguang.analytics.android.api;

public class RegisterEvent extends Event {
    public RegisterEvent(String registerMethod, boolean success) {
        super("register");
        getExtMap().put("method", registerMethod);
        getExtMap().put("success", String.valueOf(success));
    }
}
