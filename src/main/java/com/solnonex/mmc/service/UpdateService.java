/*
 * Downloads an update APK from the URL given in the start intent and shows its progress in a
 * custom notification. When the download succeeds, the file goes to PackageUtil.install only if
 * its package name and signatures match the running app. onStartCommand checks isDownload so that
 * one service instance runs only one download at a time, prepares the SD folder and calls
 * downFile. The HTTP callbacks share state with a Handler built on the main thread: onProgress
 * writes fileSize and writeFileSize, and a once-per-second timer started in onStart redraws the
 * notification from them. Success and failure each stop that timer, clear the notification, reset
 * isDownload and stop the service.
 */
package com.solnonex.mmc.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.solnonex.mmc.R;
import com.solnonex.mmc.util.FileUtil;
import com.solnonex.mmc.util.LogUtil;
import com.solnonex.mmc.util.PackageUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Description:版本更新需要下载手机的工作
 */
public class UpdateService extends Service {

    private static final String TAG = UpdateService.class.getSimpleName();
    private NotificationManager manager = null;
    /**
     * The same id is passed to notify and cancel, so each progress redraw replaces the previous
     * notification instead of adding a new one.
     */
    private int NOTIFICATION_ID = 1;
    private Notification notification = null;
    /**
     * This is the only message what value the handler acts on, and it drives the one-second
     * notification refresh loop.
     */
    private final static int HANDLER_TYPE_TIME = 1;

    /**
     * Intent extra key under which callers put the download URL. onStartCommand reads it with
     * getStringExtra.
     */
    public final static String UPDATE_URL = "update_url";

    /**
     * This flag stays true from the first start command until success or failure. Any start
     * command that arrives while it is true returns without starting a second download.
     */
    private boolean isDownload = false;

    private long fileSize;
    private long writeFileSize;
    /**
     * Set to false in onStart and to true in onSuccess. The timer keeps re-posting itself only
     * while it is false.
     */
    private boolean isDownloadFinish;

