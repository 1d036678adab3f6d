package com.bytedance.sdk.openadsdk;

/** Part of the ad SDK stand-in: the answer to an ad's "not interested" menu. */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
