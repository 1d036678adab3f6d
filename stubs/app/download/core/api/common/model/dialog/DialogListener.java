package app.download.core.api.common.model.dialog;

import android.content.DialogInterface;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the answers of the SDK's confirmation dialogs. */
public interface DialogListener {
    void onShow(DialogInterface dialog);

    void onCancel(DialogInterface dialog);

    void onConfirm(DialogInterface dialog);
}