    /**
     * Binding returns no binder, so the work is driven only by start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        // This call must come before the handler exists, because every timer tick calls
        // updateNotifyication, which uses the notification and manager built here.
        initNotification();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case HANDLER_TYPE_TIME:
                        // While the download runs, the tick re-posts itself one second later. The
                        // redraw below runs in both branches, so the last tick still draws the
                        // latest counts.
                        if (!isDownloadFinish) {
                            isDownloadFinish = false;
                            handler.sendEmptyMessageDelayed(HANDLER_TYPE_TIME,
                                    1000);
                        } else {
                            LogUtil.i(TAG,"download is finish. handler is stop!");
                        }

                        updateNotifyication(fileSize, writeFileSize);
                        break;
                }
            }
        };
    }

    @Override
    public   int onStartCommand(Intent intent, int flags, int startId) {
        if (!isDownload) {
            isDownload = true;
            final String url = intent.getStringExtra(UPDATE_URL);
            if (FileUtil.isExistSD()) {
                FileUtil.initAppCacheFolder();
                // Makes sure the apk folder exists under the app's SD files before the download is
                // written to FileUtil.getAPKPath().
                String apkFolde=FileUtil.getAppSDFiles() + "/apk";
                FileUtil.makeFolders(apkFolde);
                downFile(url, FileUtil.getAPKPath());
            } else {
                ToastUtil.show(this, "下载失败，sd不存在");
                stopSelf();
            }
        }
        // With START_NOT_STICKY, the system does not recreate the service on its own if the
        // process is killed, so an interrupted download is not resumed.
        return START_NOT_STICKY;
    }


    public void chmod(String permission, String path) {
        try {
            // The command runs in a separate process, and this method neither waits for it nor
            // reads its exit code. Only an IOException from starting the process is caught and
            // printed.
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "下载服务已经销毁");
    }

    private void initNotification() {
        notification = new Notification();
        notification.icon = R.mipmap.ic_launcher;
        notification.tickerText = "更新下载";
        // The notification uses a custom layout with a progress bar and a text view, and both show
        // 0 of 100 until the first timer tick.
        notification.contentView = new RemoteViews(getApplication()
                .getPackageName(), R.layout.notification_update_download);
        // 指定个性化视图
        notification.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
        notification.contentView.setTextViewText(R.id.tvProgress,
                "进度：0%");

        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    }

    private void updateNotifyication(long totalSize, long curSize) {

        // Divides in double so the integer division does not truncate: 2,500,000 of 10,000,000
        // bytes gives 0.25 × 100 = 25. Before onProgress has run, both sizes are 0, and 0.0/0 is
        // NaN, which the int cast turns into 0, so the text shows 0%.
        int progress = (int) ((double)curSize / totalSize * 100);
        // The byte counts are used directly as the bar's maximum and position. The int casts keep
        // only the low 32 bits, so sizes above Integer.MAX_VALUE bytes wrap.
        notification.contentView.setProgressBar(R.id.progressBar, (int) totalSize, (int) curSize, false);

        notification.contentView.setTextViewText(R.id.tvProgress, "进度：" + progress
                + "%");

        manager.notify(NOTIFICATION_ID, notification);

    }

    /**
     * Returns false if the archive cannot be parsed, has no signatures, names a different package,
     * or if the installed package is not found. Otherwise it returns true only when both signature
     * arrays have the same length and equal entries in the same order.
     */
    private boolean hasSameSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void downFile(String url, final String savePath) {
        if (StringUtil.isEmpty(url)) {
            ToastUtil.show(this, "获取更新地址失败");
            stopSelf();
        } else {
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            // 30 × 60 × 1000 = 1,800,000 ms, which is a 30-minute timeout for the request.
            asyncHttpClient.setTimeout(30 * 60 * 1000);
            // This handler writes the response body into the file at savePath and passes that File
            // to onSuccess.
            asyncHttpClient.get(url, new FileAsyncHttpResponseHandler(new File(
                    savePath)) {
                @Override
                public void onStart() {
                    super.onStart();
                    isDownloadFinish = false;
                    // Starts the one-second redraw loop, which ends when onSuccess or onFailure
                    // removes the pending tick.
                    handler.sendEmptyMessage(HANDLER_TYPE_TIME);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, File file) {
                    Log.e(TAG,"onFailure:code:"+statusCode+" error:"+throwable.getMessage());
                    handler.removeMessages(HANDLER_TYPE_TIME);
                    // cancelAll removes every notification this app has posted, not only the
                    // progress one.
                    manager.cancelAll();
                    isDownload = false;
                    ToastUtil.show(UpdateService.this, "更新失败");
                    stopSelf();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    Log.i(TAG,"下载文件成功，保存："+(file==null?"null":file.getAbsolutePath()));
                    Log.i(TAG,"文件总大小："+file.length());
                    isDownloadFinish = true;
                    handler.removeMessages(HANDLER_TYPE_TIME);
                    // Because && short-circuits, install is tried only when the signature check
                    // passes. A false from either step shows the failure toast.
                    boolean isInstallSuccess=hasSameSignature(file)
                            && PackageUtil.install(getApplicationContext(),file.getAbsoluteFile().toString());

                    if(!isInstallSuccess){
                        Toast.makeText(getApplicationContext(),"更新失败",Toast.LENGTH_SHORT).show();
                    }


                    manager.cancel(NOTIFICATION_ID);


                    isDownload = false;
                    stopSelf();


                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    // These two fields are only stored here, and the timer reads them on its next
                    // tick, so the notification can lag by up to one second.
                    writeFileSize = bytesWritten;
                    fileSize = totalSize;
                    Log.i(TAG,"已下载文件："+bytesWritten+"/"+totalSize);
                }


            });
        }
    }
}
