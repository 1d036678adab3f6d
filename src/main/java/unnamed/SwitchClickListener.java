package unnamed;

import app.floatwindow.EditNameCallback;
import app.floatwindow.ScriptFloatPanel;

import java.util.Objects;

import android.view.View;

import com.lorlalia.autoclicker.window.EditNameFloat;

/**
 * Type 0 removes the window, 1 hides the node, 2 saves and 3 opens the rename float. Every code
 * casts target to ScriptFloatPanel.
 */
public final class SwitchClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public SwitchClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        if (i != 0) {
            if (i == 1) {
                ((ScriptFloatPanel) this.target).setNodeVisible(false);
                return;
            } else if (i != 2) {
                if (i != 3) {
                    // Any type code other than 0 to 3 throws NullPointerException.
                    throw null;
                }
                ScriptFloatPanel panel = (ScriptFloatPanel) this.target;
                // The rename float is built on the panel's activity, not on the clicked view.
                EditNameFloat enf = new EditNameFloat(panel.getActivity());
                String name = panel.getScriptName();
                // Null check on the script name before opening the rename dialog
                Objects.requireNonNull(name);
                enf.show(name, new EditNameCallback(panel));
                return;
            } else {
                ((ScriptFloatPanel) this.target).saveScript();
                return;
            }
        }
        ((ScriptFloatPanel) this.target).removeWindowInternal();
    }
}
