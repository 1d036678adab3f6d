package ad.download.core.lib.addownload.model;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the ad model of a download; only its package name is read. */
public class AppDownloadRecord {
    public final Model model;

    public AppDownloadRecord(String packageName) {
        model = new Model(packageName);
    }

    public static class Model {
        private final String packageName;

        Model(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
