/*
 * Drives APK downloads for the SDK. download picks a save directory and checks the network type;
 * on mobile data it asks whether to download now or wait for Wi-Fi. Deferred tasks are stored as
 * pending records, which NetworkStateReceiver starts on the next Wi-Fi connection. Every task goes
 * through startDownloadTask into FileDownloader with a DownloadNotificationListener, whose
 * DownloadNotification items draw progress, pause and error notifications through one shared
 * helper. On completion the listener saves a download record and an APK cache entry, posts a
 * tap-to-install notification and opens the installer. All state is static, so init must run
 * first, and stopAll tears the receiver, notifications and download service back down.
 */
package com.prirara.sdk.download;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.prirara.sdk.core.MainThreadExecutor;
import com.prirara.sdk.analytics.db.model.ApkCacheRecord;
import com.prirara.sdk.analytics.db.model.DownloadRecord;
import com.prirara.sdk.analytics.db.model.PendingDownloadRecord;
import com.prirara.sdk.core.database.DownloadDatabase;
import com.prirara.sdk.core.model.DownloadTaskInfo;
import com.prirara.sdk.core.thread.ThreadPool;
import com.prirara.sdk.core.ui.dialog.AlertDialogBuilder;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadMonitor;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.prirara.sdk.image.cache.BitmapCache;
import com.prirara.sdk.receiver.DownloadReceiver;
import com.prirara.sdk.util.Logger;
import com.prirara.sdk.util.NetworkUtils;
import com.prirara.sdk.util.SystemUtils;
import com.prirara.sdk.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static-only facade: every field below is process-wide, and all of them but the helper are
 * written by init or download.
 */
public class DownloadManager {

    private static final String LOG_TAG = DownloadManager.class.getName();

    /**
     * Directory that startDownloadTask hands to FileDownloader; only download assigns it, so a
     * task started before any download call gets whatever value was left in it.
     */
    private static String savePath;

    /**
     * Application context captured by init; the null checks in stopAll and the receiver helpers
     * treat null as "init has not run".
     */
    private static Context appContext;

    /**
     * One helper holds the notification items of all tasks, keyed by task id; every
     * DownloadNotificationListener is built on it.
     */
    private static final FileDownloadNotificationHelper<DownloadNotification> notificationHelper
            = new FileDownloadNotificationHelper<>();

    /**
     * Non-null exactly while the receiver is registered, which keeps register and unregister from
     * running twice.
     */
    private static NetworkStateReceiver networkReceiver;

    /**
     * FileProvider.getUriForFile needs a provider registered under this authority; init builds it
     * from the package name.
     */
    private static String fileProviderAuthority;

    /**
     * Set when the notification-permission dialog is first shown, and reset only by init, so the
     * dialog appears at most once per init.
     */
    private static boolean notificationPromptShown;

    /**
     * Returns null without storage permission, and download then keeps FileDownloader's existing
     * default root. The context argument is only used for the fallbacks; the permission check
     * reads appContext.
     */
    private static String getSaveRootPath(Context context) {

        String rootPath = null;

        if (SystemUtils.hasStoragePermission(appContext)) {

            rootPath = getExternalStoragePath();

            // External storage not mounted: fall back to the app's external cache dir, or to
            // internal files if that dir is unavailable too.
            if (TextUtils.isEmpty(rootPath) && null != context) {
                File cache = context.getExternalCacheDir();
                if (cache != null) {
                    rootPath = cache.getAbsolutePath();
                } else {
                    rootPath = context.getFilesDir().getAbsolutePath();
                }
            }
        }
        return rootPath;
    }

