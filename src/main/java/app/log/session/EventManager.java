/*
 * Gathers event records, gives them session data and writes each batch to SQLite in one
 * transaction, or, when config.isEnabled() is false, sends them as JSON strings in a broadcast to
 * Collector. addEvent queues records in pendingEvents, or in EventQueues while no instance exists,
 * and posts message 4 so that processEvents drains the list. handleMessage runs every message
 * code: 1 starts the worker thread and moves early records across, 2 schedules the sync
 * strategies, 4 and 5 process batches, 6 reschedules one strategy and 7 adds a session end.
 * pendingEvents is locked on itself wherever it is read or changed, while sessionTracker's session
 * fields are changed only inside processEvents.
 */
package app.log.session;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.collector.Collector;
import com.bytedance.embedapplog.util.UriConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import app.common.util.text.DownloadLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the Comparator that sorts each batch by createdAt, oldest first.
 */
public class EventManager implements Handler.Callback, Comparator {
    /**
     * Set by getInstance; addEvent treats null as not yet initialised.
     */
    public static EventManager instance;
    public DBHelper network;
    public Handler mainHandler;
    public Handler workerHandler;
    public SessionTracker sessionTracker;
    public UriConfig uriConfig;
    public SessionTask sessionTask;
    public EventRegistry dbHelper;
    public ConfigStore config;
    public Application application;
    public boolean started;
    /**
     * Filled by addEvent and message 7 and emptied by processEvents, always while holding the
     * list's own lock.
     */
    public final ArrayList<EventRecord> pendingEvents = new ArrayList<EventRecord>(32);

