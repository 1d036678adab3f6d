package ad.download.core.lib.addownload.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ss.android.downloadlib.addownload.compliance.DialogDownloadClickListener;
import com.ss.android.downloadlib.addownload.compliance.GiveUpClickListener;
import com.ss.android.downloadlib.addownload.compliance.OpenDetailClickListener;
import com.ss.android.downloadlib.addownload.compliance.OpenPrivacyClickListener;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the compliance dialog: a plain dialog whose four buttons are the app's listeners. */
public class AppDialog extends Dialog {
    public final Activity activity;
    public final long downloadId;
    public final long appInfoId;
    public final Button giveUp;
    public final Button privacy;
    public final Button detail;
    public final Button download;

    public AppDialog(Activity activity, long downloadId, long appInfoId) {
        super(activity);
        this.activity = activity;
        this.downloadId = downloadId;
        this.appInfoId = appInfoId;
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.VERTICAL);
        giveUp = button(buttons, "Give up", new GiveUpClickListener(this));
        privacy = button(buttons, "Privacy policy", new OpenPrivacyClickListener(this));
        detail = button(buttons, "App details", new OpenDetailClickListener(this));
        download = button(buttons, "Download", new DialogDownloadClickListener(this));
        setContentView(buttons);
    }

    private Button button(LinearLayout parent, String text, android.view.View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button);
        return button;
    }
}
