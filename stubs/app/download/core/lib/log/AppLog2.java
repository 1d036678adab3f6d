package app.download.core.lib.log;

import android.util.Log;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the app-link logger, to android.util.Log. */
public class AppLog2 {
    public static final Logger logger = new Logger();

    public static class Logger {
        public final Sink sink = new Sink();
    }

    public static class Sink {
        public void warn(String message) {
            Log.w("AppLink", message);
        }
    }
}
