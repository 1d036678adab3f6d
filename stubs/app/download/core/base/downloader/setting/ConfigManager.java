package app.download.core.base.downloader.setting;

import java.util.HashMap;
import java.util.Map;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the SDK's app-link options; unset ones read as their default. */
public class ConfigManager {
    public static final Options AppLinkOptions = new Options();

    public static class Options {
        private final Map<String, Integer> values = new HashMap<>();

        public void put(String key, int value) {
            values.put(key, value);
        }

        public int getInt(String key, int defaultValue) {
            Integer value = values.get(key);
            return value == null ? defaultValue : value;
        }
    }
}
