// Stand-in for the Umeng push SDK (not served by any registry): a pushed message parsed from its JSON,
// {"body":{"custom":..,"title":..,"text":..},"extra":{..}} (a missing "body" reads the top level).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public String custom;
    public String title;
    public String text;
    public Map<String, String> extra = new HashMap<>();

    public UMessage(JSONObject json) throws JSONException {
        JSONObject body = json.has("body") ? json.getJSONObject("body") : json;
        custom = body.optString("custom", null);
        title = body.optString("title", null);
        text = body.optString("text", null);
        JSONObject ext = json.optJSONObject("extra");
        if (ext != null) {
            for (Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, ext.getString(key));
            }
        }
    }
}
