/*
 * Handles the outcomes of an app-link dialog shown over a TTDelegateActivity, logs them through
 * EventTracker, and finishes the activity on show, cancel and confirm. On confirm it logs an
 * applink_click event whose extras are filled by AppLinkHandler, then asks AppLinkHandler.resolve
 * for a ClickResult. If the action is 2, it falls back to resolveFallback, and then dispatches on
 * the final action code to open the target by URL or by package.
 */
package app.download.applink;

import app.download.core.api.common.model.dialog.DialogListener;
import app.download.core.lib.EventTracker;
import app.download.core.lib.JsonUtils;
import app.download.core.lib.global.model.ClickResult;
import app.download.ad.listener.SdkSettings;
import app.download.core.lib.log.AppLog2;
import app.download.core.ad.base.model.LinkContext;
import app.download.core.base.utils.DelayRetryStatus;
import app.download.core.base.downloader.setting.ConfigManager;
import app.permissions.AppLinkHandler;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.ss.android.downloadlib.activity.TTDelegateActivity;

import org.json.JSONObject;

public class AppLinkDialogListener implements DialogListener {

    public final TTDelegateActivity activity;
    public final LinkContext clickContext;

    public AppLinkDialogListener(TTDelegateActivity activity, LinkContext clickContext) {
        this.activity = activity;
        this.clickContext = clickContext;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The activity is finished on show as well as on cancel and confirm, so every callback
        // path ends it.
        DelayRetryStatus.finishActivity(activity);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EventTracker.Holder.INSTANCE.onEvent(null, "market_openapp_cancel", null, clickContext);
        dialog.dismiss();
        DelayRetryStatus.finishActivity(activity);
    }

    @Override
    public void onConfirm(DialogInterface dialog) {
        if (clickContext != null) {
            String subCallback = null;
            // subCallbacks is passed to resolve only when the app_link_opt option equals 1; with
            // the default of 0, resolve receives null.
            if (ConfigManager.AppLinkOptions.getInt("app_link_opt", 0) == 1) {
                subCallback = clickContext.subCallbacks;
            }
            JSONObject logExtra = new JSONObject();
            AppLinkHandler.fillParams(logExtra, clickContext);
            JsonUtils.put(logExtra, "applink_source", "dialog_click_by_sdk");
            EventTracker.Holder.INSTANCE.onEvent(null, "applink_click", logExtra, clickContext);
            ClickResult clickResult = AppLinkHandler.resolve(subCallback, clickContext);
            // Action 2 triggers a second resolution through resolveFallback with the SDK context
            // and the download task. The first result is tracked under dialog_by_url only when a
            // subCallback was supplied.
            if (clickResult.action == 2) {
                if (!TextUtils.isEmpty(subCallback)) {
                    AppLinkHandler.trackResult("dialog_by_url", clickResult, logExtra, clickContext);
                }
                clickResult = AppLinkHandler.resolveFallback(SdkSettings.getContext(), clickContext.downloadTask, clickContext);
            }
            // Codes 1, 3 and 4 each open the target with their own source tag. Any other code,
            // including a fallback result that is still 2, only logs a warning.
            switch (clickResult.action) {
                case 1:
                    AppLinkHandler.openByUrl("dialog_by_url", logExtra, clickContext);
                    break;

                case 4:
                    AppLinkHandler.openByPackageResult("dialog_by_package", clickResult, logExtra, clickContext);
                    break;

                case 3:
                    AppLinkHandler.openByPackage("dialog_by_package", logExtra, clickContext);
                    break;

                default:
                    AppLog2.logger.sink.warn("AppLinkClickDialog default");
                    break;
            }
        }
        // Dismissal and finishing run even when clickContext is null, so a confirm without a
        // context just closes the dialog.
        dialog.dismiss();
        DelayRetryStatus.finishActivity(activity);
    }
}
