/*
 * Immutable holder for extra request settings: an image host, a base host and two string maps,
 * which the host app builds once and hands to MagicSDK.setMagicExtraParams. Builder collects the
 * values through chained setters, and build passes itself to the private constructor, which copies
 * each field across. Any setter left uncalled leaves its field null.
 */
package com.prirara.sdk.api;

import java.util.Map;

public final class MagicExtraParams {

    private static final String TAG = MagicExtraParams.class.getName();

    private final String imageHost;
    private final String baseHost;
    /**
     * Both maps are kept as the very instances passed to the builder, so later changes made by the
     * caller show through the getters.
     */
    private final Map<String, String> header;
    private final Map<String, String> url;

    private MagicExtraParams(Builder builder) {
        imageHost = builder.imageHost;
        baseHost = builder.baseHost;
        header = builder.header;
        url = builder.url;
    }

    public String getImageHost() {
        return imageHost;
    }

    public String getBaseHost() {
        return baseHost;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public Map<String, String> getUrl() {
        return url;
    }

    public static final class Builder {
        private String imageHost;
        private String baseHost;
        private Map<String, String> header;
        private Map<String, String> url;

        public Builder setImageHost(String imageHost) {
            this.imageHost = imageHost;
            return this;
        }

        public Builder setBaseHost(String baseHost) {
            this.baseHost = baseHost;
            return this;
        }

        public Builder setHeader(Map<String, String> header) {
            this.header = header;
            return this;
        }

        public Builder setUrl(Map<String, String> url) {
            this.url = url;
            return this;
        }

        public MagicExtraParams build() {
            return new MagicExtraParams(this);
        }
    }
}
