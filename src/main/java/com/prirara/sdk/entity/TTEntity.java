/*
 * Request body for an ad query, serialised to JSON with its snake_case field names used as the
 * keys exactly as written. create fills in a fresh request id, the app label and package name, and
 * device and screen details. Slots are added afterwards with setAdslots, built from Adslots and
 * AcceptedSize through their setters.
 */
package com.prirara.sdk.entity;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.List;
import java.util.UUID;

public final class TTEntity {
    private static final String TAG = TTEntity.class.getName();
    private String request_id;
    private String api_version = "1.8";
    private String source_type = "app";
    /**
     * App and Device start as empty instances, so create only has to fill in their fields.
     */
    private App app = new App();
    private Device device = new Device();
    /**
     * JsonUtil.toJson uses Gson's defaults, which omit null fields, so this key is absent until
     * setAdslots is called.
     */
    private List<Adslots> adslots;

    public static TTEntity create(Context context) {
        TTEntity entity = new TTEntity();
        // A random UUID with its hyphens removed, giving 32 hex characters.
        entity.request_id = UUID.randomUUID().toString().replace("-", "");
        entity.app.name = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        entity.app.package_name = context.getPackageName();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        entity.device.os_version = Build.VERSION.RELEASE;
        entity.device.model = Build.MODEL;
        entity.device.vendor = Build.MANUFACTURER;
        // Sizes come from the context's display metrics in pixels, not in dp.
        entity.device.screen_width = metrics.widthPixels;
        entity.device.screen_height = metrics.heightPixels;
        return entity;
    }

    public void setAdslots(List<Adslots> adslots) {
        this.adslots = adslots;
    }

    private static final class App {
        private String name;
        private String package_name;
    }

    private static final class Device {
        private int os = 1;
        private String os_version;
        private String model;
        private String vendor;
        private int screen_width;
        private int screen_height;
    }

    public static final class Adslots {
        private String id;
        private int ad_count;
        /**
         * pos and ad_count are sent as given; nothing here checks their range.
         */
        private int pos;
        private List<AcceptedSize> accepted_size;

        public void setId(String id) {
            this.id = id;
        }

        public void setAd_count(int ad_count) {
            this.ad_count = ad_count;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public void setAccepted_size(List<AcceptedSize> accepted_size) {
            this.accepted_size = accepted_size;
        }

        public static final class AcceptedSize {
            private int width;
            private int height;

            public void setWidth(int width) {
                this.width = width;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }
    }
}
