/*
 * Checks the server for a newer app version, asks the user whether to update, downloads the APK
 * with the system DownloadManager and starts the installer when it finishes. checkVersion requests
 * the version endpoint and compares dotted version strings; a newer server version leads to a
 * dialog whose confirm button calls update, which enqueues the download. While the download runs,
 * a ContentObserver turns byte counts into percent messages for ProgressHandler, which drives a
 * progress dialog. A broadcast receiver waits for this download id's completion broadcast, removes
 * both listeners, closes the dialog and installs the file. The static isDownload flag and the
 * isStart field keep a second download or version check from starting while one is active.
 */
package com.example.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.example.util.HttpUtils.APPResponseHandler;
import com.example.util.HttpUtils.APPRestClient;
import com.example.views.MyDialog;

import java.io.File;

import org.json.JSONObject;

public class UpdateApp {
    /**
     * Set at the start of a version check and reset only on request failure or an exception in the
     * response handler. After a successful check it stays true, so later calls to checkVersion
     * return at once.
     */
    private boolean isStart = false;
    private Context context;
    /**
     * The "data" object of the version response, holding apkUrl, currentVersion, apkLength and
     * mustUpdate; the no-argument update reads it, so it needs a successful check first.
     */
    private JSONObject appVersionObj;
    private String serverVersion;
    private DownloadObserver mDownloadObserver;
    private ProgressHandler progressHandler;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; the receiver ignores completion broadcasts carrying any other id.
     */
    private long downloadId;
    private ApkInstallReceiver downCompleteReceiver;
    /**
     * Absolute path of the APK target file, used to build the content URI handed to the installer
     * on newer systems.
     */
    private String filePath;
    /**
     * Static, so it is shared by every UpdateApp instance: true from enqueue until the completion
     * broadcast for this download arrives.
     */
    public static boolean isDownload = false;
    //服务器app的apk长度
    private int apkLength  = 0;

