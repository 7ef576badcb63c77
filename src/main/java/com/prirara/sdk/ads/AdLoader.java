/*
 * Supplies ad data lists from a remote endpoint, with an in-memory and a persisted fallback, and
 * sends two other requests whose outcome goes to a ResultCallback. loadAds makes a network attempt
 * for a non-splash ad only while the static shouldPull flag is set. Otherwise it serves the static
 * entity or the JSON last saved under the "magic_ad_data" preference key. Every request comes from
 * AdRequestFactory and goes through the client held by HttpClientManager, so
 * HttpClientManager.init must have run first. requestTtAd and uploadData pass their result to the
 * callback instead of returning it.
 */
package com.prirara.sdk.ads;

import android.content.Context;
import android.text.TextUtils;

import com.prirara.sdk.core.model.AdRequest;
import com.prirara.sdk.core.model.AdType2;
import com.prirara.sdk.ads.request.AdRequestFactory;
import com.prirara.sdk.json.JsonUtil;
import com.prirara.sdk.e.a.a.e.o;
import com.prirara.sdk.e.a.aa;
import com.prirara.sdk.e.a.ab;
import com.prirara.sdk.e.a.e;
import com.prirara.sdk.e.a.f;
import com.prirara.sdk.e.a.y;
import com.prirara.sdk.entity.MagicEntity;
import com.prirara.sdk.util.Logger;
import com.prirara.sdk.util.PrefsStore;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

public final class AdLoader {
    private static final String TAG = AdLoader.class.getName();

    // True until the first non-splash load has tried the network
    private static boolean shouldPull = true;

    /**
     * Last parsed response, shared by every loadAds call; it can hold an entity that parsed but is
     * not usable (not success, or no data), which sends later calls on to the stored JSON.
     */
    private static MagicEntity entity;

    /**
     * Delegates to JsonUtil; every caller checks the result for null, isSuccess and non-empty data
     * before using it.
     */
    private static MagicEntity parseEntity(String data) {
        return JsonUtil.fromJson(data, MagicEntity.class);
    }

    /**
     * Returns a new ArrayList copy of the entity's data, or null when neither the network, the
     * in-memory entity nor the stored JSON gives a successful entity with at least one item.
     * Example: a splash request with entity null and no stored preference returns null without
     * touching the network.
     */
    public static List<MagicEntity.AdData> loadAds(Context context, AdRequest adRequest) {
        Logger.i(TAG, "load ad:" + adRequest.adType.getName());

        List<MagicEntity.AdData> adDataList = null;

        // Splash loads skip the network, so they only see what earlier loads left in memory or in
        // preferences.
        if (adRequest.adType != AdType2.SPLASH && shouldPull) {
            y request = AdRequestFactory.buildRequest(context);
            if (request != null) {
                // Cleared before the call, so a failed, empty or throwing response still blocks
                // later attempts; when buildRequest returns null the flag stays true and the next
                // load tries again.
                shouldPull = false;
                e call = HttpClientManager.getInstance().getHttpClient().a(request);
                try {
                    aa resp = call.b();

                    if (resp != null) {
                        if (resp.d()) {
                            Logger.i(TAG, call.a().a().toString() + " is success.");
                            ab body = resp.h();
                            if (body != null) {

                                String result = body.d();

                                Logger.i(TAG, call.a().a().toString() + " result is :" + result);

                                // Closed only after body.d() has produced result; the parsing
                                // below works from that string alone.
                                resp.close();

                                if (!TextUtils.isEmpty(result)) {
                                    entity = parseEntity(result);
                                    if (entity != null && entity.isSuccess() && entity.getData() != null && entity.getData().size() > 0) {
                                        // Only a response that parsed into a successful entity
                                        // with at least one item is saved, which gives the
                                        // fallback branches below a usable copy on later calls.
                                        PrefsStore.put(context, "magic_ad_data", result);
                                        adDataList = new ArrayList<>(entity.getData().size());
                                        adDataList.addAll(entity.getData());
                                        // Returning here skips the fallback, which would otherwise
                                        // rebuild the same list from entity.
                                        return adDataList;
                                    }
                                }
                            }
                        } else {
                            Logger.w(TAG, call.a().a().toString() + " result is failed." + "code=" + resp
                                    .c() + ",msg=" + resp.e());
                            resp.close();
                        }
                    } else {
                        Logger.w(TAG, call.a().a().toString() + " response is null.");
                    }
                } catch (IOException e) {
                    // An IOException falls through to the same fallback as a failed or empty
                    // response.
                    e.printStackTrace();
                    Logger.e(TAG, e);
                }
            }
            // Reached after any network outcome except the early return; entity may just have been
            // replaced by an unusable parse, in which case the stored JSON is tried.
            if (entity != null && entity.isSuccess() && entity.getData() != null && entity.getData().size() > 0) {
                adDataList = new ArrayList<>(entity.getData().size());
                adDataList.addAll(entity.getData());
            } else {
                String str = PrefsStore.get(context, "magic_ad_data");
                if (!TextUtils.isEmpty(str)) {
                    // Re-parsing replaces entity, so a successful parse is served from memory on
                    // the next call without reading preferences again.
                    entity = parseEntity(str);
                    if (entity != null && entity.isSuccess() && entity.getData() != null && entity.getData().size() > 0) {
                        adDataList = new ArrayList<>(entity.getData().size());
                        adDataList.addAll(entity.getData());
                    }
                }
            }
        } else {
            // Same fallback as above, taken for splash loads and for every load once shouldPull is
            // false.
            if (entity != null && entity.isSuccess() && entity.getData() != null && entity.getData().size() > 0) {
                adDataList = new ArrayList<>(entity.getData().size());
                adDataList.addAll(entity.getData());
            } else {
                String str = PrefsStore.get(context, "magic_ad_data");
                if (!TextUtils.isEmpty(str)) {
                    entity = parseEntity(str);
                    if (entity != null && entity.isSuccess() && entity.getData() != null && entity.getData().size() > 0) {
                        adDataList = new ArrayList<>(entity.getData().size());
                        adDataList.addAll(entity.getData());
                    }
                }
            }
        }

        return adDataList;
    }

