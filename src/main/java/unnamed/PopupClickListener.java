package unnamed;

import android.app.Activity;
import android.view.View;

import app.floatwindow.ScriptFloatPanel;

import razerdp.widget.QuickPopup;

/**
 * Types 0 and 1 both dismiss the popup, then open a new panel with message as its string.
 * They differ only in the third constructor flag: false for 0, true for 1.
 */
public final class PopupClickListener implements View.OnClickListener {
    public final int type;
    public final QuickPopup popup;
    public final Activity activity;
    public final String message;

    public PopupClickListener(int type, QuickPopup popup, Activity activity, String message) {
        this.type = type;
        this.popup = popup;
        this.activity = activity;
        this.message = message;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        if (i != 0) {
            if (i == 1) {
                this.popup.dismiss();
                new ScriptFloatPanel(this.activity, true, true).showScriptFloat(this.message, null, 2);
                return;
            }
            // Any type other than 0 or 1 throws NullPointerException.
            throw null;
        }
        this.popup.dismiss();
        new ScriptFloatPanel(this.activity, true, false).showScriptFloat(this.message, null, 2);
    }
}
