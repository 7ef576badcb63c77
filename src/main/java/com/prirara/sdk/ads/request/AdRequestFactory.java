/*
 * Builds the three outgoing request objects that AdLoader sends: the ad list request, the
 * third-party ad request and the gzip upload request. The list and upload builders return null
 * when NetworkHelper.isEnabled() is false, and take their shared headers and URLs from
 * NetworkHelper. The third-party builder has no such check; it sends a JSON body to a fixed
 * endpoint.
 */
package com.prirara.sdk.ads.request;

import android.content.Context;
import android.text.TextUtils;

import com.prirara.sdk.core.model.AdRequest;
import com.prirara.sdk.ads.net.NetworkHelper;
import com.prirara.sdk.json.JsonUtil;
import com.prirara.sdk.e.a.u;
import com.prirara.sdk.e.a.y;
import com.prirara.sdk.e.a.z;
import com.prirara.sdk.entity.TTEntity;
import com.prirara.sdk.util.GzipUtil;
import com.prirara.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class AdRequestFactory {
    private static final String TAG = AdRequestFactory.class.getName();

    /**
     * A null result makes AdLoader keep shouldPull set and serve cached data instead.
     */
    public static y buildRequest(Context context) {
        y request = null;

        if (NetworkHelper.isEnabled()) {
            y.a builder =
                    new y.a().b("Content-Type", "application/octet-stream; charset=UTF-8");
            request = NetworkHelper.applyHeaders(builder).a(NetworkHelper.getRequestUrl(context)).a().b();
        }

        return request;
    }

    /**
     * The body holds exactly one ad slot asking for one ad, with a single accepted size of
     * adRequest.width by adRequest.height. Example: width 640, height 100, position 1 gives one
     * adslots entry with ad_count 1 and accepted_size [640 x 100].
     */
    public static y buildTtRequest(Context context, AdRequest adRequest) {
        //组装参数
        TTEntity ttEntity = TTEntity.create(context);
        TTEntity.Adslots adslots = new TTEntity.Adslots();
        adslots.setId(adRequest.adSlotId);
        adslots.setAd_count(1);
        adslots.setPos(adRequest.position);

        //广告的尺寸
        TTEntity.Adslots.AcceptedSize acceptedSize = new TTEntity.Adslots.AcceptedSize();
        acceptedSize.setWidth(adRequest.width);
        acceptedSize.setHeight(adRequest.height);

        List<TTEntity.Adslots.AcceptedSize> sizeList = new ArrayList<>(1);
        sizeList.add(acceptedSize);

        adslots.setAccepted_size(sizeList);

        List<TTEntity.Adslots> adslotList = new ArrayList<>(1);
        adslotList.add(adslots);

        ttEntity.setAdslots(adslotList);

        String data = JsonUtil.toJson(ttEntity);

        Logger.i(TAG, "request body:" + data);

        z requestBody =
                z.a(u.a("application/json"), data);

        y.a builder =
                new y.a().b("Content-Type", "application/json; charset=UTF-8");

        return builder.a("http://is.snssdk.com/api/ad/union/get_ads_json").a(requestBody).b();
    }

    /**
     * Returns null when networking is disabled or data is null or empty, which uploadData reports
     * as 70001. The JSON text is gzip-compressed, and the Content-Encoding header declares gzip so
     * the receiver knows to inflate it.
     */
    public static y buildUploadRequest(Context context, String data) {
        y request = null;
        if (NetworkHelper.isEnabled() && !TextUtils.isEmpty(data)) {
            z body =
                    z.a(u.a("application/json; charset=UTF-8"), GzipUtil.compress(data));

            y.a builder =
                    new y.a().b("Content-Type", "application/octet-stream; charset=UTF-8");

            request = NetworkHelper.applyHeaders(builder)
                    .b("Content-Encoding", "gzip")
                    .a(NetworkHelper.getUploadUrl(context)).a(body).b();
        }
        return request;
    }
}
