/*
 * Runs as a periodic local sync step that first emits a play-session heartbeat and then turns
 * stored launch rows into pack rows. Each run that finds buffered parameters takes one JSON object
 * from the event manager's buffer. It reads up to five newest launches, skips the current session,
 * builds packs from the shared record templates and inserts them. It then deletes the processed
 * launches, all inside one database transaction. lastRunTime drives the one-minute schedule, and
 * no network is needed.
 */
package app.log.session;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.embedapplog.AppLog;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class LaunchPackTask extends SyncStrategy {

  /**
   * A single one-minute retry interval.
   */
  public static final long[] DELAYS = new long[]{60000L};
  public long lastRunTime;

  public LaunchPackTask(EventManager eventManager) {
    super(eventManager);
  }

  @Override
  public long getNextSyncTime() {
    // Schedules the next run one minute after lastRunTime, which is updated only when a parameters
    // object was actually polled.
    return lastRunTime + 60000L;
  }

  @Override
  public long[] getRetryIntervals() {
    return DELAYS;
  }

  @Override
  public boolean performSync() {
    // 播放心跳
    long now = System.currentTimeMillis();
    SessionTracker sessionTracker = eventManager.sessionTracker;
    if (sessionTracker != null) {
      // The 50 000 ms heartbeat threshold is below the 60 000 ms run spacing, so consecutive runs
      // normally pass the interval check in buildPlaySessionBundle.
      Bundle playSessionInfo = sessionTracker.buildPlaySessionBundle(now, 50000);
      if (playSessionInfo != null) {
        AppLog.onEventV3("play_session", playSessionInfo);
        AppLog.flush();
      }
    }

    // Only one parameters object is consumed per run; with an empty buffer the database is not
    // touched and false is returned.
    if (eventManager.eventBuffer.size() != 0) {
      JSONObject params = eventManager.eventBuffer.poll();
      if (params != null) {
        boolean success = false;

        EventRegistry registry = eventManager.registry;
        Objects.requireNonNull(registry);
        // The templates are shared mutable instances; fromCursor and buildPack overwrite their
        // fields for every row, so their values are valid only within one loop pass.
        HashMap<String, EventRecord> templates = EventRegistry.EVENT_TEMPLATES;
        LaunchEvent launchEvent = (LaunchEvent) templates.get("launch");
        TerminateEvent terminateEvent = (TerminateEvent) templates.get("terminate");
        PageEvent pageEvent = (PageEvent) templates.get("page");
        ErrorEvent errorEvent = (ErrorEvent) templates.get("eventv3");
        CustomEvent customEvent = (CustomEvent) templates.get("event");
        EventMiscEvent miscEvent = (EventMiscEvent) templates.get("event_misc");
        PackEvent packEvent = (PackEvent) templates.get("pack");
        ContentValues cv = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
          db = registry.openHelper.getWritableDatabase();
          db.beginTransaction();

          long from = 0;
          long to = 0;
          // At most five launches are handled per run, newest first; older rows remain for later
          // runs.
          String selection = "SELECT * FROM launch ORDER BY local_time_ms DESC LIMIT 5";
          cursor = db.rawQuery(selection, null);
          // The sentinels survive only if no row is processed, which skips the delete below.
          from = Long.MAX_VALUE;
          to = Long.MIN_VALUE;
          // Each row starts from the shared params, so one row's version does not carry over.
          JSONObject sharedParams = params;
          while (cursor.moveToNext()) {
            params = sharedParams;
            launchEvent.fromCursor(cursor);
            EventManager manager = EventManager.sInstance;
            SessionTracker tracker = manager != null ? manager.sessionTracker : null;
            String currentSessionId = tracker != null ? tracker.sessionId : null;
            // The current session's launch is skipped before from/to are widened, so its time does
            // not extend the delete range.
            if (TextUtils.equals(launchEvent.sessionId, currentSessionId)) {
              // 跳过当前会话的 launch
              continue;
            }
            // 历史版本的 launch 使用其自身的版本信息打包
            if (!TextUtils.equals(launchEvent.appVersion, registry.appInfo.getVersionName())
                || launchEvent.versionCode != registry.appInfo.getVersionCode()) {
              // A launch recorded under another version name or code gets a copy of the parameters
              // carrying its own version, leaving the shared object unchanged.
              JSONObject versionParams = new JSONObject();
              JsonUtils.copy(versionParams, params);
              versionParams.put("app_version", launchEvent.appVersion);
              versionParams.put("version_code", launchEvent.versionCode);
              params = versionParams;
            }
            if (from > launchEvent.createdAt) {
              from = launchEvent.createdAt;
            }
            if (to < launchEvent.createdAt) {
              to = launchEvent.createdAt;
            }

            // An empty scene array puts the launch itself into the pack and marks it packSent;
            // otherwise the terminate event and scene go in without the launch.
            JSONArray scene = registry.collectPendingRecords(launchEvent, terminateEvent, pageEvent, db);

            EventRecord[] records = new EventRecord[]{customEvent, errorEvent, miscEvent};
            JSONArray[] packArrays = new JSONArray[3];
            int filledFor = 0;
            // fillPackArrays fills up to three arrays for this session and returns how far it got;
            // a value below 3 means more records remain for extra packs.
            filledFor = registry.fillPackArrays(records, filledFor, db, launchEvent.sessionId, packArrays);

            if (scene.length() <= 0) {
              launchEvent.packSent = true;
              packEvent.buildPack(launchEvent.createdAt, params, launchEvent, null, null,
                  packArrays[0], packArrays[1], packArrays[2]);
            } else {
              packEvent.buildPack(launchEvent.createdAt, params, null, terminateEvent, scene,
                  packArrays[0], packArrays[1], packArrays[2]);
            }

            if (Logger.debugEnabled) {
              Logger.d("packer launch, " + (scene.length() <= 0) + ", sid:" + launchEvent.sessionId, null);
            }

            // cv is reused across every insert in the run, and toContentValues clears it each
            // time.
            cv = packEvent.toContentValues(cv);
            db.insert("pack", null, cv);

            while (filledFor < 3) {
              filledFor = registry.fillPackArrays(records, filledFor, db, launchEvent.sessionId, packArrays);
              // An overflow pack is inserted only when at least one of the three arrays received
              // records.
              if (packArrays[0] != null || packArrays[1] != null || packArrays[2] != null) {
                packEvent.buildPack(launchEvent.createdAt, params, null, null, null,
                    packArrays[0], packArrays[1], packArrays[2]);
                cv = packEvent.toContentValues(cv);
                db.insert("pack", null, cv);
              }
            }

          }

          if (from != Long.MAX_VALUE && to != Long.MIN_VALUE) {
            // Deletes every launch whose time lies within the processed range, inside the same
            // transaction as the pack inserts.
            selection = "DELETE FROM launch WHERE local_time_ms>=? AND local_time_ms<=?";
            db.execSQL(selection, new String[]{String.valueOf(from), String.valueOf(to)});
          }
          // Any exception before this point makes endTransaction roll back all inserts and the
          // delete, and the method returns false.
          db.setTransactionSuccessful();

          success = true;
        } catch (Exception e) {
          Logger.e(e);
        } finally {
          if (cursor != null) {
            cursor.close();
          }
          if (db != null) {
            try {
              db.endTransaction();
            } catch (Exception e) {
              Logger.e(e);
            }
          }
        }
        // Set after both successful and failed attempts, so a failure still waits a full minute.
        lastRunTime = System.currentTimeMillis();
        return success;
      }
      // Reached when poll yields null even though the size check was nonzero.
      Logger.e(null);
    }
    return false;
  }

  @Override
  public boolean requiresNetwork() {
    // Works only on the local database, so it can run offline.
    return false;
  }

  @Override
  public String getTag() {
    return "p";
  }
}
