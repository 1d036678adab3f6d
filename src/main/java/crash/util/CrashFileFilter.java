/*
 * Accepts only non-null file names ending in ".npth", the suffix JavaCrashReporter gives its
 * reports.
 */
package crash.util;

import java.io.File;
import java.io.FilenameFilter;

public class CrashFileFilter implements FilenameFilter {
    public CrashFileFilter(CrashFileManager manager) {
    }

    @Override
    public boolean accept(File dir, String name) {
        return name != null && name.endsWith(".npth");
    }
}
