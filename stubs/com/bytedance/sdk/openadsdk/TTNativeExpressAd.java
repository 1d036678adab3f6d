package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Part of the ad SDK stand-in: an inert banner. Rendering reports success with a blank view whose
 * close mark ("×") answers the dislike callback as a closed ad; a tap elsewhere is a click.
 */
public class TTNativeExpressAd {
    private final FrameLayout view;
    private final TextView close;
    private AdInteractionListener listener;

    TTNativeExpressAd(Context context) {
        view = new FrameLayout(context);
        close = new TextView(context);
        close.setText("×");
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END));
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, 0);
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * No dislike menu is shown: one tap calls onShow and then onSelected.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        close.setOnClickListener(v -> {
            callback.onShow();
            callback.onSelected(0, "close", false);
        });
    }

    /**
     * Answers synchronously with a fixed 600 by 90 size, while the SDK renders later at the slot's
     * accepted size.
     */
    public void render() {
        TTAdSdk.requests.add("render banner");
        listener.onRenderSuccess(view, 600, 90);
        listener.onAdShow(view, 0);
    }

    public void destroy() {
        listener = null;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }
}
