package com.cyvilin.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.cyvilin.common.Log;
import com.cyvilin.common.ResLoader;
import com.cyvilin.common.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载: downloads an url with HttpURLConnection on a background thread into the app's external files dir
 * (Download/, or cache/download/ when there is no external storage). onPreStart, onProgressUpdate and onCompleted
 * run on the main thread. onCompleted's status: {@link #STATUS_DOWNLOADED} or {@link #STATUS_EXISTS} (the file
 * was already there; no download). A failed download reports no completion: it toasts, and when the progress
 * dialog is shown (forced update) offers a retry.
 */
public class SDKDownloadManager {

    public static final int STATUS_DOWNLOADED = 0;
    public static final int STATUS_EXISTS = 1;

    private final Activity activity;
    private final DownloadProgressListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showProgress;
    private int notificationVisibility;
    private boolean downloading;
    private ProgressDialog progressDialog;

    public SDKDownloadManager(Activity activity, DownloadProgressListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Shows a progress dialog that cannot be cancelled while downloading. */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /** DownloadManager.Request.VISIBILITY_* (kept for callers; this downloader posts no notification). */
    public void setNotificationVisibility(int visibility) {
        this.notificationVisibility = visibility;
    }

    public void startDownload(final String url, final String fileName) {
        if (downloading) {
            Log.w("download already running");
            return;
        }
        final File file = new File(getDownloadDir(), fileName);
        listener.onPreStart();
        if (file.exists() && file.length() > 0) {
            Log.d("download: file exists " + file);
            listener.onCompleted(STATUS_EXISTS, file.getAbsolutePath());
            return;
        }
        downloading = true;
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, file, fileName);
            }
        }, "fs-download").start();
    }

    private void download(final String url, final File file, final String fileName) {
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + code);
            }
            long total = conn.getContentLength();
            long done = 0;
            int last = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != last) {
                        last = progress;
                        postProgress(progress);
                    }
                }
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("rename failed: " + file);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finishDownload();
                    listener.onCompleted(STATUS_DOWNLOADED, file.getAbsolutePath());
                }
            });
        } catch (final Exception e) {
            Log.e("download " + url + " failed: " + e);
            tmp.delete();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finishDownload();
                    onFailed(url, fileName);
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postProgress(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }
                listener.onProgressUpdate(progress);
            }
        });
    }

    private void onFailed(final String url, final String fileName) {
        ResLoader res = ResLoader.get(activity);
        ToastUtils.toastShow(activity, res.getString("fs_download_failed_text"));
        if (!showProgress || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(res.string("fs_download_failed_text"))
                .setCancelable(false)
                .setPositiveButton(res.string("fs_retry_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload(url, fileName);
                    }
                })
                .show();
    }

    private void showProgressDialog() {
        if (!showProgress || activity.isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(ResLoader.get(activity).getString("fs_downloading_text"));
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void finishDownload() {
        downloading = false;
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                Log.w("download dialog: " + e.getMessage());
            }
            progressDialog = null;
        }
    }

    private File getDownloadDir() {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(activity.getCacheDir(), "download");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w("cannot create " + dir);
        }
        return dir;
    }

    public interface DownloadProgressListener {
        void onCompleted(int status, String filePath);

        void onProgressUpdate(int progress);

        void onPreStart();
    }
}
