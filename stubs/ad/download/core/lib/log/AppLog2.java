package ad.download.core.lib.log;

import android.util.Log;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the SDK's logger, to android.util.Log. */
public class AppLog2 {
    public static final AppLog2 instance = new AppLog2();
    public final Logger logger = new Logger();

    public static class Logger {
        public void e(String message) {
            Log.e("AdDownload", message);
        }
    }
}