    /**
     * Adds a record from any thread; nothing is written here, a flush is only scheduled on
     * mainHandler.
     */
    public static void addEvent(EventRecord event) {
        EventManager manager = instance;
        if (manager == null) {
            Log.w("TeaLog", "Init comes First!", null);
            LinkedList<EventRecord> EVENTS = EventQueues.EVENTS;
            synchronized (EVENTS) {
                // keep at most 200 early events, moving the oldest to the cached queue
                if (EVENTS.size() > 200) {
                    // Checked before adding, so the queue settles at 201: with 201 queued, the
                    // next call moves the oldest to CACHED_EVENTS and then adds the new one,
                    // giving 201 again.
                    LinkedList<EventRecord> CACHED = EventQueues.CACHED_EVENTS;
                    EventRecord poll = EVENTS.poll();
                    Log.w("TeaLog", "drop event in cache", null);
                    CACHED.add(poll);
                }
                EventQueues.EVENTS.add(event);
            }
            return;
        }

        // A zero timestamp is only logged; the record is still queued.
        if (event.createdAt == 0) {
            Logger.logError(null);
        }
        if (event instanceof CustomEvent2) {
            ((CustomEvent2) event).processName = manager.config.getProcessName();
        }
        int size;
        synchronized (manager.pendingEvents) {
            size = manager.pendingEvents.size();
            manager.pendingEvents.add(event);
        }
        // size is the count before this add, so a flush is scheduled only when it is 0, 10, 20 and
        // so on. The first record asks for message 4 after 500 ms, and the 11th or 21st moves it
        // to 250 ms. removeMessages keeps only one flush pending.
        int i = size % 10;
        if (i == 0 && manager.mainHandler != null) {
            manager.mainHandler.removeMessages(4);
            manager.mainHandler.sendEmptyMessageDelayed(4, size == 0 ? 500 : 250);
        }
    }

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }

        return instance;
    }

    /**
     * Snapshots and clears pendingEvents under the lock so addEvent can keep adding while this
     * batch is handled; jsonData comes from message 5.
     */
    public final void processEvents(String[] jsonData) {
        ArrayList<EventRecord> events;
        synchronized (pendingEvents) {
            events = (ArrayList<EventRecord>) pendingEvents.clone();
            pendingEvents.clear();
        }
        if (jsonData != null) {
            events.ensureCapacity(events.size() + jsonData.length);
            for (String data : jsonData) {
                SimpleDateFormat format = EventRecord.DATE_FORMAT;
                EventRecord event;
                try {
                    JSONObject object = new JSONObject(data);
                    // The k_cls value picks the prototype whose instance rebuilds the record. A
                    // failed parse adds nothing to the batch.
                    event = EventRegistry.PROTOTYPES.get(object.optString("k_cls", "")).newInstance().readJson(object);
                } catch (Throwable e) {
                    Logger.logError(e);
                    event = null;
                }
                if (event != null) {
                    events.add(event);
                }
            }
        }
        if (events.size() > 0) {
            if (config.isEnabled()) {
                // Sorting first lets the session checks below see timestamps in ascending order.
                Collections.sort(events, this);
                ArrayList<EventRecord> saveEvents = new ArrayList<EventRecord>(events.size());
                boolean play = false;
                boolean sessionFirst = false;
                for (EventRecord event : events) {
                    boolean isPageType = event instanceof PageEvent;
                    boolean isPageEvent = SessionTracker.isPageEvent(event);
                    // a new session starts on the first event, on the first UI event, after the
                    // session interval has passed, or for events far older than the session start
                    boolean sendW;
                    // With the default session_interval of 30000 and a last page end (resumeCount)
                    // at 100000, an event at 131000 starts a new session. An event more than
                    // 7200000 ms older than sessionStartTime also starts one.
                    if (sessionTracker.sessionStartTime == -1) {
                        sessionTracker.startNewSession(event, saveEvents, SessionTracker.isPageEvent(event));
                        sendW = true;
                    } else if (!sessionTracker.started && isPageEvent) {
                        sessionTracker.startNewSession(event, saveEvents, true);
                        sendW = true;
                    } else {
                        long lastEndTime = sessionTracker.resumeCount;
                        if (lastEndTime != 0 && event.createdAt > sessionTracker.config.prefs.getLong("session_interval", 30000) + lastEndTime) {
                            sessionTracker.startNewSession(event, saveEvents, isPageEvent);
                            sendW = true;
                        } else if (sessionTracker.sessionStartTime <= event.createdAt + 7200000L) {
                            sendW = false;
                        } else {
                            sessionTracker.startNewSession(event, saveEvents, isPageEvent);
                            sendW = true;
                        }
                    }
                    boolean isPageStart = event instanceof PageEvent && ((PageEvent) event).isPageStart();
                    // A page start clears resumeCount, which turns off the interval check above
                    // until the next page end.
                    if (isPageStart) {
                        sessionTracker.lastPlayTime = event.createdAt;
                        sessionTracker.resumeCount = 0;
                        saveEvents.add(event);

                        PageEvent pageEvent = (PageEvent) event;
                        // A nameless page start takes the key of a page that ended under 500 ms
                        // before it. For example, a page created at 1000 with duration 2000 ends
                        // at 3000, so a start at 3300 (gap 300) takes its pageKey. lastPageEvent
                        // is checked before pageEvent.
                        if (TextUtils.isEmpty(pageEvent.pageName)) {
                            if (sessionTracker.lastPageEvent != null
                                    && pageEvent.createdAt - sessionTracker.lastPageEvent.createdAt - sessionTracker.lastPageEvent.duration < 500) {
                                pageEvent.pageName = sessionTracker.lastPageEvent.pageKey;
                            } else {
                                if (sessionTracker.pageEvent != null
                                        && pageEvent.createdAt - sessionTracker.pageEvent.createdAt - sessionTracker.pageEvent.duration < 500) {
                                    pageEvent.pageName = sessionTracker.pageEvent.pageKey;
                                }
                            }
                        }
                    } else if (event instanceof PageEvent) {
                        // pageend
                        Bundle build = sessionTracker.buildPlaySessionBundle(event.createdAt, 0);
                        if (build != null) {
                            AppLog.onEventV3("play_session", build);
                        }

                        sessionTracker.lastPlayTime = 0;
                        sessionTracker.resumeCount = event.createdAt;
                        saveEvents.add(event);

                        // Keys containing ':' are kept apart in pageEvent; any other key replaces
                        // lastPageEvent and clears pageEvent.
                        if (((PageEvent) event).pageKey.contains(":")) {
                            sessionTracker.pageEvent = (PageEvent) event;
                        } else {
                            sessionTracker.lastPageEvent = (PageEvent) event;
                            sessionTracker.pageEvent = null;
                        }

                    } else {
                        // SessionEnd records take part in the session checks but are never stored.
                        if (!(event instanceof SessionTracker.SessionEnd)) {
                            saveEvents.add(event);
                        }
                    }

                    // add some stats data
                    if (event != null) {
                        // Every record in the batch, stored or not, is given the current user id,
                        // session id and next sequence number, so all of them share the session
                        // chosen above.
                        event.userUniqueId = sessionTracker.appInfo.userInfo.optString("user_unique_id", "");
                        event.sessionId = sessionTracker.sessionId;
                        event.elapsedTime = SessionTracker.nextEventSeq(sessionTracker.config);
                        if (sessionTracker.config.isDebugMode()) {
                            event.abConfigVersion = AppLog.getAbConfigVersion();
                            event.deviceId = AppLog.getAbSDKVersion();
                        }
                    }
                    // Each new session posts a ResumeTask and a DelayedTask as message 6.
                    // sendMessage on workerHandler makes that handler the target, even though the
                    // message came from mainHandler.
                    if (sendW) {
                        if (Logger.debugEnabled) {
                            Logger.log(DownloadLogger.builder("packAndSend once, ").append(sessionTracker.sessionId).append(", hadUI:").append(sessionTracker.started).toString(), null);
                        }
                        if (workerHandler != null) {
                            workerHandler.sendMessage(mainHandler.obtainMessage(6, new ResumeTask(this)));
                            workerHandler.sendMessage(mainHandler.obtainMessage(6, new DelayedTask(this)));
                        }
                    }
                    // play ends up describing the last page-type record in the batch.
                    if (isPageType) {
                        sessionFirst = true;
                        play = SessionTracker.isPageEvent(event);
                    }
                }
                if (sessionFirst) {
                    // If the batch ended with a page end, a session end (message 7) is scheduled
                    // one session_interval later; a later page start cancels it.
                    if (play) { // ends with a page start, no session end needed
                        mainHandler.removeMessages(7);
                    } else {
                        // send a delayed session end event
                        mainHandler.sendEmptyMessageDelayed(7, config.prefs.getLong("session_interval", 30000));
                    }

                }
                Logger.log("save, " + saveEvents.toString(), null);
                SQLiteDatabase database = null;
                try {
                    // All records go in one transaction, and toValues reuses the previous
                    // ContentValues. On any failure the whole batch is counted in failedCount, and
                    // endTransaction without setTransactionSuccessful rolls back every insert.
                    database = dbHelper.openHelper.getWritableDatabase();
                    database.beginTransaction();
                    ContentValues values = null;
                    for (EventRecord record : saveEvents) {
                        String table = record.getTableName();
                        values = record.toValues(values);
                        database.insert(table, null, values);
                    }
                    database.setTransactionSuccessful();
                } catch (Throwable e) {
                    EventRegistry.failedCount += saveEvents.size();
                    Logger.logError(e);
                } finally {
                    if (database != null) {
                        try {
                            database.endTransaction();
                        } catch (Throwable e) {
                            Logger.logError(e);
                        }
                    }
                }

                // The active sync starts at most once: after the session has had UI and the worker
                // exists, and only if auto-activation is on.
                if (!started && sessionTracker.started
                        && workerHandler != null) {
                    if (AppLog.getAutoActiveState()) {
                        start();
                    }
                }
            } else {
                // Each record is written as JSON with k_cls set to its table name, which is the
                // key processEvents looks up in PROTOTYPES when the strings come back through
                // message 5.
                Intent intent = new Intent(application, Collector.class);
                String[] dataArr = new String[events.size()];
                int dataSize = 0;
                for (int i = 0; i < dataArr.length; i++) {
                    EventRecord event = events.get(i);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("k_cls", event.getTableName());
                        event.writeJson(object);
                    } catch (JSONException e) {
                        Logger.logError(e);
                    }
                    dataArr[i] = object.toString();
                    dataSize += dataArr[i].length();
                }
                // 300 << 10 is 307200 characters; reaching it is only logged, and the broadcast is
                // sent anyway.
                if (dataSize >= (300 << 10)) { // bundle size >= 300k
                    Logger.logError(null);
                }
                intent.putExtra("EMBED_K_DATA", dataArr);
                try {
                    application.sendBroadcast(intent);
                } catch (Exception e) {
                    Logger.logError(e);
                }

            }
        }
    }

    /**
     * Resolved on first use from initConfig, falling back to the default holder, and cached
     * afterwards.
     */
    public UriConfig getUriConfig() {
        if (uriConfig == null) {
            uriConfig = config.initConfig.getUriConfig();
            if (uriConfig == null) {
                uriConfig = DefaultUriConfig.Holder.INSTANCE;
            }
        }

        return uriConfig;
    }

    /**
     * In debug mode a SessionTask is created and posted once. Otherwise an existing one is marked
     * enabled and released, and message 6 reschedules only strategies whose enabled is false, so
     * it stops.
     */
    public final void refreshSessionTask() {
        if (config.isDebugMode()) {
            if (sessionTask == null) {
                sessionTask = new SessionTask(this);
                workerHandler.obtainMessage(6, sessionTask).sendToTarget();
            }
        } else {
            if (sessionTask != null) {
                sessionTask.enabled = true;
                sessionTask = null;
            }
        }
    }

    /**
     * Sets started even when no worker exists; the false return means ActiveSyncStrategy was not
     * posted.
     */
    public boolean start() {
        started = true;
        SyncStrategy syncStrategy = new ActiveSyncStrategy(this);
        if (workerHandler != null) {
            workerHandler.obtainMessage(6, syncStrategy).sendToTarget();
            return true;
        }

        return false;
    }

    @Override
    public int compare(Object o1, Object o2) {
        EventRecord event = (EventRecord) o1;
        EventRecord event1 = (EventRecord) o2;
        // The sign of the long difference is returned instead of casting it to int, so gaps larger
        // than the int range still order correctly.
        long time = event.createdAt - event1.createdAt;
        if (time < 0) {
            return -1;
        }
        if (time > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns true for every code, so the handlers never fall back to their own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                config.prefs.getBoolean("bav_log_collect", false);
                // Without network, message 1 is retried after 1000 ms; the early-record move below
                // still runs on each try.
                if (network.isAvailable()) {
                    if (config.isEnabled()) {
                        // The worker thread uses this same callback; message 2 sets up its
                        // scheduled strategies.
                        HandlerThread handlerThread = new HandlerThread("bd_tracker_n");
                        handlerThread.start();
                        workerHandler = new Handler(handlerThread.getLooper(), EventManager.this);
                        workerHandler.sendEmptyMessage(2);

                        // Records that arrived before the worker existed get flushed after one
                        // second.
                        if (pendingEvents.size() > 0) {
                            mainHandler.removeMessages(4);
                            mainHandler.sendEmptyMessageDelayed(4, 1000); // process old events
                        }
                        Log.i("TeaLog", "net|worker start", null);
                    }
                } else {
                    mainHandler.removeMessages(1);
                    mainHandler.sendEmptyMessageDelayed(msg.what, 1000);
                }

                // cache event add
                LinkedList<EventRecord> EVENTS = EventQueues.EVENTS;
                LinkedList<EventRecord> MIGRATE_EVENTS = new LinkedList<EventRecord>();
                LinkedList<EventRecord> Migrate_CACHED = new LinkedList<EventRecord>();
                LinkedList<EventRecord> EVENTS1 = EventQueues.EVENTS;
                // Both static queues are copied and cleared under one lock, then re-added outside
                // it, because addEvent locks EVENTS itself when instance is null.
                synchronized (EVENTS1) {
                    MIGRATE_EVENTS.addAll(EVENTS1);
                    LinkedList<EventRecord> CACHED = EventQueues.CACHED_EVENTS;
                    Migrate_CACHED.addAll(CACHED);
                    EVENTS1.clear();
                    CACHED.clear();
                }
                while (!MIGRATE_EVENTS.isEmpty()) {
                    EventRecord poll = MIGRATE_EVENTS.poll();
                    addEvent(poll);
                }
                // Records that were moved to the cache come back wrapped as CustomEvent2 with "16"
                // and 1; CustomEvent keeps its name and params as one string.
                while (!Migrate_CACHED.isEmpty()) {
                    EventRecord event = Migrate_CACHED.poll();
                    CustomEvent2 customEvent2 = null;
                    if (event instanceof CustomEvent2) {
                        customEvent2 = (CustomEvent2) event;
                    } else if (event instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) event;
                        customEvent2 = new CustomEvent2(DownloadLogger.builder("").append(customEvent.name).append(customEvent.params).toString(), "16", 1);
                    } else if (event instanceof ErrorEvent) {
                        ErrorEvent errorEvent = (ErrorEvent) event;
                        customEvent2 = new CustomEvent2(errorEvent.message, "16", 1);
                    }
                    // Other cached records are dropped.
                    if (customEvent2 != null) {
                        addEvent(customEvent2);
                    }
                }
                break;
            }
            case 2: {
                // The four strategies are each posted after their own delay; a delay of 864000000
                // ms or more means the strategy is not scheduled.
                ArrayList<SyncStrategy> syncStrategies = new ArrayList<SyncStrategy>(4);
                syncStrategies.add(new PeriodicTask(this));
                syncStrategies.add(new ConfigSyncStrategy(this));
                syncStrategies.add(new LaunchPackTask(this));
                syncStrategies.add(new TimedTask(this));
                for (SyncStrategy syncStrategy : syncStrategies) {
                    long nextDelay = syncStrategy.getNextDelay();
                    if (nextDelay < 864000000L) {
                        workerHandler.sendMessageDelayed(mainHandler.obtainMessage(6, syncStrategy), nextDelay);
                    }
                }

                refreshSessionTask();
                break;
            }
            case 4:
                processEvents(null);
                break;
            case 5:
                processEvents((String[]) msg.obj);
                break;
            case 6: {
                // A strategy whose enabled is false is reposted after getNextDelay, under the same
                // limit as message 2, and the debug session task is then checked again.
                SyncStrategy syncStrategy = (SyncStrategy) msg.obj;
                if (!syncStrategy.enabled) {
                    long nextDelay = syncStrategy.getNextDelay();
                    if (nextDelay < 864000000L) {
                        workerHandler.sendMessageDelayed(mainHandler.obtainMessage(6, syncStrategy), nextDelay);
                    }
                    refreshSessionTask();
                }
                break;
            }
            case 7: {
                // One static SessionEnd is reused, stamped with the current time, and processed at
                // once so the session can close.
                synchronized (pendingEvents) {
                    if (SessionTracker.sessionEnd == null) {
                        SessionTracker.sessionEnd = new SessionTracker.SessionEnd(null);
                    }
                    SessionTracker.sessionEnd.createdAt = System.currentTimeMillis();
                    pendingEvents.add(SessionTracker.sessionEnd);
                }
                processEvents(null);
                break;
            }
            default:
                // Unknown codes are only logged.
                Logger.logError(null);
        }

        return true;
    }


}