    /**
     * Order matters. pauseAll comes first so the download service is idle by the time
     * unBindServiceIfIdle runs.
     */
    public static void stopAll() {

        FileDownloader.getImpl().pauseAll();
        // Drops the shared helper's items, so later progress events find no item to update.
        notificationHelper.clear();
        unregisterNetworkReceiver();

        if (null != appContext) {

            NotificationManager notificationManager =
                    (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

            if (null != notificationManager) {
                // Removes every notification this app posted, the completion and error
                // notifications included, not only the download ones.
                notificationManager.cancelAll();
            }
        }

        FileDownloader.getImpl().unBindServiceIfIdle();
        FileDownloadMonitor.releaseGlobalMonitor();
    }

    /**
     * Must run before download or any other entry point, because appContext, the provider
     * authority and the receiver are all set up here.
     */
    public static void init(Context context, boolean debug) {

        FileDownloadLog.NEED_LOG = debug;

        FileDownloader.setupOnApplicationOnCreate((android.app.Application) context.getApplicationContext())
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(2 * 60 * 1000) // set connection timeout.
                        .readTimeout(2 * 60 * 1000) // set read timeout.
                ))
                .commit();

        notificationHelper.clear();

        // Set before registerNetworkReceiver, which does nothing while appContext is null.
        appContext = context.getApplicationContext();

        fileProviderAuthority = appContext.getPackageName() + ".magicfileprovider";

        notificationPromptShown = false;

