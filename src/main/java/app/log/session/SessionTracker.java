/*
 * Tracks the current logging session: its id, start time, per-day session number and
 * play-heartbeat state. startSession resets this state under a new random id, updates the daily
 * order in preferences when a UI is present, and appends a launch record to the caller's list.
 * buildPlaySessionBundle is polled to emit heartbeat bundles from the same state. Both methods
 * synchronize on the instance, while the event sequence counter is static and shared by every
 * instance.
 */
package app.log.session;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.embedapplog.AppLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;

public class SessionTracker {

  public final DatabaseHelper appInfo;
  public final ConfigStore config;
  public String sessionId;
  /**
   * -1 means there is no start time, including when a session is started from a SessionEnd.
   */
  public long sessionStartTime = -1;
  public PageEvent pageEvent;
  public PageEvent lastPageEvent;
  public LaunchEvent lastLaunch;
  /**
   * Reset to 10000 at each session start, so the first launch gets 10001.
   */
  public static long sEventSeq;
  public long resumeCount;
  public volatile boolean started;

  public static SessionEnd sSessionEnd;

  public int sessionOrder;
  public int sendTimes;
  public long lastPlayTime;
  public String lastDay;

  public static long nextEventSeq(ConfigStore config) {
    sEventSeq++;
    // Every 1000th value only checks that config is non-null.
    if (sEventSeq % 1000 == 0) {
      Objects.requireNonNull(config);
    }
    return sEventSeq;
  }

  /**
   * True only for a PageEvent whose isValidPage returns true.
   */
  public static boolean isPageEvent(EventRecord record) {
    if (record instanceof PageEvent) {
      return ((PageEvent) record).isValidPage();
    }
    return false;
  }

  public SessionTracker(DatabaseHelper appInfo, ConfigStore config) {
    this.appInfo = appInfo;
    this.config = config;
  }

  /**
   * 播放心跳
   */
  public synchronized Bundle buildPlaySessionBundle(long now, long interval) {

    // A bundle needs play enabled, a UI session, zero resumeCount and more than interval ms since
    // the last heartbeat; for example, last 1 000 000 and now 1 051 000 with interval 50 000 gives
    // current_duration 51.
    if (config.sessionConfig.isPlayEnable() && started && resumeCount == 0 && now - lastPlayTime > interval) {
      Bundle bundle = new Bundle();
      bundle.putInt("session_no", sessionOrder);
      bundle.putInt("send_times", ++sendTimes);
      // Whole seconds, truncated by integer division.
      bundle.putLong("current_duration", (now - lastPlayTime) / 1000L);
      bundle.putString("session_start_time", EventRecord.DATE_FORMAT.format(new Date(sessionStartTime)));
      lastPlayTime = now;
      return bundle;
    }
    return null;
  }

  public final synchronized void startSession(EventRecord record, ArrayList<EventRecord> sessionRecord, boolean hasUi) {
    // A SessionEnd has no usable timestamp, so -1 is stored as the start and no launch record is
    // generated.
    final long timestamp = (record instanceof SessionEnd) ? -1 : record.createdAt;
    final boolean hasRecord = timestamp != -1;

    // 一定会执行 session 初始化
    sessionId = UUID.randomUUID().toString();
    Objects.requireNonNull(config);
    sEventSeq = 10000L;
    sessionStartTime = timestamp;
    started = hasUi;

    resumeCount = 0;
    if (Logger.debugEnabled) {
      Logger.d("startSession, " + sessionId + ", hadUi:" + hasUi + " data:" + record, null);
    }

    if (hasUi) {
      Calendar calendar = Calendar.getInstance();
      // The key joins year, zero-based month and day of month, and is only compared for equality
      // with the stored value.
      final String tempDay = String.valueOf(calendar.get(Calendar.YEAR)) + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DAY_OF_MONTH);
      // Persisted day and order are loaded from preferences only while lastDay is still empty.
      if (TextUtils.isEmpty(lastDay)) {
        lastDay = config.prefs.getString("session_last_day", "");
        sessionOrder = config.prefs.getInt("session_order", 0);
      }
      // The first UI session of a new day gets order 1; later ones that day increment it, and
      // apply saves asynchronously.
      if (!tempDay.equals(lastDay)) {
        lastDay = tempDay;
        sessionOrder = 1;
      } else {
        sessionOrder++;
      }
      config.prefs.edit().putString("session_last_day", tempDay).putInt("session_order", sessionOrder).apply();
      sendTimes = 0;
      // The first play heartbeat counts from the session start.
      lastPlayTime = sessionStartTime;
    }

    // The launch takes the new session id and start time, and the next sequence number goes into
    // its elapsedTime field.
    if (hasRecord) {
      LaunchEvent launch = new LaunchEvent();
      launch.sessionId = sessionId;
      launch.elapsedTime = nextEventSeq(config);
      launch.createdAt = sessionStartTime;

      launch.appVersion = appInfo.getVersionName();
      launch.versionCode = appInfo.getVersionCode();

      // The A/B fields stay null unless A/B testing is enabled.
      if (config.isAbTestEnabled()) {
        launch.abConfigVersion = AppLog.getAbConfigVersion();
        launch.abSdkVersion = AppLog.getAbSDKVersion();
      }

      sessionRecord.add(launch);
      lastLaunch = launch;
      if (Logger.debugEnabled) {
        Logger.d("gen launch, " + launch.sessionId + ", hadUi:" + hasUi, null);
      }
    }
  }

  /**
   * Marker type: passing one to startSession starts a session without creating a launch record.
   */
  public static class SessionEnd extends TerminateEvent {
    public SessionEnd(SessionListener sessionListener) {
    }
  }
}
