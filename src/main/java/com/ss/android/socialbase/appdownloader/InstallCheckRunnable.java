/*
 * Handles an intent whose data URI carries an installed package name in its scheme-specific part.
 * It notifies AsyncHandleStatus when an install listener is registered, then scans APK-type
 * downloads for the first that matches that package. A download matches by its recorded package
 * name; otherwise by parsing its saved APK file; otherwise, when the file is gone and
 * "install_callback_error" is on, by the package name and version code kept in its extras. The
 * last two paths also require the installed versionCode to be equal. For the first match it
 * updates the task listener, resumes the handler, cancels the install queue when enabled, and
 * posts a follow-up task one second later.
 */
package com.ss.android.socialbase.appdownloader;

import ad.download.core.base.appdownloader.DelayRetryStatus;
import ad.download.core.base.appdownloader.InstallQueue;
import ad.download.core.base.appdownloader.InstallTracker;
import ad.download.core.base.downloader.config.ConfigManager;
import ad.download.core.base.downloader.handler.DownloadHandler;
import ad.download.core.base.downloader.handler.DownloadHandlerManager;
import ad.download.core.base.downloader.listener.TaskEventListener;
import app.download.worker.AppContext;
import app.download.worker.ServiceLocator;
import download.ipc.proxy.DownloadUtils;
import ad.download.core.lib.AsyncHandleStatus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.util.List;

public class InstallCheckRunnable implements Runnable {
    /**
     * Receiver, intent and context captured when the task is created; run() uses all three.
     */
    public final DownloadReceiver this$0;
    public final Intent val$intent;
    public final Context val$context;

    public InstallCheckRunnable(DownloadReceiver downloadReceiver, Intent intent, Context context) {
        this.this$0 = downloadReceiver;
        this.val$intent = intent;
        this.val$context = context;
    }

