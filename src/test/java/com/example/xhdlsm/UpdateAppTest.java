package com.example.xhdlsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.example.util.SharedHelper;
import com.example.views.MyDialog;

import java.io.File;
import java.time.Duration;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Version check, download through DownloadManager, progress and the install Intent. */
public class UpdateAppTest extends AppTestBase {

    /**
     * Returns the latest AlertDialog, or null when none was shown. The check answers off the main
     * thread, so the test waits until toast_update is written and then idles the main looper to
     * let the dialog appear.
     */
    private AlertDialog updateDialog(String version, int network) {
        server.data.getAsJsonObject("version").addProperty("currentVersion", version);
        setOnline(true, network);
        launch(ELoginActivity.class, new Intent());
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("xhdle", 0).contains("toast_update"));
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void newerVersionOnWifiDownloadsAndInstalls() {
        Context app = RuntimeEnvironment.getApplication();
        // A newer version on Wi-Fi, so the update dialog asks directly.
        AlertDialog dialog = updateDialog("1.0.1", ConnectivityManager.TYPE_WIFI);
        assertTrue(SharedHelper.getInstance().readBooleanPS("toast_update"));
        assertEquals("发现新版本，是否立即更新?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The only queued download is read back for its id, its URL and its project.apk
        // destination in the app's downloads directory.
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals(server.getUrl() + "/files/xhdlsm.apk", shadowOf(request).getUri().toString());
        assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "project.apk").getAbsolutePath(),
                shadowOf(request).getDestination().getPath());

        // the download advances: the progress dialog opens, then shows the percentage (Robolectric's
        // download cursor answers getInt only for the status, so the bytes read as 0 here)
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/"), null);
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/"), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MyDialog progress = shownMyDialog();
        assertEquals("下载进度", ((TextView) progress.findViewById(R.id.tv_title)).getText().toString());
        // The percentage TextView is the second child of ll_content.
        TextView percent = (TextView) ((android.view.ViewGroup) progress.findViewById(R.id.ll_content)).getChildAt(1);
        assertEquals("0%", percent.getText().toString());

        // completion: the install Intent through the FileProvider; the System.exit after it is held back
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The replacement turns System.exit into a SecurityException so the test JVM keeps
        // running. Its empty checkPermission allows everything else, and finally puts the old
        // manager back.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
            // The exception message carries the exit status, here 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The install Intent is read from the application, which started it.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI is built from the FileProvider authority and its downloads path.
        assertEquals("content://com.channelst.headimgclip.fileprovider/downloads/project.apk", install.getData().toString());
    }

    @Test
    public void onMobileDataItAsksFirst() {
        // On mobile data, accepting the update leads to a second dialog asking whether to download
        // off Wi-Fi.
        AlertDialog dialog = updateDialog("1.0.1", ConnectivityManager.TYPE_MOBILE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("当前不是wifi环境，是否继续下载？", shadowOf(second).getMessage().toString());
    }

    @Test
    public void sameVersionShowsNoDialog() {
        // Equal versions show no dialog, yet toast_update is written as false; the true default
        // shows the key exists.
        assertNull(updateDialog("1.0.0", ConnectivityManager.TYPE_WIFI));
        assertFalse(SharedHelper.getInstance().readBooleanPS("toast_update", true));
    }

    @Test
    public void aCancelledDownloadOfAMissingApkCanBeStartedAgain() {
        // the server has no apk: its length reads 0
        server.data.getAsJsonObject("version").addProperty("apkUrl", "/files/missing.apk");
        Context app = RuntimeEnvironment.getApplication();
        updateDialog("1.0.1", ConnectivityManager.TYPE_WIFI).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/"), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("下载进度", ((TextView) shownMyDialog().findViewById(R.id.tv_title)).getText().toString());

        // the user cancels it: the entry goes, then the download ends
        manager.remove(id);
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/"), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the download ends, no progress dialog is left.
        assertNull(shownMyDialog());

        // A second update call queues a new download, since the query finds an entry again, and
        // shows no toast.
        MyApplication.updateApp.update();
        assertNull(toastText());
        assertTrue(manager.query(new DownloadManager.Query()).moveToFirst());
    }
}
