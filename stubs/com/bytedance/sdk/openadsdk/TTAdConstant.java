package com.bytedance.sdk.openadsdk;

/** Part of the ad SDK stand-in: the scene names an ad is shown under. */
public final class TTAdConstant {
    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