    @Override
    public void run() {
        Uri dataUri = this.val$intent.getData();
        // Without a data URI there is no package name, so nothing is notified or matched.
        if (dataUri == null) {
            return;
        }
        String packageNameFromIntent = dataUri.getSchemeSpecificPart();
        if (InstallTracker.getInstance().installListener != null) {
            AsyncHandleStatus.getInstance().onPackageInstalled(packageNameFromIntent);
        }
        // Only downloads with the APK mime type are candidates.
        List<DownloadInfo> downloadInfos = ServiceLocator.getDownloader(this.val$context).getDownloadInfos("application/vnd.android.package-archive");
        for (DownloadInfo downloadInfo : downloadInfos) {
            if (downloadInfo == null) {
                continue;
            }
            boolean matched;
            // An empty package name from the intent leaves every download unmatched, so the loop
            // ends without action.
            if (!TextUtils.isEmpty(packageNameFromIntent)) {
                // A recorded package name equal to the intent's matches at once, without touching
                // the file.
                if (TextUtils.isEmpty(downloadInfo.packageName) || !packageNameFromIntent.equals(downloadInfo.packageName)) {
                    // Without a saveName the APK file cannot be located, so the download does not
                    // match.
                    if (TextUtils.isEmpty(downloadInfo.saveName)) {
                        matched = false;
                    } else {
                        // compare the downloaded apk with the installed package
                        boolean apkMatches = false;
                        // A null app context leaves apkMatches false.
                        Context appContext = AppContext.getContext();
                        if (appContext != null) {
                            try {
                                File apkFile = new File(downloadInfo.savePath, downloadInfo.saveName);
                                if (apkFile.exists()) {
                                    Log.e("AppDownloadUtils", "isPackageNameEqualsWithApk fileName:" + downloadInfo.saveName + " apkFileSize：" + apkFile.length() + " fileUrl：" + downloadInfo.url);
                                    PackageInfo apkInfo = DelayRetryStatus.getPackageArchiveInfo(downloadInfo, apkFile);
                                    // Both package name and version code must agree: an APK with
                                    // versionCode 120 matches an installed 120, but not an
                                    // installed 121.
                                    if (apkInfo != null && apkInfo.packageName.equals(packageNameFromIntent)) {
                                        int apkVersionCode = apkInfo.versionCode;
                                        PackageInfo packageInfo = null;
                                        try {
                                            // A NameNotFoundException leaves packageInfo null, so
                                            // the download does not match.
                                            packageInfo = appContext.getPackageManager().getPackageInfo(packageNameFromIntent, DelayRetryStatus.getPackageInfoFlags());
                                        } catch (PackageManager.NameNotFoundException e) {
                                        }
                                        if (packageInfo != null && apkVersionCode == packageInfo.versionCode) {
                                            apkMatches = true;
                                        }
                                    }
                                } else if (ConfigManager.getConfig(downloadInfo.getId()).getBoolean("install_callback_error", false)) {
                                    // Reached when the APK file is missing and the config flag is
                                    // on; the stored extras stand in for the parsed archive.
                                    Object tempArch = downloadInfo.getExtraData().get("extra_apk_package_name");
                                    // reading the static field runs the class initializer
                                    String defaultKey = DownloadUtils.defaultKey;
                                    String archiveName;
                                    try {
                                        // A null extra casts to null; a non-String value falls
                                        // back to null and fails the check below.
                                        archiveName = (String) tempArch;
                                    } catch (ClassCastException e) {
                                        archiveName = null;
                                    }
                                    Object versionArch = downloadInfo.getExtraData().get("extra_apk_version_code");
                                    int versionCode;
                                    try {
                                        // A non-Integer value falls back to 0; a missing value
                                        // throws NullPointerException on unboxing, which the outer
                                        // catch absorbs, leaving apkMatches false.
                                        versionCode = (Integer) versionArch;
                                    } catch (ClassCastException e) {
                                        versionCode = 0;
                                    }
                                    if (!TextUtils.isEmpty(archiveName) && archiveName.equals(packageNameFromIntent)) {
                                        PackageInfo packageInfo2 = null;
                                        try {
                                            packageInfo2 = appContext.getPackageManager().getPackageInfo(packageNameFromIntent, DelayRetryStatus.getPackageInfoFlags());
                                        } catch (PackageManager.NameNotFoundException e2) {
                                        }
                                        if (packageInfo2 != null && versionCode == packageInfo2.versionCode) {
                                            apkMatches = true;
                                        }
                                    }
                                }
                            } catch (Exception e3) {
                                // Any exception in the file or extras check is printed and the
                                // download is treated as unmatched.
                                e3.printStackTrace();
                            }
                        }
                        matched = apkMatches;
                    }
                } else {
                    matched = true;
                }
            } else {
                matched = false;
            }
            if (!matched) {
                continue;
            }
            TaskEventListener iAppDownloadEventListener = ServiceLocator.getDownloader(this.val$context).getTaskListener(downloadInfo.getId());
            if (iAppDownloadEventListener != null) {
                String listenerPackageName = iAppDownloadEventListener.getPackageName();
                // reading the static field runs the class initializer
                String defaultKey = DownloadUtils.defaultKey;
                boolean samePackage;
                // An empty listener package name counts as a match and the status is updated
                // without comparing.
                if (!TextUtils.isEmpty(listenerPackageName)) {
                    String installedPackageName = DownloadUtils.getInstalledPackageName(AppContext.getContext());
                    samePackage = installedPackageName != null && installedPackageName.equals(listenerPackageName);
                } else {
                    samePackage = true;
                }
                if (samePackage) {
                    // Status 9 is sent with the installed package name and an empty string.
                    iAppDownloadEventListener.updateStatus(9, downloadInfo, packageNameFromIntent, "");
                }
            }
            DownloadHandler handler = DownloadHandlerManager.getInstance().getHandler(downloadInfo.getId());
            if (handler != null) {
                handler.resume(null, false);
            }
            // The queue is cancelled only when "install_queue_enable" is 1 for this download's
            // config.
            if (ConfigManager.getConfig(downloadInfo.getId()).getInt("install_queue_enable", 0) == 1) {
                InstallQueue queue = InstallQueue.Holder.queue;
                if (!TextUtils.isEmpty(packageNameFromIntent)) {
                    queue.cancel();
                }
            }
            // Runs InstallCheckRunnable$DelayedTask for this download on the receiver's main
            // handler 1000 ms later.
            this.this$0.mainHandler.postDelayed(new InstallCheckRunnable$DelayedTask(this, downloadInfo), 1000L);
            // Only the first matching download is handled; later ones are not checked.
            break;
        }
    }
}