    /**
     * Builds a request from the slot id, position and size in adRequest and reports through
     * callback, which may be null. The callback gets the body text through onResult(String) when
     * resp.d() is true and the body exists, and onResult(0, "") when resp.d() is false or an
     * IOException arrives; a null resp or null body leads to no callback at all.
     */
    public static void requestTtAd(Context context, AdRequest adRequest, final ResultCallback<String> callback) {
        Logger.i(TAG, "loadTTAdData:" + adRequest.toString());
        final y request = AdRequestFactory.buildTtRequest(context, adRequest);
        e call = HttpClientManager.getInstance().getHttpClient().a(request);
        call.a(new f() {

            @Override
            public void a(e call, aa resp) throws o, EOFException, InterruptedIOException, ProtocolException {
                if (resp != null) {
                    if (resp.d()) {
                        Logger.i(TAG, call.a().a().toString() + " is success.");
                        ab body = resp.h();

                        if (body != null) {
                            String data = body.d();
                            Logger.i(TAG, call.a().a().toString() + " result is " + data);
                            if (callback != null) callback.onResult(data);
                        }
                    } else {
                        Logger.w(TAG, "code=" + resp.c());
                        resp.close();
                        if (callback != null) callback.onResult(0, "");
                    }
                }
            }

            @Override
            public void a(e call, IOException e) {
                Logger.i(TAG, call.a().a().toString() + " is failed." + "msg is " + e.getMessage());
                if (callback != null) callback.onResult(0, "");
            }
        });
    }

    /**
     * Codes passed to the callback: 70001 when buildUploadRequest returns null, 70002 on
     * IOException, 70003 when resp.d() is false, 70004 when resp is null; otherwise the body text
     * goes to onResult(String).
     */
    public static void uploadData(Context context, String data, final ResultCallback<String> callback) {
        y request = AdRequestFactory.buildUploadRequest(context, data);

        if (request != null) {
            HttpClientManager.getInstance().getHttpClient().a(request).a(new f() {
                @Override
                public void a(e call, aa resp) throws o, EOFException, InterruptedIOException, ProtocolException {
                    if (resp != null) {
                        if (resp.d()) {
                            Logger.i(TAG, call.a().a().toString() + " is success.");
                            if (callback != null)
                                callback.onResult(resp.h().d());
                        } else {
                            resp.close();
                            if (callback != null)
                                callback.onResult(70003, "upload request failed:" + "code=" + resp.c() + ",msg=" + resp.e());
                        }
                    } else {
                        if (callback != null)
                            callback.onResult(70004, "upload response is null.");
                    }
                }

                @Override
                public void a(e call, IOException e) {
                    if (callback != null)
                        callback.onResult(70002, "upload request error:" + e.getMessage());
                }
            });
        } else {
            if (callback != null)
                callback.onResult(70001, "upload request is null.");
        }
    }

}
