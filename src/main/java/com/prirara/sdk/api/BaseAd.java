/*
 * Subclasses supply onLoaded and onLoadFailed and may override onAdClicked. createAdView and
 * recordShow then read the fields that a successful load has set. loadAd does the network and
 * bitmap work on the ThreadPool and writes the protected fields only on the main thread, so
 * subclasses should read them there after onLoaded. Recording and uploading events also run on the
 * pool, with database access serialised on BaseAd.class.
 */
package com.prirara.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.prirara.sdk.ads.AdLoader;
import com.prirara.sdk.ads.ResultCallback;
import com.prirara.sdk.analytics.db.AdEventRecord;
import com.prirara.sdk.analytics.db.AnalyticsDao;
import com.prirara.sdk.core.MainThreadExecutor;
import com.prirara.sdk.core.model.AdRequest;
import com.prirara.sdk.core.model.AdType2;
import com.prirara.sdk.core.model.DownloadTaskInfo;
import com.prirara.sdk.core.thread.ThreadPool;
import com.prirara.sdk.download.DownloadManager;
import com.prirara.sdk.entity.MagicEntity;
import com.prirara.sdk.image.cache.BitmapCache;
import com.prirara.sdk.json.JsonUtil;
import com.prirara.sdk.util.Logger;

import java.util.List;

/**
 * Shared by the Magic ads: loads the first ad of the list with its image and icon, and records and
 * uploads show and click events.
 */
public abstract class BaseAd {

    private static final String TAG = BaseAd.class.getName();

    protected final Activity mActivity;
    private final String mPosId;
    private final AdType2 mType;
    protected MagicEntity.AdData mAdData;
    protected Bitmap mImage;
    protected Bitmap mIcon;
    /**
     * Prefix joined to the image and icon paths. It is an empty string when MagicSDK had no extra
     * params at load time.
     */
    protected String mImageHost;
    /**
     * Checked on the main thread before a load result is applied. When true, the result is
     * dropped, and neither onLoaded nor onLoadFailed runs.
     */
    protected boolean mDestroyed;

    protected BaseAd(Activity activity, String posId, AdType2 type) {
        // MagicSDK is initialised here, before loadAd or recordEvent query it for params or a
        // context.
        MagicSDK.getInstance().init(activity.getApplicationContext());
        mActivity = activity;
        mPosId = posId;
        mType = type;
    }

    public void loadAd() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
                // The request carries the ad type, the position id, 0, and the screen width and
                // height in pixels from the activity's display metrics.
                List<MagicEntity.AdData> list = AdLoader.loadAds(mActivity.getApplicationContext(),
                        new AdRequest(mType, mPosId, 0, dm.widthPixels, dm.heightPixels));
                // Only the first ad is used; a null or empty list is treated the same as no ad.
                final MagicEntity.AdData ad = list == null || list.isEmpty() ? null : list.get(0);
                MagicExtraParams params = MagicSDK.getInstance().getMagicExtraParams();
                final String host = params == null ? "" : params.getImageHost();
                // Both bitmaps are fetched on the worker thread from the host joined with the ad's
                // relative URL: host H and image path /a.png give H/a.png.
                final Bitmap image = ad == null ? null : BitmapCache.getInstance().getBitmap(host + ad.getImageUrl());
                final Bitmap icon = ad == null ? null : BitmapCache.getInstance().getBitmap(host + ad.getIconUrl());
                // All fields are assigned inside this posted runnable, so callbacks on the main
                // thread see a matching ad, host, image and icon.
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDestroyed) {
                            return;
                        }
                        if (ad == null) {
                            // -1 with "no ad." is the only failure loadAd reports, and it covers
                            // both an empty list and a null list.
                            onLoadFailed(-1, "no ad.");
                        } else {
                            mAdData = ad;
                            mImageHost = host;
                            mImage = image;
                            mIcon = icon;
                            onLoaded();
                        }
                    }
                });
            }
        });
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(int code, String msg);

    protected void onAdClicked() {
    }

    /**
     * The ad's image, a click on it reports onAdClicked and starts the download of the ad's app.
     */
    protected ImageView createAdView() {
        // The ad and icon are captured now, so a click downloads the ad shown in this view even if
        // a later load replaces mAdData and mIcon.
        final MagicEntity.AdData ad = mAdData;
        final Bitmap icon = mIcon;
        ImageView view = new ImageView(mActivity);
        view.setImageBitmap(mImage);
        view.setAdjustViewBounds(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked();
                clickAd(ad, icon);
            }
        });
        return view;
    }

    protected void recordShow() {
        recordEvent("ShowAd", mAdData);
    }

    /**
     * The click is recorded first. The ad's package name, title, download URL and description, the
     * host-prefixed icon URL, and the icon bitmap then form the DownloadTaskInfo passed to
     * DownloadManager.
     */
    protected void clickAd(MagicEntity.AdData ad, Bitmap icon) {
        recordEvent("ClickAd", ad);
        DownloadTaskInfo info = new DownloadTaskInfo();
        info.id = ad.getPackageName();
        info.name = ad.getTitle();
        info.url = ad.getDownloadUrl();
        info.description = ad.getDescription();
        info.iconUrl = mImageHost + ad.getIconUrl();
        info.icon = icon;
        DownloadManager.download(info, mActivity);
    }

    /**
     * Stores the event, then uploads the events not yet uploaded and marks them uploaded on success.
     */
    protected void recordEvent(final String eventType, final MagicEntity.AdData ad) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Context context = MagicSDK.getInstance().getContext();
                final AnalyticsDao dao = new AnalyticsDao();
                AdEventRecord record = new AdEventRecord();
                // The source app's label and package name come from MagicSDK's context, not from
                // mActivity.
                record.setFromAppName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
                record.setFromPackageName(context.getPackageName());
                record.setAppName(ad.getTitle());
                record.setPackageName(ad.getPackageName());
                record.setAdType(mType.getName());
                record.setEventType(eventType);
                record.setTimestamp(System.currentTimeMillis());
                final List<AdEventRecord> events;
                // Event threads use the database one at a time.
                synchronized (BaseAd.class) {
                    dao.insertAdEvent(record);
                    // Inserting and reading under one lock means the fetched batch includes the
                    // event just inserted. At most 50 are taken per event: with 60 pending, 50 are
                    // sent now and the rest wait for a later event.
                    events = dao.getUnuploadedAdEvents(50);
                }
                // The batch is serialised to JSON and uploaded. A failure only logs, leaving every
                // flag in the batch false; only the success path marks the events and writes them
                // back.
                AdLoader.uploadData(context, JsonUtil.toJson(events), new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        for (AdEventRecord event : events) {
                            event.setUploaded(true);
                        }
                        // The write-back runs on whichever thread calls the callback. It takes the
                        // same lock as insert-and-read, so it never interleaves with another
                        // event's database work.
                        synchronized (BaseAd.class) {
                            dao.updateAdEvents(events);
                        }
                    }

                    @Override
                    public void onResult(int code, String msg) {
                        Logger.w(TAG, "upload ad events failed,code=" + code + ",msg=" + msg);
                    }
                });
            }
        });
    }
}
