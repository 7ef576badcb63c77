/*
 * Response model shaped for JsonUtil.fromJson: a success flag and a list of ads, each with text, a
 * package name, image paths that NativeAd prefixes with a host, and a download URL. The fields
 * have only getters and are set by reflection, so the JSON keys must match the field names
 * exactly.
 */
package com.prirara.sdk.entity;

import java.util.List;

public final class MagicEntity {
    private static final String TAG = MagicEntity.class.getName();
    private boolean success;
    /**
     * Null when the JSON has no data key.
     */
    private List<AdData> data;

    public boolean isSuccess() {
        return success;
    }

    public List<AdData> getData() {
        return data;
    }

    public static final class AdData {
        private String title;
        private String description;
        private String packageName;
        private String iconUrl;
        private String imageUrl;
        private String logoUrl;
        private String downloadUrl;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
