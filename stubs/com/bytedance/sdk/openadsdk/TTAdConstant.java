package com.bytedance.sdk.openadsdk;

/** Part of the ad SDK stand-in: the scene names an ad is shown under, and an ad's orientation. */
public final class TTAdConstant {
    public static final int VERTICAL = 1;

    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
