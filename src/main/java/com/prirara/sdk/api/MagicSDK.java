/*
 * Process-wide singleton that the ad classes call before loading. The first init stores the
 * application context and starts the HTTP client and the download manager. exit stops all
 * downloads and clears the flag, so a later init runs that setup again. The extra params are a
 * plain field that the host sets and reads back unchanged.
 */
package com.prirara.sdk.api;

import android.content.Context;

import com.prirara.sdk.ads.HttpClientManager;
import com.prirara.sdk.download.DownloadManager;
import com.prirara.sdk.util.Logger;

public final class MagicSDK {

    private static final String TAG = MagicSDK.class.getName();

    private static final MagicSDK instance = new MagicSDK();

    private Context context;
    private MagicExtraParams extraParams;
    private boolean initialized;

    private MagicSDK() {
    }

    public static MagicSDK getInstance() {
        return instance;
    }

    /**
     * Called by every ad before its first load; only the first call inits the HTTP client and the
     * download manager.
     */
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        // Keeps the application context, not the caller's Activity, so the singleton does not hold
        // a screen alive.
        this.context = context.getApplicationContext();
        HttpClientManager.getInstance().init(this.context);
        DownloadManager.init(this.context, false);
        initialized = true;
        Logger.i(TAG, "magic sdk init.");
    }

    public Context getContext() {
        return context;
    }

    public void setMagicExtraParams(MagicExtraParams extraParams) {
        this.extraParams = extraParams;
    }

    public MagicExtraParams getMagicExtraParams() {
        return extraParams;
    }

    public synchronized void exit() {
        Logger.i(TAG, "magic sdk exit.");
        if (initialized) {
            DownloadManager.stopAll();
            initialized = false;
        }
    }
}
