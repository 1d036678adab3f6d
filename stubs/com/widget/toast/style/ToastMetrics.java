package com.widget.toast.style;

import android.content.Context;
import android.util.TypedValue;

/** Stand-in for the toast library's style metrics: paddings in pixels for the toast's text. */
public class ToastMetrics {
    public final Context context;

    public ToastMetrics(Context context) {
        this.context = context;
    }

    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public int horizontalPadding() {
        return dpToPx(24);
    }

    public int verticalPadding() {
        return dpToPx(16);
    }
}
