/*
 * Fetches remote settings at most once every six hours (21600000 ms). It posts the header, tagged
 * with a magic value and encrypted, and accepts a reply only if it echoes that tag. It then tells
 * the data observer whether the config changed, keeps the new config in memory, and writes
 * validated intervals and flags to SharedPreferences. The stored app_log_last_config_time drives
 * both getNextSyncTime and the guard in performSync. A successful fetch moves the next one six
 * hours out, while a failed one leaves the time alone, so SyncStrategy retries with
 * CONFIG_RETRY_INTERVALS.
 */
package app.log.session;

import android.content.SharedPreferences;

import com.bytedance.embedapplog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.text.builder.StringBuilders;

public class ConfigSyncStrategy extends SyncStrategy {
    public ConfigSyncStrategy(EventManager eventManager) {
        super(eventManager);
    }

    @Override
    public boolean requiresNetwork() {
        return true;
    }

    @Override
    public long getNextSyncTime() {
        // With no saved time the default 0 yields a moment six hours after the epoch, long past,
        // so the first fetch is due at once.
        return logContext.config.prefs.getLong("app_log_last_config_time", 0L) + 21600000L;
    }

    @Override
    public long[] getRetryIntervals() {
        return PeriodicTask.CONFIG_RETRY_INTERVALS;
    }

    @Override
    public String getTag() {
        return "c";
    }

    @Override
    public boolean performSync() throws JSONException {
        JSONObject header = logContext.network.getHeader();
        // The six-hour check is repeated here, so calling performSync directly cannot fetch early.
        if (logContext.network.getHeaderVersion() != 0 && header != null
                && (logContext.config.prefs.getLong("app_log_last_config_time", 0L) + 21600000L <= System.currentTimeMillis())) {
            JSONObject data = new JSONObject();
            data.put("magic_tag", "ss_app_log");
            data.put("header", header);
            data.put("_gen_time", System.currentTimeMillis());
            // The request uses method 1 with the encrypted JSON as body, unlike the activation
            // request, which sends no body.
            String urlDebugStatus = HttpUtils.appendQuery(UrlBuilder.buildUrl(logContext.application, logContext.network.getHeader(), logContext.getUriConfig().getSettingUri(), true, AppLog.getIAppParam()), HttpUtils.defaultParams);
            String response = HttpUtils.request(1, urlDebugStatus, null, AppLog.toEncryptByte(data.toString()));
            JSONObject json = null;
            if (response != null) {
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Only a reply carrying the same magic_tag is used; its "config" object may still be
            // missing, which yields null.
            if ((json != null && "ss_app_log".equals(json.optString("magic_tag", "")))) {
                json = json.optJSONObject("config");
            }
            else
                json = null;
            // The observer is told even on failure, with json null, and the changed flag compares
            // against the previous remoteConfig.
            AppLog.getDataObserver().onRemoteConfigGet(!JsonUtils.isSame(json, logContext.config.remoteConfig), json);
            if (json != null) {
                ConfigStore config = logContext.config;
                if (Logger.debugEnabled) {
                    Logger.debug(StringBuilders.newStringBuilder("setConfig, ").append(json.toString()).toString(), null);
                }
                // The whole previous remote config is replaced, not merged.
                config.remoteConfig = json;
                long currentTimeMillis = System.currentTimeMillis();
                SharedPreferences.Editor editor = config.prefs.edit();
                // intervals arrive in seconds and are accepted up to one week
                long sessionInterval = json.optInt("session_interval", 0);
                // For example, 30 is stored as 30000 ms; 0, negative or over 604800 removes the
                // key instead.
                if (sessionInterval > 0L && sessionInterval <= 604800L) {
                    editor.putLong("session_interval", sessionInterval * 1000L);
                } else {
                    editor.remove("session_interval");
                }
                long batchEventInterval = json.optInt("batch_event_interval", 0);
                if (batchEventInterval > 0L && batchEventInterval <= 604800L) {
                    editor.putLong("batch_event_interval", batchEventInterval * 1000L);
                } else {
                    editor.remove("batch_event_interval");
                }
                // Unlike the intervals, this value is stored as received, without conversion to
                // milliseconds.
                int sendLaunchTimely = json.optInt("send_launch_timely", 0);
                if (sendLaunchTimely > 0 && sendLaunchTimely <= 604800L) {
                    editor.putInt("send_launch_timely", sendLaunchTimely);
                } else {
                    editor.remove("send_launch_timely");
                }
                long abtestFetchInterval = json.optInt("abtest_fetch_interval", 0);
                // The A/B test fetch interval must exceed 20 seconds, not merely be positive.
                if (abtestFetchInterval > 20L && abtestFetchInterval <= 604800L) {
                    editor.putLong("abtest_fetch_interval", abtestFetchInterval * 1000L);
                } else {
                    editor.remove("abtest_fetch_interval");
                }
                // An absent flag defaults to true, so the key is removed only when the server
                // explicitly sends false.
                if (json.optBoolean("bav_log_collect", true)) {
                    editor.putBoolean("bav_log_collect", true);
                } else {
                    editor.remove("bav_log_collect");
                }
                if (json.optBoolean("bav_ab_config", false)) {
                    editor.putBoolean("bav_ab_config", true);
                } else {
                    editor.remove("bav_ab_config");
                }
                // Accepted only as a percentage from 1 to 100.
                int monitorRate = json.optInt("bav_monitor_rate", 0);
                if (monitorRate > 0 && monitorRate <= 100) {
                    editor.putInt("bav_monitor_rate", monitorRate);
                } else {
                    editor.remove("bav_monitor_rate");
                }
                // The timestamp is written only after a valid config arrives; apply() writes
                // asynchronously.
                editor.putLong("app_log_last_config_time", currentTimeMillis);
                editor.apply();
                return true;
            }
        }
        // False covers three cases: not yet due, no header, or a rejected reply.
        return false;
    }

}
