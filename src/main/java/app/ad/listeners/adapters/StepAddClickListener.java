/*
 * Handles taps on a step row's add icon. It hands the row's position to the adapter's listener, if
 * one is set.
 */
package app.ad.listeners.adapters;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class StepAddClickListener implements View.OnClickListener {
    public final StepAdapter adapter;
    public final BaseViewHolder holder;

    public StepAddClickListener(StepAdapter stepAdapter, BaseViewHolder baseViewHolder) {
        this.adapter = stepAdapter;
        this.holder = baseViewHolder;
    }

    @Override
    public final void onClick(View view) {
        StepAdapter.StepActionListener listener = this.adapter.listener;
        if (listener != null) {
            // The position is looked up at click time. It may be -1 if the row has just been
            // removed from the adapter.
            listener.onAdd(this.holder.getAdapterPosition());
        }
    }
}
