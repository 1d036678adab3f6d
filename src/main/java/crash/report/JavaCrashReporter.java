/*
 * Builds a Java crash report and hands it off for writing. The report records type markers,
 * timestamps, whether an OutOfMemoryError sits in the cause chain, the process name and whether it
 * is a secondary process, process and system details, the crashing thread's name, and thread
 * stacks. The record then passes through CrashContextAssembly.instance, which must be initialised
 * first. If the resulting JSON is non-empty, it is written under a fresh ".npth" file name using
 * the lazily created CrashUploader singleton and MonitorState.
 */
package crash.report;

import app.monitor.init.CrashType;
import crash.MonitorState;
import app.monitor.init.ProcessNameUtil;
import crash.data.CrashReportData;
import crash.upload.CrashUploader;
import crash.util.ReportConfig;
import crash.util.collect.CrashContextAssembly;

import android.app.ActivityManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegateImpl;

import org.json.JSONObject;

public class JavaCrashReporter {
    public Context context;

    public JavaCrashReporter(Context context) {
        this.context = context;
    }

    /**
     * A crashTime of 0 is replaced with the current time. Both t and e may be null: a null thread
     * skips the thread-name field, and a null throwable reports no OOM.
     */
    public void reportCrash(long crashTime, Thread t, Throwable e) {
        Context context = this.context;
        if (crashTime == 0) {
            crashTime = System.currentTimeMillis();
        }

        CrashReportData crashReportData = new CrashReportData();
        crashReportData.put("isJava", 1);
        crashReportData.put("event_type", "java_crash");
        crashReportData.put("timestamp", System.currentTimeMillis());
        crashReportData.put("data", AppCompatDelegateImpl.OooOOO0_2.OooO0o0(e));

        // Walk the cause chain looking for an OutOfMemoryError
        boolean oom = false;
        if (e != null) {
            // The depth cap bounds the walk, so a cyclic or very long cause chain cannot loop
            // forever. Depths 0 through 21 are tested for OOM, then the walk stops, so at most 22
            // throwables are examined.
            int depth = 0;
            while (e != null) {
                try {
                    if (e instanceof OutOfMemoryError) {
                        oom = true;
                        break;
                    }
                    if (depth > 20) {
                        break;
                    }
                    depth++;
                    e = e.getCause();
                } catch (Throwable t1) {
                    break;
                }
            }
        }

        crashReportData.put("isOOM", oom);

        crashReportData.put("crash_time", crashTime);
        String processName = ProcessNameUtil.getProcessName(context);
        crashReportData.put("process_name", processName);
        processName = ProcessNameUtil.getProcessName(context);

        // A process whose name has a ':' or matches neither the package nor the application process is a secondary one
        boolean isRemote;
        // For example, "pkg:push" is remote, a name equal to the package name is not, and a null
        // name is remote because it matches neither name.
        if ((processName != null && processName.contains(":"))
                || ((processName == null || !processName.equals(context.getPackageName()))
                && (processName == null || !processName.equals(context.getApplicationInfo().processName)))) {
            isRemote = true;
        } else {
            isRemote = false;
        }

        if (isRemote) {
            crashReportData.put("remote_process", 1);
        }

        // The helpers below write straight into the report's JSON object.
        JSONObject customData = crashReportData.json;
        // A failure while gathering process or system details is swallowed, so the report still
        // proceeds without them.
        try {
            ProcessNameUtil.addProcessInfo(customData);
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                ProcessNameUtil.addRunningProcessInfo(customData, activityManager);
            }
            // This call runs even when activityManager is null.
            ProcessNameUtil.addSystemInfo(customData, activityManager);
        } catch (Throwable t1) {
        }

        String defaultThreadName = t == null ? null : t.getName();
        if (defaultThreadName != null) {
            crashReportData.put("crash_thread_name", defaultThreadName);
        }

        // The possibly null thread name is passed on as is.
        crashReportData.put("all_thread_stacks", AppCompatDelegateImpl.OooOOO0_2.OooO0o(defaultThreadName));

        AppCompatDelegateImpl.OooOOO0_2.OooO(this.context, CrashType.JAVA.getName(), Thread.currentThread().getName());
        // Precondition: if CrashContextAssembly has not been set up, this throws and nothing is
        // written.
        if (CrashContextAssembly.instance == null) {
            throw new IllegalArgumentException("CrashContextAssembly not init");
        }
        // From here on the record returned by collect is the one used.
        crashReportData = CrashContextAssembly.instance.collect(CrashType.JAVA, crashReportData);

        // The singleton is built from MonitorState.context, not from this reporter's context.
        if (CrashUploader.instance == null) {
            CrashUploader.instance = new CrashUploader(MonitorState.context);
        }

        CrashUploader crashUploader = CrashUploader.instance;
        JSONObject crashJson = crashReportData.json;
        // A missing or empty JSON skips writing entirely.
        if (crashJson != null && crashJson.length() > 0) {
            try {
                MonitorState.reporter.init();
                Context uploadContext = MonitorState.context;
                ReportConfig reportConfig = MonitorState.reportConfig;
                // The name is built like "java_123456789.npth". Its ".npth" suffix is what
                // CrashFileFilter accepts.
                String fileName = String.format("java_%s.npth", String.valueOf(System.nanoTime()));
                AppCompatDelegateImpl.OooOOO0_2.OooO0Oo(AppCompatDelegateImpl.OooOOO0_2.OooO0O0(crashUploader.context), fileName,
                        "https://apmlog.example/apm/collect/crash/", crashJson, true);
            } catch (Throwable t1) {
            }
        }
    }
}
