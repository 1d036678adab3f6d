/*
 * Base class for periodic sync jobs. getNextDelay runs at most one step and returns how many
 * milliseconds to wait before it is called again. Subclasses supply whether a network is needed,
 * when the next sync is due, the sync itself, the retry table and a log tag.
 */
package app.log.session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.json.JSONException;

public abstract class SyncStrategy {
    public final EventManager logContext;
    /**
     * Counts failures since the last success, selecting the next retry delay; reset to 0 on
     * success.
     */
    public int retryIndex = 0;
    public boolean enabled;

    public final long getNextDelay() {
        boolean netOk = true;
        boolean succeeded = false;
        long millisRemaining;
        // Any failure while querying connectivity is treated as offline.
        if (requiresNetwork()) {
            Context context = logContext.application;
            boolean netIsOk = false;
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isAvailable()) {
                    netIsOk = true;
                }
            } catch (Throwable throwable) {
                netIsOk = false;
            }
            netOk = netIsOk;
        }
        if (!netOk) {
            // Offline means recheck in one minute, without trying the sync or advancing
            // retryIndex.
            millisRemaining = 60000L;
        }
        else {
            long endTime = getNextSyncTime();
            long curTime = System.currentTimeMillis();
            // A due time within one second of now counts as due.
            if (endTime > 1000 + curTime) {
                millisRemaining = endTime - curTime;
            }
            else {
                try {
                    succeeded = performSync();
                } catch (Exception e) {
                    Logger.logError(e);
                }
                if (succeeded) {
                    retryIndex = 0;
                    // The delay comes from the subclass's new due time, e.g. Long.MAX_VALUE minus
                    // now once activation succeeded.
                    millisRemaining = getNextSyncTime() - System.currentTimeMillis();
                }
                else {
                    long[] retryIntervals = getRetryIntervals();
                    // Wraps around the table: with three intervals, failures one to four use
                    // indexes 0, 1, 2, 0.
                    int correctIntervalIndex = retryIndex++ % retryIntervals.length;
                    millisRemaining = retryIntervals[correctIntervalIndex];
                }
                Log.i("TeaLog", getTag() + " worked:" + succeeded + " " + millisRemaining, null);
            }
        }
        return millisRemaining;
    }

    public abstract boolean requiresNetwork();

    public abstract long getNextSyncTime();

    public abstract long[] getRetryIntervals();

    public abstract boolean performSync() throws JSONException;

    public abstract String getTag();

    public SyncStrategy(EventManager logContext) {
        this.logContext = logContext;
    }
}
