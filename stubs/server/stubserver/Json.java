/*
 * Stub backend (a stand-in for the product's server): JSON writing/reading (Gson) and a small
 * builder for the maps that make up the answers.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Json {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public static String write(Object o) {
        return GSON.toJson(o);
    }

    public static Object parse(String s) {
        return GSON.fromJson(s, Object.class);
    }

    /** Ordered map from alternating key/value arguments: obj("a", 1, "b", "x"). */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    private Json() {
    }
}
