/*
 * Handles taps on a step row's delete icon. It passes the row's current position to the adapter's
 * listener's onDelete.
 */
package app.ad.listeners.adapters;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class StepDeleteClickListener implements View.OnClickListener {
    public final StepAdapter adapter;
    public final BaseViewHolder holder;

    public StepDeleteClickListener(StepAdapter stepAdapter, BaseViewHolder baseViewHolder) {
        this.adapter = stepAdapter;
        this.holder = baseViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // The listener is read on every tap, so clearing the field to null disables the delete
        // icon for rows already shown.
        StepAdapter.StepActionListener listener = this.adapter.listener;
        if (listener != null) {
            listener.onDelete(this.holder.getAdapterPosition());
        }
    }
}
