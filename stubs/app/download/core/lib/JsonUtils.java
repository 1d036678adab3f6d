package app.download.core.lib;

import org.json.JSONException;
import org.json.JSONObject;

/** Part of the ad SDK stand-in (its download library is not rebuilt): puts a value into a JSON object, ignoring what it can't hold. */
public class JsonUtils {
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
