/*
 * Broadcast handler that reads the task info and save directory from the Intent extras and starts
 * the download again through FileDownloader, with a DownloadManager.DownloadNotificationListener
 * for that task.
 */
package com.prirara.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.liulishuo.filedownloader.FileDownloader;
import com.prirara.sdk.core.model.DownloadTaskInfo;
import com.prirara.sdk.download.DownloadManager;
import com.prirara.sdk.util.Logger;

/**
 * Tapping a paused or failed download's notification starts that download again.
 */
public class DownloadReceiver extends BroadcastReceiver {

    private static final String TAG = DownloadReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadTaskInfo info = intent.getParcelableExtra("download_notification_param");
        String saveDir = intent.getStringExtra("download_save_dir");
        // Logs the notification id, or 0 when that extra is missing.
        Logger.debug(TAG, "resume download:" + intent.getIntExtra("download_notification_id", 0));
        // The true flag treats saveDir as a directory, so FileDownloader picks the file name
        // itself.
        FileDownloader.getImpl().create(info.url)
                .setPath(saveDir, true)
                .setListener(new DownloadManager.DownloadNotificationListener(info))
                .start();
    }
}
