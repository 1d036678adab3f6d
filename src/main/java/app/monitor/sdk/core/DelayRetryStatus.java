/*
 * Sets up the crash and block monitoring once per process from a context and init parameters,
 * returning early when the process should be skipped. The application context, start time and a
 * CrashConfig go into shared MonitorState, and a shared collector registry and crash type holder
 * are created when absent. The remaining work is then posted to the default handler thread: app
 * monitor init, an optional package check, and, when requested, a one-time start of the looper
 * monitor.
 */
package app.monitor.sdk.core;

import app.monitor.sdk.core.looper.LooperMonitor;
import app.monitor.sdk.core.looper.LooperTask;
import app.monitor.sdk.core.looper.MonitorHolder;
import app.monitor.init.CrashType;
import crash.report.JavaCrashReporter;
import app.monitor.sdk.core.runtime.AppMonitor;
import app.monitor.sdk.core.task.PackageCheckTask;
import app.monitor.sdk.core.util.CrashConfig;
import crash.util.DefaultHandlerThread;
import crash.util.collector.CollectorRegistry;

import android.app.Application;
import android.content.Context;

public final class DelayRetryStatus {

  /**
   * Set only after both arguments are valid and the process is not skipped, so a call that
   * returned early for a skipped process leaves it false and a later call runs the whole setup
   * again.
   */
  public static boolean isStarted;

  public static synchronized void start(
      final Context context,
      InitParams params,
      final boolean enableBlock,
      boolean enableNativeCrash,
      boolean enableCheck,
      final boolean isMatrixBlockEnable
  ) {

    // The method is static synchronized, so this check and the later assignment happen under the
    // class lock and concurrent callers cannot both pass it.
    if (isStarted) {
      return;
    }
    if (context == null) {
      throw new IllegalArgumentException("context must be not null.");
    }
    if (params == null) {
      throw new IllegalArgumentException("params must be not null.");
    }
    // An Application is kept as is; any other context is swapped for its application context, so
    // MonitorState holds the app-wide one.
    Context application =
        (context instanceof Application) ? context : context.getApplicationContext();
    if (MonitorUtil.ProcessNameUtil.shouldSkip(application)) {
      return;
    }
    Context previousContext = MonitorState.context;
    MonitorState.startTime = System.currentTimeMillis();
    MonitorState.context = application;
    MonitorState.settings = new CrashConfig(application, params);
    if (CollectorRegistry.instance == null) {
      CollectorRegistry.instance = new CollectorRegistry(application);
    }
    // With only native crash enabled, the CrashType singleton is created but no Java reporter is
    // attached to it.
    if (enableBlock || enableNativeCrash) {
      if (CrashType.instance == null) {
        CrashType.instance = new CrashType();
      }
      CrashType crashType = CrashType.instance;
      if (enableBlock) {
        crashType.javaReporter = new JavaCrashReporter(application);
      }
    }
    isStarted = true;
    final Context appContext = application;
    // The rest runs asynchronously on the shared handler thread, after start has already returned
    // and isStarted is true.
    DefaultHandlerThread.getHandler().post(new Runnable() {

      @Override
      public void run() {
        AppMonitor.getInstance().init(appContext);
        Context context = appContext;
        boolean postCheck = true;
        try {
          String processName = MonitorState.settings.processName;
          // The check is skipped only when the package resolved from the configured process name
          // differs from this app's package; if resolving throws, postCheck keeps its default of
          // true.
          postCheck = MonitorUtil.ProcessNameUtil.resolvePackageName(processName)
              .equals(context.getPackageName());
        } catch (Exception e) {
          // On failure the check is still posted.
        }
        if (postCheck) {
          DefaultHandlerThread.getHandler().postDelayed(new PackageCheckTask(context), 0L);
        }
        if (isMatrixBlockEnable) {
          // Double-checked creation under the MonitorHolder class lock, so racing threads build at
          // most one holder.
          if (MonitorHolder.instance == null) {
            synchronized (MonitorHolder.class) {
              if (MonitorHolder.instance == null) {
                MonitorHolder.instance = new MonitorHolder(appContext);
              }
            }
          }
          LooperMonitor looperMonitor = MonitorHolder.instance.looperMonitor;
          // The started flag keeps a LooperTask from being created twice for the same monitor.
          if (!looperMonitor.started) {
            new LooperTask(looperMonitor);
            looperMonitor.started = true;
          }
        }
      }
    });
  }
}
