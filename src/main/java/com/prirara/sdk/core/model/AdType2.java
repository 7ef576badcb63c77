package com.prirara.sdk.core.model;

/**
 * Ad formats, each with a lowercase wire name: SPLASH.getName() gives splash, while name() still
 * gives SPLASH.
 */
public enum AdType2 {
    SPLASH("splash"), BANNER("banner"), INTERSTITIAL("interstitial"), NATIVE("native"), NATIVE_ICON("native_icon"), EXIT("exit");

    private static final String TAG = AdType2.class.getName();

    private final String name;

    AdType2(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
