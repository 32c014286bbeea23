// Stand-in for the JAnalytics SDK (not served by any registry): a login event (method, success).
package cn.jiguang.analytics.android.api;

public class LoginEvent extends Event {
    public LoginEvent(String loginMethod, boolean success) {
        super("login");
        getExtMap().put("method", loginMethod);
        getExtMap().put("success", String.valueOf(success));
    }
}
