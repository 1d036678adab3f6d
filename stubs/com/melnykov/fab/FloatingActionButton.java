package com.melnykov.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the floating action button library (its served build targets the old support
 * RecyclerView): an image button that slides out while the attached list scrolls down and back
 * while it scrolls up.
 */
public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Any nonzero dy moves the button, while the library ignores deltas under its
                // scroll threshold.
                if (dy > 0) {
                    animate().translationY(getHeight() + getPaddingBottom() * 2f);
                } else if (dy < 0) {
                    animate().translationY(0);
                }
            }
        });
    }
}
