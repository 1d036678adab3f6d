/*
 * Sends each report to a collector chosen by crash type, creating each collector on first use and
 * caching one per type in a map. Every collector it creates shares the registry's context,
 * CommonInfo and DataProvider, which are built once in the constructor. A null or unhandled type
 * returns the caller's report unchanged.
 */
package crash.util.collector;

import android.annotation.SuppressLint;
import android.content.Context;

import app.monitor.init.CrashType;
import app.monitor.init.report.CrashReportData;

import java.util.HashMap;
import java.util.Map;

public class CollectorRegistry {

    @SuppressLint("StaticFieldLeak")
    public static volatile CollectorRegistry instance;

    public Context context;

    public CommonInfo commonInfo;

    public DataProvider dataProvider;

    /**
     * Holds at most one collector per crash type and is filled only on a type's first request.
     */
    public Map<CrashType, BaseCollector> collectors = new HashMap<>();


    /**
     * CommonInfo and DataProvider are created here once, so every collector built later reuses
     * these same instances.
     */
    public CollectorRegistry(Context context) {
        this.context = context;
        commonInfo = new CommonInfo(context);
        dataProvider = new DataProvider(context);
    }

    public CrashReportData collect(CrashType crashType,
                                   CrashReportData crashReportData) {
        if (crashType == null) {
            return crashReportData;
        }
        BaseCollector collector = collectors.get(crashType);
        // On a miss, only JAVA, ANR and NATIVE get a collector; any other type stays null and is
        // not cached, so the lookup repeats on each call.
        if (collector == null) {
            switch (crashType) {
                case JAVA:
                    collector =
                            new JavaCrashCollector(context, commonInfo, dataProvider);
                    break;
                case ANR:
                    collector = new AnrCollector(context, commonInfo, dataProvider);
                    break;
                case NATIVE:
                    collector =
                            new NativeCrashCollector(context, commonInfo, dataProvider);
                    break;
                default:
                    break;
            }
            if (collector != null) {
                collectors.put(crashType, collector);
            }
        }
        // When there is a collector, the result is whatever its buildReport returns; otherwise the
        // input report is returned as given.
        if (collector != null) {
            return collector.buildReport(crashReportData);
        } else {
            return crashReportData;
        }
    }
}
