/*
 * Mutable value for one download task that can be rebuilt from a stored pending download record
 * and carried between components as a Parcelable. The Parcel constructor and writeToParcel must
 * keep the same field order (id, name, url, description, iconUrl, then icon), or the fields come
 * back shifted.
 */
package com.prirara.sdk.core.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.prirara.sdk.analytics.db.model.PendingDownloadRecord;

/**
 * One app to download: id is the advertised app's package name. Travels in the notification's
 * Intent to DownloadReceiver, so it is Parcelable.
 */
public class DownloadTaskInfo implements Parcelable {

    private static final String TAG = DownloadTaskInfo.class.getName();

    public String id;
    public String name;
    public String url;
    public String description;
    public String iconUrl;
    /**
     * The bitmap travels inside the Parcel with the other fields, so a large icon enlarges the
     * Intent that carries it.
     */
    public Bitmap icon;

    public DownloadTaskInfo() {
    }

    protected DownloadTaskInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
        description = in.readString();
        iconUrl = in.readString();
        icon = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * Returns null for a null record, so callers can pass a lookup result straight in. The icon
     * bitmap comes from the caller, while the record supplies only the icon URL here.
     */
    public static DownloadTaskInfo fromRecord(PendingDownloadRecord record, Bitmap icon) {
        if (record == null) {
            return null;
        }
        DownloadTaskInfo info = new DownloadTaskInfo();
        info.id = record.getPackageName();
        info.name = record.getAppName();
        info.url = record.getDownloadUrl();
        info.description = record.getDescription();
        info.iconUrl = record.getIconUrl();
        info.icon = icon;
        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeString(iconUrl);
        dest.writeParcelable(icon, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<DownloadTaskInfo> CREATOR = new Creator<DownloadTaskInfo>() {
        @Override
        public DownloadTaskInfo createFromParcel(Parcel in) {
            return new DownloadTaskInfo(in);
        }

        @Override
        public DownloadTaskInfo[] newArray(int size) {
            return new DownloadTaskInfo[size];
        }
    };
}
