/*
 * Reports device activation to the server until one attempt succeeds. It builds a request URL from
 * the network header, then adds a clamped timezone offset and any comma-joined SIM serials. It
 * counts the attempt as a success only when the reply's "message" is "success". After that,
 * getNextSyncTime returns Long.MAX_VALUE, so getNextDelay in SyncStrategy stops calling
 * performSync. Before that, it returns 0, so every call of getNextDelay tries again, spaced by
 * ACTIVE_RETRY_INTERVALS after failures.
 */
package app.log.session;

import com.bytedance.embedapplog.AppLog;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveSyncStrategy extends SyncStrategy {
    /**
     * Assigned only when a request is actually made; read by getNextSyncTime to decide whether
     * activation is still due.
     */
    public boolean succeeded = false;

    public ActiveSyncStrategy(EventManager eventManager){
        super(eventManager);
    }

    @Override
    public long getNextSyncTime() {
        return (succeeded ? Long.MAX_VALUE : 0);
    }

    @Override
    public long[] getRetryIntervals() {
        return PeriodicTask.ACTIVE_RETRY_INTERVALS;
    }

    @Override
    public String getTag() {
        return "ac";
    }

    @Override
    public boolean requiresNetwork() {
        return true;
    }

    @Override
    public boolean performSync() {
        // A header version of 0 skips the request and returns the previous result unchanged.
        if (logContext.network.getHeaderVersion() != 0) {
            JSONObject json = null;
            JSONObject header = logContext.network.getHeader();
            if (header != null) {
                String url = UrlBuilder.buildUrl(logContext.application, logContext.network.getHeader(), logContext.getUriConfig().getActiveUri(), true, AppLog.getIAppParam());
                StringBuilder sb = new StringBuilder(url);
                // The raw offset is in milliseconds and leaves out daylight saving, e.g. 19800000
                // / 3600000 = 5.5 hours, then clamped to the range -12 to 12.
                float timezoneValue = (1.0f * (float) TimeZone.getDefault().getRawOffset()) / 3600000.0f;
                if (timezoneValue < -12) {
                    timezoneValue = -12;
                } else if (timezoneValue > 12) {
                    timezoneValue = 12;
                }
                HttpUtils.appendParam(sb, "timezone", "" + timezoneValue);
                JSONArray sim_serial_number = header.optJSONArray("sim_serial_number");
                if (sim_serial_number != null) {
                    String temp;
                    try {
                        // Serials are joined with commas, e.g. entries "a" and "b" give "a,b"; an
                        // empty array makes get(0) throw, so no parameter is appended.
                        temp = ((JSONObject) sim_serial_number.get(0)).optString("sim_serial_number");
                        for (int i = 1; i < sim_serial_number.length(); i++) {
                            temp = temp + "," + ((JSONObject) sim_serial_number.get(i)).optString("sim_serial_number");
                        }
                        HttpUtils.appendParam(sb, "sim_serial_number", temp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A null response or unparsable JSON leaves json null, which makes the attempt
                // count as failed.
                String strResponse = HttpUtils.request(0, HttpUtils.encodeParams(sb.toString()), null, null);
                if (strResponse != null) {
                    try {
                        json = new JSONObject(strResponse);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                succeeded = json != null && "success".equals(json.optString("message", ""));
            }
            else {
                // Version is set but no header is available, so nothing is sent and succeeded
                // keeps its old value.
                Logger.logError(null);
            }
        }
        return succeeded;
    }
}
