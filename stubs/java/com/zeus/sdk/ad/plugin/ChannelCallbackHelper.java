// Stand-in for the host ad SDK (Zeus): only the members the Hermes plug-in and the example call.
package com.zeus.sdk.ad.plugin;

import android.util.Log;

import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;

public class ChannelCallbackHelper {

    private static final String TAG = "ChannelCallbackHelper";

    private static final ChannelCallbackHelper instance = new ChannelCallbackHelper();

    public static ChannelCallbackHelper getInstance() {
        return instance;
    }

    public void onAdCallback(AdChannel channel, AdCallbackType type, int code, String msg, AdType adType, String scene, boolean flag) {
        Log.i(TAG, "channel=" + channel + " type=" + type + " code=" + code + " msg=" + msg
                + " adType=" + adType + " scene=" + scene + " flag=" + flag);
    }
}
