/*
 * Read-only view of one loaded native ad, which the host renders itself.
 */
package com.prirara.sdk.api.nativead;

import android.view.View;

public interface INativeAdData {

    boolean isAdValid();

    String getIconUrl();

    String getImgUrl();

    String getLogoUrl();

    String getAdTitle();

    String getAdDesc();

    /**
     * The ad's icon as an ImageView.
     */
    View getIconView();

    /**
     * Marks the ad shown; isAdValid returns false from then on.
     */
    void onAdShow(View view);

    void onAdClick(View view);
}
