// Stand-in for the Umeng share SDK 5.x (not served by any registry): keeps the platform keys in memory.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String[]> KEYS = new HashMap<>();

    public static synchronized void setWeixin(String appId, String secret) { KEYS.put("weixin", new String[]{appId, secret}); }

    public static synchronized void setSinaWeibo(String appKey, String secret) { KEYS.put("sina", new String[]{appKey, secret}); }

    public static synchronized void setQQZone(String appId, String appKey) { KEYS.put("qq", new String[]{appId, appKey}); }
}
