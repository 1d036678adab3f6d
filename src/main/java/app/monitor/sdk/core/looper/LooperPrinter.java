/*
 * Acts as an android.util.Printer that measures the gap between consecutive println calls using
 * shared CallbackGroup state. The first call marks monitoring as active, records the calling
 * thread's id, and schedules a DelayedCheckTask on a handler bound to the default worker thread.
 * Later calls compare a tick counter with the last message time. Calls that land in the same tick
 * only raise a counter. Otherwise the printer classifies the step and, unless recording is off,
 * fills a DispatchRecord with wall, tick and uptime costs before resetting the baselines.
 */
package app.monitor.sdk.core.looper;

import crash.util.DefaultHandlerThread;
import crash.util.FlagUpdater;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Printer;

public final class LooperPrinter implements Printer {

  @Override
  public void println(String str) {
    int seq = CallbackGroup.seq;
    CallbackGroup.lastMessage = str;
    // First message: set up the worker thread that runs the delayed checks.
    if (!CallbackGroup.monitoring) {
      CallbackGroup.monitoring = true;
      // This is the thread that first calls println, so the worker's delayed checks can tell which
      // thread is being watched.
      CallbackGroup.looperThreadId = android.os.Process.myTid();
      CallbackGroup.workerThread = DefaultHandlerThread.getThread();
      CallbackGroup.startUptime = SystemClock.uptimeMillis();
      CallbackGroup.workerHandler = new Handler(CallbackGroup.workerThread.getLooper());
      FlagUpdater.update(8L);
      CallbackGroup.workerHandler.postDelayed(new DelayedCheckTask(), CallbackGroup.checkDelay);
    }
    CallbackGroup.now = CallbackGroup.counter.get();
    // A value of -1 means no reference time yet, so nothing is measured.
    if (CallbackGroup.lastMessageTime == -1L) {
      return;
    }
    long costTime = CallbackGroup.now - CallbackGroup.lastMessageTime;
    // Baselines stay unchanged here, so several messages within one tick are folded into the next
    // record through sameCount.
    if (costTime <= 0L) {
      CallbackGroup.sameCount++;
      return;
    }
    // Dispatch type code from the elapsed ticks and the number of messages in the same tick.
    int dispatchType = 1;
    if (costTime <= 1) {
      dispatchType = CallbackGroup.sameCount > 1 ? 7 : (CallbackGroup.sameCount == 1 ? 3 : 0);
    } else if (CallbackGroup.sameCount > 1) {
      dispatchType = 5;
    } else if (CallbackGroup.sameCount == 1) {
      dispatchType = 6;
    }

    long wallDiff = CallbackGroup.getWallTime();
    long uptimeMillis = SystemClock.uptimeMillis();
    if (!CallbackGroup.skipRecord) {
      CallbackGroup.DispatchRecord record = CallbackGroup.getRecord();
      long wallCost = wallDiff - CallbackGroup.lastWall;
      long uptimeCost = uptimeMillis - CallbackGroup.lastUptime;
      int sameCount = CallbackGroup.sameCount;
      record.wallCost = wallCost;
      record.tickCost = costTime;
      record.uptimeCost = uptimeCost;
      record.sameCount = sameCount;
      record.dispatchType = dispatchType;
    }
    CallbackGroup.lastWall = wallDiff;
    CallbackGroup.lastUptime = uptimeMillis;
    // After a recorded step the count restarts at 1, so one more same-tick call makes it 2.
    CallbackGroup.sameCount = 1;
  }
}
