/*
 * Shows an update prompt built from server-supplied version info, then drives the download and
 * install that follow. A caller may set a download hook and then calls start, which stores the
 * activity, listener and info and builds a download manager that reports back to this object. The
 * info's type picks the dialog: type 1 offers a later button, type 2 offers a cancel that exits
 * the app, and type 3 has no cancel button. Any other type, or null info, reports a cancelled
 * update at once. Download events then come back through onPreStart and onCompleted, which post
 * status codes to the listener on the UI thread and open the installer.
 */
package com.cyvilin.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cyvilin.common.CommonUtils;
import com.cyvilin.common.ResLoader;
import com.cyvilin.http.entity.InitData;
import com.cyvilin.utils.FileUtils;

import java.io.File;

/**
 * @Description 版本更新处理
 */
public class VersionUpdateService implements SDKDownloadManager.DownloadProgressListener {

    /**
     * Status codes passed to OnCallbackListener.callback. Cancel is sent when there is no info,
     * when the type is unknown, or when the negative button is pressed on a dialog that is not
     * type 2.
     */
    public static final int UPDATESTATUS_CANCEL_UPDATE = -202;
    /**
     * Sent from onPreStart for every type except 1, and from onCompleted whenever the downloaded
     * file already existed.
     */
    public static final int UPDATESTATUS_FORCES_LOADING = -204;
    /**
     * Sent from onPreStart when a type 1 download begins.
     */
    public static final int UPDATESTATUS_RECOMMEND_LOADING = -205;

    private static VersionUpdateService instance;
    /**
     * Activity from the latest start call. It is used for dialogs, resources, exit and install,
     * and for posting callbacks to the UI thread.
     */
    private Activity mContext = null;
    /**
     * Rebuilt on every start, so it reports to this object with the current activity.
     */
    private SDKDownloadManager mDownloadManager;
    private OnCallbackListener mListener;
    /**
     * Optional hook that may take over the download. start does not reset it, so it survives
     * across calls.
     */
    private OnDownloadListener downloadListener;
    /**
     * Its type selects the dialog and download mode, and the download callbacks read it again
     * later.
     */
    private InitData.UpdateGameVersionInfo updateInfo;//版本更新信息

    private VersionUpdateService(){}

    /**
     * Creates the single instance on the first call and returns the same one afterwards, so state
     * set by start carries across calls.
     */
    public static VersionUpdateService getInstance(){
        if (instance == null) {
            instance = new VersionUpdateService();
        }
        return instance;
    }

    /**
     * Returns this so the call can be chained before start.
     */
    public VersionUpdateService setonDownloadListener(OnDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }

    /**
     * Replaces the activity, listener and info from any earlier call, then shows the prompt or
     * reports a cancel.
     */
    public void start(Activity mContext, InitData.UpdateGameVersionInfo updateInfo, OnCallbackListener listener){

        this.mContext = mContext;
        this.mListener= listener;
        this.updateInfo = updateInfo;
        // A new manager per start, tied to this activity and to this object as its progress
        // listener.
        this.mDownloadManager = new SDKDownloadManager(mContext, this);
        checkUpdate(listener);
    }

    /**
     * 检查更新
     * @param listener
     */
    private void checkUpdate(OnCallbackListener listener) {
        // With no info there is nothing to show, so the caller is told the update was cancelled
        // and can carry on.
        if(updateInfo!=null){
            showUpdate(mContext, updateInfo);
        }else{
            callback(UPDATESTATUS_CANCEL_UPDATE);
        }
    }

