// Stand-in for the host ad SDK (Zeus): only the members the Hermes plug-in and the example call.
package com.zeus.sdk.ad.module;

public class NativeAdData {

    private static final String TAG = NativeAdData.class.getName();

    private String adIconUrl;
    private String adImgUrl;
    private String adLogoUrl;
    private String adTitle;
    private String adDesc;
    private String adClickBtnText;

    public String getAdIconUrl() {
        return adIconUrl;
    }

    public void setAdIconUrl(String adIconUrl) {
        this.adIconUrl = adIconUrl;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public String getAdLogoUrl() {
        return adLogoUrl;
    }

    public void setAdLogoUrl(String adLogoUrl) {
        this.adLogoUrl = adLogoUrl;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public String getAdClickBtnText() {
        return adClickBtnText;
    }

    public void setAdClickBtnText(String adClickBtnText) {
        this.adClickBtnText = adClickBtnText;
    }

    @Override
    public String toString() {
        return "NativeAdData{adIconUrl=" + adIconUrl + ", adImgUrl=" + adImgUrl + ", adLogoUrl=" + adLogoUrl
                + ", adTitle=" + adTitle + ", adDesc=" + adDesc + ", adClickBtnText=" + adClickBtnText + "}";
    }
}
