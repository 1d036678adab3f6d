/*
 * Gets a device id, preferring the one held by MonitorState. If that has none, it falls back to
 * the "device_id" entry in the "npth" shared preferences.
 */
package crash.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.monitor.init.MonitorState;

public final class DeviceIdStore {
    public SharedPreferences prefs;

    public DeviceIdStore(Context context) {
        prefs = context.getSharedPreferences("npth", 0);
    }

    public String getDeviceId() {
        String s = MonitorState.AsyncHandleStatus.DeviceIdSource.getDeviceId();
        // An empty or "0" id counts as unset, so the stored value is used instead, which itself
        // defaults to "0".
        if (TextUtils.isEmpty(s) || "0".equals(s)) {
            s = prefs.getString("device_id", "0");
        }
        return s;
    }
}
