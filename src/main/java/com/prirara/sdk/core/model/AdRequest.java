package com.prirara.sdk.core.model;

/**
 * Immutable description of one ad request: type, slot id, position and size as public final
 * fields, with no checks on their values. toString renders them all for logging.
 */
public final class AdRequest {
    private static final String TAG = AdRequest.class.getName();
    public final AdType2 adType;
    public final String adSlotId;
    public final int position;
    public final int width;
    public final int height;

    public AdRequest(AdType2 adType, String adSlotId, int position, int width, int height) {
        this.adType = adType;
        this.adSlotId = adSlotId;
        this.position = position;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "AdRequest{adType=" + adType + ",adSlotId=" + adSlotId + ",position=" + position
                + ",width=" + width + ",height=" + height + "}";
    }
}
