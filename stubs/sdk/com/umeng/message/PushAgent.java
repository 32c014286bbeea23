// Stand-in for the Umeng push SDK (not served by any registry): only the members this project calls.
// There is no Umeng server: register reports a failure (no device token can be issued), aliases
// are stored but reported as not confirmed. enable/disable switch the local state.
// deliverMessage() starts the registered message service with the message, as the real SDK does.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private final Map<String, String> aliases = new HashMap<>();
    private Class<? extends UmengMessageService> serviceClass;
    private boolean enabled = true;

    private PushAgent(Context context) { this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context; }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        if (callback != null) callback.onFailure("-1", "no Umeng push server in this build");
    }

    public synchronized void setPushIntentServiceClass(Class<? extends UmengMessageService> clazz) { serviceClass = clazz; }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        synchronized (this) { aliases.put(type, alias); }
        if (callback != null) callback.onMessage(false, "alias stored locally; no Umeng push server to bind it");
    }

    public void enable(IUmengCallback callback) {
        synchronized (this) { enabled = true; }
        if (callback != null) callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        synchronized (this) { enabled = false; }
        if (callback != null) callback.onSuccess();
    }

    /** Starts the registered message service with {@code body} (the message JSON); false if disabled or none is set. */
    public boolean deliverMessage(String body) {
        Class<? extends UmengMessageService> target;
        synchronized (this) {
            if (!enabled || serviceClass == null) return false;
            target = serviceClass;
        }
        Intent intent = new Intent(context, target);
        intent.putExtra("body", body);
        return context.startService(intent) != null;
    }
}
