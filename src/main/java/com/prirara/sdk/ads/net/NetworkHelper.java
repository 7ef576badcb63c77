/*
 * Reads MagicSDK's extra params to decide whether networking is on, to copy their headers into a
 * request builder, and to resolve the load and upload URLs. isEnabled is true only for non-null
 * params with a non-empty base host. The other methods read the params without a null check.
 */
package com.prirara.sdk.ads.net;

import android.content.Context;
import android.text.TextUtils;

import com.prirara.sdk.ads.HttpClientManager;
import com.prirara.sdk.api.MagicExtraParams;
import com.prirara.sdk.api.MagicSDK;
import com.prirara.sdk.e.a.y;

import java.util.Map;

public final class NetworkHelper {
    private static final String TAG = NetworkHelper.class.getName();

    public static boolean isEnabled() {
        MagicExtraParams params = MagicSDK.getInstance().getMagicExtraParams();
        return params != null && !TextUtils.isEmpty(params.getBaseHost());
    }

    /**
     * Hands every header entry's key and value to the builder's b method and returns the same
     * builder.
     */
    public static y.a applyHeaders(y.a builder) {
        for (Map.Entry<String, String> header : MagicSDK.getInstance().getMagicExtraParams().getHeader().entrySet()) {
            builder.b(header.getKey(), header.getValue());
        }
        return builder;
    }

    public static String getRequestUrl(Context context) {
        return getUrl("load_hermes_ad", "/load");
    }

    public static String getUploadUrl(Context context) {
        return getUrl("upload_hermes_ad_event", "/upload");
    }

    /**
     * An explicit non-empty entry under key in the params' URL map wins. Otherwise the base host,
     * a slash, the HttpClientManager config value and path are joined: host B and value C give
     * B/C/load.
     */
    private static String getUrl(String key, String path) {
        MagicExtraParams params = MagicSDK.getInstance().getMagicExtraParams();
        String url = params.getUrl() == null ? null : params.getUrl().get(key);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return params.getBaseHost() + "/" + HttpClientManager.getInstance().getConfigValue() + path;
    }
}
