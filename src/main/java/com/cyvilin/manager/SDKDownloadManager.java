/*
 * Runs one download at a time through the system's DownloadManager and reports it to a
 * DownloadProgressListener. startDownload saves the url and name, short-cuts to onCompleted when
 * the file is already there, else enqueues the request, registers a completion receiver, shows the
 * optional progress dialog and starts a progress poll on the main-thread handler. downloadId is
 * the shared marker: -1 means idle, and the receiver, the poll and startDownload all check it.
 * onDownloadComplete sets it back to -1, stops the poll, unregisters the receiver and closes the
 * dialog before it reports success or goes to onFailed, whose retry button calls startDownload
 * again with the saved url and name.
 */
package com.cyvilin.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.cyvilin.common.Log;
import com.cyvilin.common.ResLoader;
import com.cyvilin.common.ToastUtils;

import java.io.File;

/**
 * 文件下载: through the system's DownloadManager into the app's external files dir (Download/). onPreStart,
 * onProgressUpdate and onCompleted run on the main thread. onCompleted's status: {@link #STATUS_DOWNLOADED} or
 * {@link #STATUS_EXISTS} (the file was already there; no download). A download the system reports failed gets no
 * onCompleted: it toasts, and when the progress dialog is shown (forced update) offers a retry.
 */
public class SDKDownloadManager {

    public static final int STATUS_DOWNLOADED = 0;
    public static final int STATUS_EXISTS = 1;

    /**
     * The poll reschedules itself this far apart, so the listener gets at most two progress
     * updates a second.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Activity activity;
    private final DownloadProgressListener listener;
    private final DownloadManager downloadManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showProgress;
    private int notificationVisibility = DownloadManager.Request.VISIBILITY_VISIBLE;
    /**
     * -1 means no download is running. startDownload refuses to start while it holds an id, and
     * the receiver and the poll do nothing while it is -1.
     */
    private long downloadId = -1;
    /**
     * url and fileName are kept after startDownload so the retry button in onFailed can start the
     * same download again.
     */
    private String url;
    private String fileName;
    private ProgressDialog progressDialog;

    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast comes for every download the system finishes, so only the one with
            // this id goes on. The missing-extra default -2 can match neither a real id nor the
            // idle -1.
            if (downloadId != -1 && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -2) == downloadId) {
                onDownloadComplete();
            }
        }
    };

    private final Runnable progressPoll = new Runnable() {
        @Override
        public void run() {
            // Once the download has ended, the poll returns without posting itself again, so the
            // loop stops.
            if (downloadId == -1) {
                return;
            }
            try (Cursor cursor = query()) {
                if (cursor != null && cursor.moveToFirst()) {
                    long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    // The percentage uses long arithmetic with integer division, so 3,000,000 of
                    // 12,000,000 bytes gives 25. While the total size is not known yet (zero or
                    // negative), it shows 0.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progressDialog != null) {
                        progressDialog.setProgress(progress);
                    }
                    listener.onProgressUpdate(progress);
                }
            }
            // The poll posts itself again after every run, also when the cursor had no row.
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public SDKDownloadManager(Activity activity, DownloadProgressListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** Shows a progress dialog that cannot be cancelled while downloading. */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /** DownloadManager.Request.VISIBILITY_*: how the system's notification shows the download. */
    public void setNotificationVisibility(int visibility) {
        this.notificationVisibility = visibility;
    }

    public void startDownload(String url, String fileName) {
        if (downloadId != -1) {
            Log.w("download already running");
            return;
        }
        this.url = url;
        this.fileName = fileName;
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        // onPreStart comes before the existence check, so the listener also gets it when the
        // result is STATUS_EXISTS.
        listener.onPreStart();
        // A zero-length file does not count as already downloaded and is fetched again.
        if (file.exists() && file.length() > 0) {
            Log.d("download: file exists " + file);
            listener.onCompleted(STATUS_EXISTS, file.getAbsolutePath());
            return;
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle(fileName)
                    .setMimeType("application/vnd.android.package-archive")
                    .setNotificationVisibility(notificationVisibility)
                    .setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, fileName);
            // If enqueue throws (for example for a URL it cannot take), downloadId stays -1, so
            // onFailed's retry is able to start again.
            downloadId = downloadManager.enqueue(request);
        } catch (Exception e) {
            Log.e("download " + url + " refused: " + e);
            onFailed();
            return;
        }
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver is registered and later unregistered on the same application context.
        Context app = activity.getApplicationContext();
        // From API 33 on, the call takes an export flag. The completion broadcast is sent by the
        // system's download service from outside this app, so the receiver is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(completeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(completeReceiver, filter);
        }
        showProgressDialog();
        handler.postDelayed(progressPoll, PROGRESS_INTERVAL_MS);
    }

    private Cursor query() {
        return downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
    }

    private void onDownloadComplete() {
        // The status starts as failed, so a download whose row is gone is reported as a failure.
        int status = DownloadManager.STATUS_FAILED;
        String localUri = null;
        try (Cursor cursor = query()) {
            if (cursor != null && cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            }
        }
        // The id is copied and the state is reset before any listener runs, so a retry or a new
        // startDownload made from the listener is accepted.
        long id = downloadId;
        downloadId = -1;
        handler.removeCallbacks(progressPoll);
        activity.getApplicationContext().unregisterReceiver(completeReceiver);
        dismissProgressDialog();
        if (status == DownloadManager.STATUS_SUCCESSFUL && localUri != null) {
            // COLUMN_LOCAL_URI is a file URI, and getPath turns it into the plain file path handed
            // to the listener.
            listener.onCompleted(STATUS_DOWNLOADED, Uri.parse(localUri).getPath());
        } else {
            Log.e("download " + url + " ended with status " + status);
            // remove drops the failed entry and any partial file it left.
            downloadManager.remove(id);
            onFailed();
        }
    }

    private void onFailed() {
        ResLoader res = ResLoader.get(activity);
        ToastUtils.toastShow(activity, res.getString("fs_download_failed_text"));
        // Without the progress dialog, the toast is the only sign of failure and there is no
        // retry.
        if (!showProgress || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(res.string("fs_download_failed_text"))
                .setCancelable(false)
                .setPositiveButton(res.string("fs_retry_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrying goes through startDownload again, so the listener gets
                        // onPreStart once more and the existence check runs again.
                        startDownload(url, fileName);
                    }
                })
                .show();
    }

    private void showProgressDialog() {
        // No dialog is shown over an activity that is finishing, because it could no longer hold a
        // window.
        if (!showProgress || activity.isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(ResLoader.get(activity).getString("fs_downloading_text"));
        // The maximum of 100 matches the percentages the poll sets.
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            // dismiss can throw once the activity's window is gone. The error is only logged, and
            // the field is cleared either way.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                Log.w("download dialog: " + e.getMessage());
            }
            progressDialog = null;
        }
    }

    public interface DownloadProgressListener {
        void onCompleted(int status, String filePath);

        void onProgressUpdate(int progress);

        void onPreStart();
    }
}