    /**
     * 展示更新dialog
     * @param context
     * @param versionInfo
     */
    private void showUpdate(final Context context, final InitData.UpdateGameVersionInfo versionInfo) {
        // Negative-button handler. Only the type 1 and type 2 dialogs use it, since type 3 has no
        // negative button.
        DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which identifies the button pressed; only the negative one acts here.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    if (versionInfo.type != 2) {//主动选择取消更新
                        callback(UPDATESTATUS_CANCEL_UPDATE);
                    }else {//强制更新弹窗，点取消更新退出游戏
                        CommonUtils.exitApp(mContext);
                    }
                }
            }
        };
        // Positive-button handler: maps the type to a download mode, builds the file name, then
        // lets the hook try the download before falling back to the manager.
        DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean downloadSilent = false;
                int notificationVisibility = DownloadManager.Request.VISIBILITY_VISIBLE;
                // The flag given to setShowProgress is false for type 1 and true for types 2 and
                // 3. The notification notifies on completion for type 1, stays visible while
                // running for type 2, and is hidden for type 3. Other types keep the defaults
                // above.
                switch (versionInfo.type) {
                    case 1:
                        downloadSilent = false;
                        notificationVisibility = DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED;
                        break;
                    case 2:
                        downloadSilent = true;
                        notificationVisibility = DownloadManager.Request.VISIBILITY_VISIBLE;
                        break;
                    case 3:
                        downloadSilent = true;
                        notificationVisibility = DownloadManager.Request.VISIBILITY_HIDDEN;
                        break;
                }
                String name = versionInfo.gameName;
                // Falls back to the app label when the info carries no game name.
                if (TextUtils.isEmpty(name)) {
                    name = CommonUtils.getAppName(mContext);
                }
                String suffix = FileUtils.getFileExtension(versionInfo.downloadUrl);
                // The extension is appended right after the version with no separator. For
                // example, name "Demo", version "3" and a returned extension ".apk" give
                // "Demo_3.apk".
                String fileName = name + "_" + versionInfo.sdkVersion + suffix;

                // Stays false when no hook is set, so the built-in manager does the download.
                boolean hasDone = false;
                if (downloadListener != null) {
                    // The hook is always told not to show an install dialog, and to show a
                    // notification for every type except 1.
                    boolean showInstallDialog = false;
                    boolean showNotification = versionInfo.type != 1;
                    hasDone = downloadListener.download(versionInfo.downloadUrl, showInstallDialog, showNotification);
                }
                // The manager downloads only when the hook is absent or returns false, and
                // fileName is used only on this path.
                if (!hasDone) {
                    // 提交下载任务
                    mDownloadManager.setShowProgress(downloadSilent);
                    mDownloadManager.setNotificationVisibility(notificationVisibility);
                    mDownloadManager.startDownload(versionInfo.downloadUrl, fileName);
                }
            }
        };

        final String updateMsg = versionInfo.tip;
        // The positive button label is the same for all three dialog types.
        int okTextId = ResLoader.get(context).string("fs_update_now");
        if (versionInfo.type == 1) {//建议更新弹窗，点取消不退出游戏
            showDialog(ResLoader.get(context).string("fs_update_tip"), updateMsg, okTextId,
                    okClickListener, ResLoader.get(context).string("fs_update_later_text"), cancelClickListener, true);
        } else if (versionInfo.type == 3) {//强制更新弹窗,没有取消按钮
            // Passing 0 as the cancel text makes showDialog omit the negative button, and
            // cancelable false also blocks dismissal by the back key.
            showDialog(ResLoader.get(context).string("fs_important_update"), updateMsg, okTextId,
                    okClickListener, 0, null, false);
        }else if (versionInfo.type == 2){//强制更新弹窗，点取消更新退出游戏
            showDialog(ResLoader.get(context).string("fs_update_tip"), updateMsg, okTextId,
                    okClickListener, ResLoader.get(context).string("fs_cancel"), cancelClickListener, true);
        } else {
            // Unknown types skip the prompt and report cancel, so the caller proceeds without
            // updating.
            callback(UPDATESTATUS_CANCEL_UPDATE);
        }
    }

    /**
     * Posts the status to the activity's UI thread, so listeners run there whichever thread calls
     * this. A null listener simply drops the status.
     */
    private void callback(final int updateStatus){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.callback(updateStatus);
                }
            }
        });
    }


    /**
     * A freshly fetched type 1 download asks before installing. For other types, or when the file
     * already existed, the installer opens at once. Example: type 1 with STATUS_EXISTS skips the
     * dialog, reports FORCES_LOADING and installs.
     */
    @Override
    public void onCompleted(int status, final String filePath) {
        if (updateInfo.type == 1
                && status != SDKDownloadManager.STATUS_EXISTS) {
            showInstallDialog(filePath);
        } else {
            if (status == SDKDownloadManager.STATUS_EXISTS) {
                callback(UPDATESTATUS_FORCES_LOADING);
            }
            installApk(filePath);
        }
    }

    /**
     * Progress is not passed on to the listener.
     */
    @Override
    public void onProgressUpdate(int progress) {

    }

    /**
     * Offers to install now. The cancel button has no handler, so declining just closes the
     * dialog.
     */
    private void showInstallDialog(final String path) {
        showDialog(ResLoader.get(mContext).string("fs_download_complete_text"), ResLoader.get(mContext).getString("fs_install_msg_text"),
                ResLoader.get(mContext).string("fs_install_now_text"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        installApk(path);
                    }
                }, ResLoader.get(mContext).string("fs_cancel"), null, true);
    }


    /**
     * Shared builder for the update and install prompts: title and button texts are string
     * resource ids, while the message is plain text. A cancelTextId of 0 or less leaves out the
     * negative button.
     */
    private void showDialog(int title, String message, int okTextId,
                            DialogInterface.OnClickListener okListener,
                            int cancelTextId,
                            DialogInterface.OnClickListener cancelClickListener,
                            boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(okTextId, okListener);
        if (cancelTextId > 0) {
            builder.setNegativeButton(cancelTextId, cancelClickListener);
        }
        builder.setCancelable(cancelable);
        AlertDialog alertDialog = builder.show();
        // Touches outside never dismiss the dialog, even when cancelable lets the back key do so.
        alertDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * path is the file reported to onCompleted.
     */
    private void installApk(String path) {
        CommonUtils.install(new File(path), mContext);
    }

    /**
     * Called as a download begins: type 1 reports RECOMMEND_LOADING and every other type reports
     * FORCES_LOADING.
     */
    @Override
    public void onPreStart() {
        if (updateInfo.type == 1) {
            callback(UPDATESTATUS_RECOMMEND_LOADING);
        } else {
            callback(UPDATESTATUS_FORCES_LOADING);
        }
    }

    /**
     * 版本更新回调接口
     */
    public interface OnCallbackListener {
        /**
         * 版本更新回调接口
         * @param updateStatus，更新状态
         */
        void callback(int updateStatus);
    }

    /**
     * 下载监听接口
     */
    public interface OnDownloadListener {
        /**
         * 版本下载回调接口
         * @param downloadUrl，下载地址
         * @param isShowInstallDialog，是否展示安装Dialog
         * @param isShowNotification，是否通知栏展示
         * @return 是否处理完成
         */
        boolean download(String downloadUrl, boolean isShowInstallDialog, boolean isShowNotification);
    }
}
