/*
 * Handles taps on a script row's more icon. It passes the row's position to the adapter's
 * listener, if one exists.
 */
package app.ad.listeners.adapters;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class ScriptMoreClickListener implements View.OnClickListener {
    public final ScriptAdapter adapter;
    public final BaseViewHolder holder;

    public ScriptMoreClickListener(ScriptAdapter scriptAdapter, BaseViewHolder baseViewHolder) {
        this.adapter = scriptAdapter;
        this.holder = baseViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // The listener is read from the adapter on every tap, so a listener set after binding
        // still receives the call.
        ScriptAdapter.ScriptActionListener listener = this.adapter.listener;
        if (listener != null) {
            listener.onMore(this.holder.getAdapterPosition());
        }
    }
}