        // Repeat init calls register only once, since the receiver field is checked first.
        registerNetworkReceiver();
    }

    /**
     * Prepares the save directory, then picks a path by network type; no download starts when
     * there is no connection.
     */
    public static void download(final DownloadTaskInfo info, final Activity activity) {

        String rootPath = getSaveRootPath(appContext);

        if (!TextUtils.isEmpty(rootPath)) {
            // Only overrides the library root when one was found, so the savePath below still uses
            // the library's previous default when the root path is null.
            FileDownloadUtils.setDefaultSaveRootPath(rootPath);
        }

        savePath = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + "magic_download";

        File saveDir = new File(savePath);
        if (!saveDir.exists()) {
            // The mkdirs result is ignored; a failure would surface later as a download error.
            saveDir.mkdirs();
        }

        int networkType = NetworkUtils.getNetworkType(activity);

        Logger.debug(LOG_TAG, "networkType:" + networkType);

        // 0: no connection, 1: Wi-Fi, 2-5: mobile networks
        switch (networkType) {
            case 0:
                ToastUtils2.show(activity, "未连接网络.");
                break;
            case 1:
                // Wi-Fi skips the data-cost prompt and goes straight to the
                // notification-permission step.
                showPushPermissionDialog(info, activity);
                break;
            case 2:
            case 3:
            case 4:
            case 5:

                // The cache lookup hits the database, so it runs on the thread pool. Each branch
                // then hops back to the main thread before showing UI.
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {

                        ApkCacheRecord cache = DownloadDatabase.findApkCache(info.url);

                        if (null != cache) {

                            String filePath = cache.getFilePath();

                            if (!TextUtils.isEmpty(filePath)) {

                                File apk = new File(filePath);

                                // An APK already cached on disk for this URL skips the mobile-data
                                // prompt, as on Wi-Fi. Any missing record, path or file falls
                                // through to the prompt.
                                if (apk.exists()) {
                                    MainThreadExecutor.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showPushPermissionDialog(info, activity);
                                        }
                                    });
                                } else {
                                    // Safe to call from the worker thread, because
                                    // showMobileNetworkDialog posts its own work to the main
                                    // thread.
                                    showMobileNetworkDialog(info, activity);
                                }

                            } else {
                                showMobileNetworkDialog(info, activity);
                            }

                        } else {
                            showMobileNetworkDialog(info, activity);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Asks whether to use mobile data. Confirming continues to the permission step; the other
     * button stores the task as pending for Wi-Fi. Closing the dialog by touching outside does
     * neither, so the task is dropped.
     */
    private static void showMobileNetworkDialog(final DownloadTaskInfo info, final Activity activity) {

        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {

                new AlertDialogBuilder(activity).setTitle("温馨提示")
                        .setTitleColor(Color.BLACK).setMessage("当前连接为移动网络，开始下载应用？").setCancelable(false)
                        .setCanceledOnTouchOutside(true).setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        showPushPermissionDialog(info, activity);
                    }
                }).setNegativeButton("wlan自动下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        ThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {

                                // Upsert keyed by info.id: an existing pending row gets the new
                                // field values copied onto it, otherwise the new record is
                                // inserted, so a task queued twice keeps a single row.
                                PendingDownloadRecord newRecord = PendingDownloadRecord.from(info);

                                PendingDownloadRecord record = DownloadDatabase.findPendingDownload(info.id);

                                if (null != record) {
                                    record.setAppName(newRecord.getAppName());
                                    record.setDownloadUrl(newRecord.getDownloadUrl());
                                    record.setPackageName(newRecord.getPackageName());
                                    record.setDescription(newRecord.getDescription());
                                    record.setIconUrl(newRecord.getIconUrl());
                                    record.setTimestamp(newRecord.getTimestamp());
                                    DownloadDatabase.updatePendingDownload(record);
                                } else {
                                    DownloadDatabase.insertPendingDownload(newRecord);
                                }
                            }
                        });
                    }
                }).create().show();
            }
        });
    }

    /**
     * Starts the download right away when notifications are enabled or the prompt was already
     * shown. Otherwise it shows the prompt once, and either button still starts the download.
     */
    private static void showPushPermissionDialog(final DownloadTaskInfo info, final Activity activity) {

        if (SystemUtils.isNotificationEnabled(appContext) || notificationPromptShown) {

            startDownloadTask(info);

        } else {

            // Set before the dialog shows, so even a download requested while it is open will not
            // prompt a second time.
            notificationPromptShown = true;

            new AlertDialogBuilder(activity).setTitle("推送没打开").setTitleColor(0xFFDB4D6D)
                    .setMessage("我们会不定期推送超多福利给您，请打开系统通知权限，不要让福利溜走哦。").setCancelable(false).setPositiveButton("前往开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    SystemUtils.openNotificationSettings(appContext);
                    // Waits 3000 ms after opening the settings screen before starting, giving the
                    // user time to switch notifications on before the first progress notification.
                    ThreadPool.getInstance().executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startDownloadTask(info);
                        }
                    }, 3000);
                }
            }).setNegativeButton("不要福利", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    startDownloadTask(info);
                }
            }).create().show();
        }
    }

    /**
     * Opens the system package installer for file; a null context or file, a missing file or a
     * directory does nothing.
     */
    private static void installApk(Context context, File file) {

        if (null == context || null == file
                || !file.exists()
                || file.isDirectory()) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.setDataAndType(FileProvider.getUriForFile(context.getApplicationContext(),
                    fileProviderAuthority,
                    file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * Shared by the dialog flows and the Wi-Fi receiver. It reads savePath, and
     * setForceReDownload(true) fetches the file again even if it already exists. The path is
     * passed as a directory, so the library picks the file name.
     */
    private static void startDownloadTask(DownloadTaskInfo info) {

        ToastUtils2.show(appContext, "正在下载：" + info.name);

        FileDownloader.getImpl().create(info.url)
                .setAutoRetryTimes(3).setForceReDownload(true)
                .setPath(savePath, true)
                .setListener(new DownloadNotificationListener(info)).start();
    }

    /**
     * Listens for connectivity broadcasts on the application context, which lets it outlive the
     * activity that started a download.
     */
    private static void registerNetworkReceiver() {

        if (null != appContext && networkReceiver == null) {
            networkReceiver = new NetworkStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            appContext.registerReceiver(networkReceiver, intentFilter);
            Logger.debug(LOG_TAG, "NetworkState register");
        }
    }

    private static void unregisterNetworkReceiver() {
        if (null != appContext && networkReceiver != null) {
            appContext.unregisterReceiver(networkReceiver);
            networkReceiver = null;
            Logger.debug(LOG_TAG, "NetworkState unregister");
        }
    }

    /**
     * Returns null unless external storage is mounted, which makes getSaveRootPath try the per-app
     * fallbacks.
     */
    private static String getExternalStoragePath() {

        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * One notification per download task, keyed by task id. While running it posts an ongoing
     * progress notification built from the stored builder. On error or pause it posts a fresh
     * tappable one through DownloadReceiver; suppress stops every later update.
     */
    private static class DownloadNotification extends BaseNotificationItem {

        private DownloadTaskInfo downloadTask;
        /**
         * Set by the listener on completion, so late progress events cannot overwrite the
         * tap-to-install notification posted under the same id.
         */
        private boolean suppressed = false;
        private final NotificationManager manager;
        private final NotificationCompat.Builder builder;

        /**
         * Total size in MB, formatted once on the first progress event and reused after that.
         */
        private String sizeLabel;

        private DownloadNotification(int id, String title, String desc, DownloadTaskInfo task) {
            super(id, title, desc);
            downloadTask = task;
            manager = getManager();
            builder = new NotificationCompat.Builder(appContext, "magic_downloader");

            // From Android O on, notifications need a channel. Creating one that already exists
            // with the same id is harmless, so each post path repeats it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("magic_downloader",
                        "MagicDownloader", NotificationManager.IMPORTANCE_MIN);
                manager.createNotificationChannel(channel);
            }

            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setContentTitle(title)
                    .setContentText(desc)
                    .setSmallIcon(appContext.getResources().getIdentifier("magic_download", "drawable", appContext.getPackageName()))
                    .setLargeIcon(downloadTask.icon);
        }

        /**
         * Redraws the ongoing notification with the latest counts. silent is the helper's
         * isProgress flag, and only then is the ticker set.
         */
        private void updateProgress(boolean silent, String desc, boolean isFirst) {

            builder.setContentTitle(getTitle())
                    .setContentText(desc);

            if (silent) {
                builder.setTicker(desc);
            }

            // getTotal and getSofar are the byte counts the helper last recorded; false makes the
            // bar determinate.
            builder.setProgress(getTotal(), getSofar(), false);

            manager.notify(getId(), builder.build());
        }

        /**
         * Replaces the ongoing notification under the same id with a dismissible one. Tapping it
         * broadcasts to DownloadReceiver with the id, the task and the save dir. Using the id as
         * request code keeps each task's PendingIntent separate.
         */
        private void showNotification(boolean silent, String desc, boolean isFirst) {

            NotificationManager manager =
                    (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

            if (null != manager) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("magic_downloader",
                            "MagicDownloader", NotificationManager.IMPORTANCE_MIN);
                    manager.createNotificationChannel(channel);
                }

                Intent intent = new Intent(appContext, DownloadReceiver.class);
                intent.putExtra("download_notification_id", getId());
                intent.putExtra("download_notification_param", downloadTask);
                intent.putExtra("download_save_dir", savePath);

                PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext,
                        getId(),
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "magic_downloader");
                builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                        .setOngoing(false)
                        .setPriority(NotificationCompat.PRIORITY_MIN)
                        .setContentTitle(getTitle())
                        .setContentText(desc)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(appContext.getResources().getIdentifier("magic_download", "drawable", appContext.getPackageName()))
                        .setLargeIcon(downloadTask.icon)
                        .setProgress(getTotal(), getSofar(), false);

                manager.notify(getId(), builder.build());
            }
        }

        public void suppress() {
            suppressed = true;
        }

        /**
         * Called by the shared helper on each status change. Only progress, error, paused and
         * retry do anything; completion is handled by the listener.
         */
        @Override
        public void show(boolean isProgress, int status, boolean isProgressChanged) {

            if (!suppressed) {

                switch (status) {
                    case FileDownloadStatus.progress:

                        if (TextUtils.isEmpty(sizeLabel)) {
                            // Bytes to MB: 5242880 bytes / 1024 / 1024 = 5.00, and 1572864 bytes
                            // so far gives 1.50, shown as done 1.50M of total 5.00M.
                            double total = getTotal() / 1024.0 / 1024.0;
                            // If the first progress event reports a total of 0, this caches "0.00"
                            // and the label stays at zero for the rest of the download.
                            sizeLabel = String.format(Locale.getDefault(), "%.2f", total);
                        }

                        double sofarMb = getSofar() / 1024.0 / 1024.0;

                        String sofar = String.format(Locale.getDefault(), "%.2f", sofarMb);

                        updateProgress(isProgress, String.format(Locale.getDefault(),
                                "已完成：%sM，总大小：%sM",
                                sofar, sizeLabel), isProgressChanged);

                        break;
                    case FileDownloadStatus.error:

                        showNotification(isProgress, "下载异常，点击继续", isProgressChanged);

                        break;
                    case FileDownloadStatus.paused:

                        showNotification(isProgress, "下载暂停，点击继续", isProgressChanged);

                        break;
                    case FileDownloadStatus.retry:

                        Logger.warn(LOG_TAG, "retry");

                        break;
                }
            }
        }
    }

    /**
     * On a connection to Wi-Fi, starts every stored pending download whose icon is already in
     * BitmapCache, then rewrites the pending table so that only the skipped ones remain.
     */
    static class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                boolean isConn = NetworkUtils.isConnected(context);

                if (isConn) {

                    // Compares the SDK's network code with ConnectivityManager.TYPE_WIFI; both are
                    // 1 for Wi-Fi, as in download's switch.
                    if (NetworkUtils.getNetworkType(context) == ConnectivityManager.TYPE_WIFI) {
                        ThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {

                                List<PendingDownloadRecord> recordList = DownloadDatabase.getPendingDownloads();

                                if (null != recordList && recordList.size() > 0) {

                                    List<PendingDownloadRecord> skipped = new ArrayList<>();

                                    for (PendingDownloadRecord record : recordList) {

                                        Bitmap bitmap = BitmapCache.getInstance().getBitmap(record.getIconUrl());

                                        if (null != bitmap) {
                                            // A record that fromRecord cannot turn into a task
                                            // returns null. It is neither started nor kept, since
                                            // the table is cleared below and only icon misses are
                                            // re-inserted.
                                            DownloadTaskInfo info = DownloadTaskInfo.fromRecord(record, bitmap);
                                            if (null != info) {
                                                DownloadManager.startDownloadTask(info);
                                            }
                                        } else {
                                            skipped.add(record);
                                        }
                                    }

                                    // Example: three pending records, one without a cached icon.
                                    // Two downloads start, the table is cleared, and one row is
                                    // written back.
                                    DownloadDatabase.clearPendingDownloads();

                                    // A download whose icon can't be had yet waits for the next Wi-Fi connection.
                                    for (PendingDownloadRecord record : skipped) {
                                        DownloadDatabase.insertPendingDownload(record);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Bridges FileDownloader events to the shared helper. create builds this task's
     * DownloadNotification, and completed saves the records and hands off to install.
     */
    public static class DownloadNotificationListener extends FileDownloadNotificationListener {

        private DownloadTaskInfo downloadTask;
        private DownloadNotification notificationItem;
        /**
         * Set in create and reused as the title of the completion notification.
         */
        private String notificationTitle;

        public DownloadNotificationListener(DownloadTaskInfo task) {
            super(notificationHelper);
            this.downloadTask = task;
        }

        /**
         * Does nothing if the target file is gone. Otherwise it posts a tap-to-install
         * notification under the task id, replacing the progress one, and opens the installer
         * straight away as well.
         */
        private void onDownloadFinished(BaseDownloadTask task) {

            Logger.debug(LOG_TAG, "downloadComplete:" + task.getTargetFilePath());

            File file = new File(task.getTargetFilePath());

            if (file.exists()) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    intent.setDataAndType(FileProvider.getUriForFile(appContext,
                            fileProviderAuthority,
                            file), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }

                PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager manager =
                        (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

                if (null != manager) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel("magic_downloader",
                                "MagicDownloader", NotificationManager.IMPORTANCE_MIN);
                        manager.createNotificationChannel(channel);
                    }

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "magic_downloader");
                    builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                            .setOngoing(false)
                            .setPriority(NotificationCompat.PRIORITY_MIN)
                            .setContentTitle(notificationTitle)
                            .setContentText("下载完成，点击安装")
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(appContext.getResources().getIdentifier("magic_download", "drawable", appContext.getPackageName()))
                            .setLargeIcon(downloadTask.icon)
                            .setProgress(task.getSmallFileTotalBytes(), task.getSmallFileTotalBytes(), false);

                    manager.notify(task.getId(), builder.build());
                }
                // 触发安装
                installApk(appContext, file);
            }
        }

        @Override
        public void addNotificationItem(BaseDownloadTask task) {
            super.addNotificationItem(task);
        }

        @Override
        protected void completed(final BaseDownloadTask task) {
            // super.completed ends the helper's handling of this task first, then suppress blocks
            // any further redraw of the item. notificationItem exists only if create ran for this
            // task.
            super.completed(task);

            notificationItem.suppress();

            try {

                // Upsert keyed by the task info id: an existing download record gets every field
                // overwritten, otherwise a new one is inserted. This runs on the pool,
                // independently of the cache write below.
                final DownloadRecord newRecord = DownloadRecord.create(downloadTask, task.getId());

                if (null != newRecord) {

                    ThreadPool.getInstance().execute(new Runnable() {

                        @Override
                        public void run() {

                            DownloadRecord record = DownloadDatabase.findDownloadRecord(downloadTask.id);

                            if (null != record) {
                                record.setNotificationId(newRecord.getNotificationId());
                                record.setFilePath(newRecord.getFilePath());
                                record.setFileSize(newRecord.getFileSize());
                                record.setIconUrl(newRecord.getIconUrl());
                                record.setPackageName(newRecord.getPackageName());
                                record.setDownloadUrl(newRecord.getDownloadUrl());
                                record.setDescription(newRecord.getDescription());
                                record.setVersionName(newRecord.getVersionName());
                                record.setAppName(newRecord.getAppName());
                                record.setTimestamp(newRecord.getTimestamp());
                                DownloadDatabase.updateDownloadRecord(record);
                            } else {
                                DownloadDatabase.insertDownloadRecord(newRecord);
                            }
                        }
                    });
                }

                // Upsert keyed by URL. download reads this entry to skip the mobile-data prompt
                // when the file is still on disk.
                final ApkCacheRecord cacheRecord = ApkCacheRecord.create(task.getUrl(), task.getTargetFilePath());
                if (null != cacheRecord) {
                    ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            ApkCacheRecord record = DownloadDatabase.findApkCache(task.getUrl());
                            if (null != record) {
                                record.setUrl(cacheRecord.getUrl());
                                record.setFilePath(cacheRecord.getFilePath());
                                record.setTimestamp(cacheRecord.getTimestamp());
                                DownloadDatabase.updateApkCache(record);
                            } else {
                                DownloadDatabase.insertApkCache(cacheRecord);
                            }
                        }
                    });
                }

                // Runs on the calling thread without waiting for the database writes. An exception
                // thrown earlier in this block skips it, and the catch only prints the trace.
                onDownloadFinished(task);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {
            // The task id becomes the notification id, which is why the later error, pause and
            // completion notifications with that id replace this one.
            notificationTitle = "正在下载：" + downloadTask.name;
            notificationItem = new DownloadNotification(task.getId(),
                    notificationTitle,
                    "已完成：0M，总大小：0M",
                    downloadTask);
            return notificationItem;
        }

        @Override
        public void destroyNotification(BaseDownloadTask task) {
            super.destroyNotification(task);
        }

        @Override
        protected boolean disableNotification(BaseDownloadTask task) {
            // Every task gets a notification; none are opted out.
            return false;
        }

        @Override
        protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem n) {
            // Returning true stops the library from cancelling the item's notification when the
            // task ends, so the last error, pause or completion notification stays visible.
            return true;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
        }
    }
}
