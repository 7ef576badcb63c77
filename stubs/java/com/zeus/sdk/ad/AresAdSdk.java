// Stand-in for the host ad SDK (Zeus): only the members the Hermes plug-in and the example call.
package com.zeus.sdk.ad;

import android.content.Context;

public class AresAdSdk {

    private static final String TAG = AresAdSdk.class.getName();

    private static final AresAdSdk instance = new AresAdSdk();

    private Context context;

    public static AresAdSdk getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