    public UpdateApp(Context context) {
        this.context = context;

    }
    public void CheckVersionStart(Context context) {
        //更新检测
        this.checkVersion(context);
    }
    //使用服务器返回的地址更新
    public void update(){
        try {
            // Before a successful check appVersionObj is null; the resulting exception is caught
            // and printed, and no download starts.
            update(appVersionObj.optString("apkUrl"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void update(String url){
        // An empty url only shows a failure toast. A non-empty one is passed through
        // OverallSituationData.getUrl and enqueued, unless isDownload is already true.
        if(!StringUtil.isEmpty(url)){
            if (!isDownload) {
                ShowNoticeDialog(OverallSituationData.getUrl(url));
            }else{
                PublicFunction.getToast(context,"正在下载中，请不要重复点击!");
            }
        }else{
            PublicFunction.getToast(context,"更新地址解析失败，请重试！");
        }
    }


    private void ShowNoticeDialog(String url) {
        // Set before any setup work, so a second tap during setup is already refused by update.
        isDownload = true;
        //获取 下载任务服务
        downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //不允许漫游时下载
        request.setAllowedOverRoaming(false);
        // 设置下载的路径
        File file = new File(context.getExternalFilesDir(
                Environment.DIRECTORY_DOWNLOADS), "project.apk");
        // 如果文件已经存在，则删除文件
        if (file.exists()) {
            // An older project.apk from a previous download is removed before the new one is
            // enqueued to the same path.
            file.delete();
        }
        request.setDestinationUri(Uri.fromFile(file));
        filePath = file.getAbsolutePath();
        //设置允许使用的网络类型，这里是移动网络和wifi都可以
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setMimeType("application/vnd.android.package-archive");
        //显示通知栏，下载完成后仍保留
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // serverVersion comes from the last checkVersion response; without one the title reads
        // "null".
        request.setTitle("配网e+" + serverVersion + "更新");
        request.setDescription("正在下载");
        request.setVisibleInDownloadsUi(true);
        //获取下载任务的id
        downloadId = downloadManager.enqueue(request);
        //注册广播接收者，监听下载状态
        downCompleteReceiver = new ApkInstallReceiver();
        // Both listeners registered here are removed again in ApkInstallReceiver.onReceive once
        // the completion broadcast for downloadId arrives.
        context.registerReceiver(downCompleteReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Created without a Looper argument, so it binds to the calling thread's Looper. This
        // method must therefore run on a thread that has one, normally the main thread, since the
        // handler drives the progress dialog.
        progressHandler = new ProgressHandler();
        mDownloadObserver = new DownloadObserver(progressHandler, context, downloadId);
        // With notifyForDescendants true the observer fires for changes to any download, so each
        // callback re-queries only downloadId.
        context.getContentResolver().registerContentObserver(
                Uri.parse("content://downloads/"),
                true,
                mDownloadObserver);
    }

    //进度监听
    class DownloadObserver extends ContentObserver {
        private DownloadManager.Query query;
        private Cursor cursor;
        private Context mContext;
        private Handler mHandler;
        private int progress;
        private DownloadManager mDownloadManager;
        /**
         * Cleared by the receiver when the download ends, which makes any late onChange callbacks
         * do nothing.
         */
        boolean downloading = true;

        @SuppressLint("NewApi")
        public DownloadObserver(Handler handler, Context context, long downloadId) {
            super(handler);
            mHandler = handler;
            mContext = context;
            mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            query = new DownloadManager.Query().setFilterById(downloadId);
        }

        // 当所监听的 Uri 发生改变时，就会回调此方法
        @SuppressLint("NewApi")
        @Override
        public void onChange(boolean selfChange) {

            super.onChange(selfChange);
            if (downloading) {

                cursor = mDownloadManager.query(query);
                // No row means the download was removed; the callback just closes the cursor and
                // returns.
                if (!cursor.moveToFirst()) {
                    //下载任务已被删除
                    cursor.close();
                    return;
                }
                int downloadedLength = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                Log.e("已下载", downloadedLength + "");
                // Percent of the server-reported apkLength, computed in long so the byte count
                // times 100 cannot overflow int. For example, 512000 of 1024000 bytes gives 50,
                // and an unknown length of 0 reports 0.
                progress = apkLength > 0 ? (int) (downloadedLength * 100L / apkLength) : 0;
                Message message = new Message();
                message.what = 17;
                message.obj = progress;
                // Message 17 carries the percent as an Integer; ProgressHandler hands its string
                // form to updateLoading about 10 ms later.
                mHandler.sendMessageDelayed(message, 10);
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    //下载完成

                    downloading = false;
                }
                cursor.close();
                downloading = true;
            }
        }
    }

    /**
     * Runs on the Looper it was created on; 17 shows or updates the progress dialog and 18 closes
     * it.
     */
    class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 17:
                    updateLoading(msg.obj.toString());
                    Log.e("进度", msg.obj.toString());
                    break;
                // Sent by the receiver when the download ends; clearing the field makes a later
                // download build a new dialog.
                case 18:
                    if (dialog != null) {
                        dialog.closeProgressDialog();
                        dialog = null;
                    }
                    break;
            }
        }
    }

    //接收广播监听下载状态
    class ApkInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager manager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
            // The completion broadcast is sent for every download, so the id from the extras, -1
            // if it is missing, is matched against this download's id.
            long completeDownloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId != completeDownloadId) {
                return;
            }
            //下载结束（成功、失败或取消）：注销监听，关闭进度框，允许再次下载
            context.unregisterReceiver(this);
            context.getContentResolver().unregisterContentObserver(mDownloadObserver);
            mDownloadObserver.downloading = false;
            // Pending progress messages are dropped before 18 is queued. A 17 handled after 18
            // would otherwise recreate the dialog, because updateLoading builds one whenever the
            // field is null.
            progressHandler.removeMessages(17);
            progressHandler.sendEmptyMessage(18);
            // Cleared whatever the outcome, so the user can start another download.
            isDownload = false;
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = manager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                //获取文件下载状态status
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Only a successful download is installed; a failed or cancelled one ends with the
                // dialog closed and nothing else.
                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    //调用系统的安装方法。
                    if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
                        // On API levels above M the file is shared as a content URI through the
                        // FileProvider authority given here; the read-permission flag in
                        // installAPP lets the installer open it.
                        installAPP(FileProvider.getUriForFile(context,"com.channelst.headimgclip.fileprovider",new File(filePath)),context);
                    }else{
                        // Older systems get a plain file URI built from the download's local
                        // filename column.
                        installAPP(Uri.parse("file://"+cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME))), context);
                    }


                }
                cursor.close();
            }
        }

        private void installAPP(Uri uri, Context context) {
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is required because the context passed to a receiver is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            // The process ends right after the installer activity is started.
            System.exit(0);
        }
    }

    /**
     * 检测软件更新
     */
    protected void checkVersion(Context contexts) {
        if(isStart){
            return;
        }
        isStart = true;
        // The context passed in replaces the constructor's and is used for later toasts and for
        // creating the progress dialog.
        context = contexts;
        JSONObject params = new JSONObject();
        String url = OverallSituationData.getUrl("/xhdl-e/api/v1/version");
        // The request completes asynchronously; isStart stays true until one of these callbacks
        // resets it.
        APPRestClient.get(url, params, new APPResponseHandler<JSONObject>(JSONObject.class) {
            @Override
            public void onFailure(String responseString, String error_msg) {
                isStart = false;
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    appVersionObj = response.optJSONObject("data");
                    // A missing field or a non-numeric version segment throws inside this try and
                    // ends in the catch below, which resets isStart.
                    serverVersion = appVersionObj.optString("currentVersion");
                    //逐段比较版本号，缺少的段按0算
                    String[] localParts = Utils.getVersionName(contexts).split("\\.");
                    String[] serverParts = serverVersion.split("\\.");
                    int localVersionCode = 0;
                    int serverVersionCode = 0;
                    // Walks the segments until the first pair that differs, reading missing
                    // segments as 0. For local 1.2 against server 1.10, segment 0 gives 1 and 1,
                    // then segment 1 gives 2 and 10; the loop stops with 2 < 10 and an update is
                    // offered. 1.2 against 1.2.0 ends equal.
                    for (int i = 0; localVersionCode == serverVersionCode && i < Math.max(localParts.length, serverParts.length); i++) {
                        localVersionCode = i < localParts.length ? Integer.parseInt(localParts[i]) : 0;
                        serverVersionCode = i < serverParts.length ? Integer.parseInt(serverParts[i]) : 0;
                    }
                    // Total APK size in bytes that DownloadObserver divides by to get percent.
                    apkLength = Integer.parseInt(appVersionObj.optString("apkLength"));
                    boolean mustUpdate = appVersionObj.optBoolean("mustUpdate");
                    if (localVersionCode < serverVersionCode) {
                        isStart = true;
                        //有新版本,提示更新
                        SharedHelper.getInstance(contexts).savePS("toast_update",true);
                        // An optional update offers a cancel button. A required one, with
                        // mustUpdate true, shows a non-cancelable dialog with only the confirm
                        // button.
                        if (!mustUpdate) {
                            new AlertDialog.Builder(contexts)
                                    .setTitle("温馨提示")
                                    .setCancelable(false)
                                    .setMessage("发现新版本，是否立即更新?")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Type 1 starts the download at once, and any other
                                            // non-zero type asks again in a second dialog. Type 0
                                            // starts nothing; the dialog simply closes on the
                                            // button press.
                                            if (Utils.getAPNType(contexts) == 1) {
                                                //wifi环境下，直接开始下载
                                                update(appVersionObj.optString("apkUrl"));
                                                dialog.dismiss();//关闭掉
                                            } else if (Utils.getAPNType(contexts) != 0 && Utils.getAPNType(contexts) != 1) {
                                                //不是wifi情况下，提示用户是否继续下载
                                                dialog.dismiss();//关闭掉
                                                new AlertDialog.Builder(contexts)
                                                        .setTitle("温馨提示")
                                                        .setCancelable(true)
                                                        .setMessage("当前不是wifi环境，是否继续下载？")
                                                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                update(appVersionObj.optString("apkUrl"));
                                                                dialog.dismiss();//关闭掉
                                                            }
                                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();//关闭掉
                                                    }
                                                }).show();
                                            }
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();//关闭掉
                                }
                            }).show();
                        } else {
                            new AlertDialog.Builder(contexts)
                                    .setTitle("温馨提示")
                                    .setCancelable(false)
                                    .setMessage("发现新版本，是否立即更新?")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Utils.getAPNType(contexts) == 1) {
                                                //wifi环境下，直接开始下载
                                                update(appVersionObj.optString("apkUrl"));
                                                dialog.dismiss();//关闭掉
                                            } else if (Utils.getAPNType(contexts) != 0 && Utils.getAPNType(contexts) != 1) {
                                                //不是wifi情况下，提示用户是否继续下载
                                                dialog.dismiss();//关闭掉
                                                // Unlike the optional path, this second dialog
                                                // cannot be dismissed with back or an outside tap.
                                                new AlertDialog.Builder(contexts)
                                                        .setTitle("温馨提示")
                                                        .setCancelable(false)
                                                        .setMessage("当前不是wifi环境，是否继续下载？")
                                                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                update(appVersionObj.optString("apkUrl"));
                                                                dialog.dismiss();//关闭掉
                                                            }
                                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();//关闭掉
                                                    }
                                                }).show();
                                            }
                                        }
                                    }).show();
                        }
                    } else {
                        // toast_update is saved true above and false here, recording whether the
                        // last successful check found a newer version.
                        SharedHelper.getInstance(contexts).savePS("toast_update",false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Lets a later call to checkVersion run a fresh check.
                    isStart = false;
                }
            }
        });
    }

    //切换更新dialog的context
    public void changeUpdateDialogContext(Context contexts){
        // During or after a successful check, only the context is swapped, so a progress dialog
        // created later attaches to the new screen. Otherwise a new check starts with that
        // context.
        if(isStart){
            context = contexts;
        }else{
            this.CheckVersionStart(contexts);
        }

    }
    /**
     * Progress dialog builder, created lazily by updateLoading and cleared by message 18.
     */
    MyDialog.Builder dialog;
    /**
     * 显示进度
     */
    private void updateLoading(String progress) {
        if (dialog != null) {
            dialog.updateLoading(Integer.parseInt(progress));
        } else {
            // Built from the current context field, which changeUpdateDialogContext may have
            // replaced since the download began; an already open dialog keeps its original
            // context.
            dialog = new MyDialog.Builder(context);
            dialog.setMessage("");
            dialog.createProgressDialog("下载进度");
            dialog.updateLoading(Integer.parseInt(progress));
        }
    }
}
