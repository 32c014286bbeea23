package kelvin.framework.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import kelvin.framework.utils.Log;

import org.xutils.http.RequestParams;

/**
 * Shared Gson instance.
 */
public class GsonUtils {
    private static final String TAG = "Gson";
    private static final GsonUtils instance = new GsonUtils();
    private final Gson gson = new Gson();

    private GsonUtils() {
    }

    public static GsonUtils getInstance() {
        return instance;
    }

    /**
     * Also used to log arbitrary objects. RequestParams holds platform objects (Proxy, executors)
     * that Gson cannot walk, so it is written as its toString (uri with its parameters); any other
     * object Gson fails on (reference cycles, inaccessible fields) falls back to toString too.
     */
    public String toJson(Object src) {
        if (src instanceof RequestParams) return src.toString();
        try {
            return gson.toJson(src);
        } catch (RuntimeException | StackOverflowError e) {
            Log.w(TAG, "toJson失败,改用toString\t" + e);
            return String.valueOf(src);
        }
    }

    public <T> T fromJson(String json, Class<T> classOfT) throws JsonParseException {
        return gson.fromJson(json, classOfT);
    }

    public <T> T fromJson(String json, Type typeOfT) throws JsonParseException {
        return gson.fromJson(json, typeOfT);
    }
}
