/*
 * Builds ANR reports by extending the base collector's report. A ReportBuilder carries the async
 * handling status, the monitor status and extra data, and the process name is added as well.
 * CrashUtils then fills the report using both the report and the builder.
 */
package crash.util.collector;

import android.content.Context;

import app.monitor.init.CrashType;
import app.monitor.init.CrashUtils;
import app.monitor.init.MonitorState;
import app.monitor.init.ProcessNameUtil;
import app.monitor.init.report.CrashReportData;
import app.monitor.init.report.ReportBuilder;

public class AnrCollector extends BaseCollector {

    public AnrCollector(Context context, CommonInfo downloadInfo,
                        DataProvider dataProvider) {
        super(CrashType.ANR, context, downloadInfo, dataProvider);
    }

    @Override
    public CrashReportData buildReport(CrashReportData crashReportData) {
        // The base class fills the shared fields first, and every later step adds ANR-specific
        // data to the object it returns.
        CrashReportData reportData = super.buildReport(crashReportData);
        ReportBuilder builder = ReportBuilder.create(downloadInfo);
        builder.setAsyncHandleStatus(MonitorState.AsyncHandleStatus.get());
        builder.setStatus(MonitorState.getInstance().getStatus());
        builder.setExtra(getExtra());
        // The builder is attached and the process name added before CrashUtils.fillReport runs,
        // and that call receives the report and the same builder.
        reportData.attachBuilder(builder);
        reportData.put("process_name",
                ProcessNameUtil.getProcessName(downloadInfo));
        CrashUtils.fillReport(reportData, builder, context);
        return reportData;
    }

}
