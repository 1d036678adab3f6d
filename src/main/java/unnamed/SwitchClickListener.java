/*
 * Routes a click to one action on a single ScriptFloatPanel, chosen by the integer type fixed when
 * the listener is built; the listener holds no other state.
 */
package unnamed;

import app.floatwindow.EditNameCallback;
import app.floatwindow.ScriptFloatPanel;

import java.util.Objects;

import android.view.View;

import com.lorlalia.autoclicker.window.EditNameFloat;

/**
 * Type 0 removes the window, 1 hides the node, 2 saves and 3 opens the rename float.
 */
public final class SwitchClickListener implements View.OnClickListener {
    public final int type;
    public final ScriptFloatPanel target;

    /**
     * Type is not checked here, so an out-of-range value only fails when the view is clicked.
     */
    public SwitchClickListener(int type, ScriptFloatPanel target) {
        this.type = type;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        if (i != 0) {
            if (i == 1) {
                this.target.setNodeVisible(false);
                return;
            } else if (i != 2) {
                if (i != 3) {
                    // Throwing null raises a NullPointerException, so any type other than 0 to 3
                    // fails this way.
                    throw null;
                }
                ScriptFloatPanel panel = this.target;
                EditNameFloat editNameFloat = new EditNameFloat(panel.getActivity());
                String name = panel.getScriptName();
                // Null check on the script name before opening the rename dialog
                Objects.requireNonNull(name);
                // The callback is built from the same panel, so the rename result is routed back
                // to it.
                editNameFloat.show(name, new EditNameCallback(panel));
                return;
            } else {
                this.target.saveScript();
                return;
            }
        }
        this.target.removeWindowInternal();
    }
}
