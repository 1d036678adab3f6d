/*
 * Empty type, exposed through MonitorState.reportConfig.
 */
package crash.util;

public class ReportConfig {
}
