/*
 * Exercises how the splash picks the next screen. It routes from the saved login flags in
 * SharedHelper and from a push payload passed in the jPushExtra extra, then runs its chain of
 * runtime permission requests. saveLogin writes one account into both user tables of DBxhdlHelper,
 * so the splash can match a push's account and database against it. Permission results are
 * delivered by calling onRequestPermissionsResult directly. A grant is also recorded on the
 * application so the splash's own check sees it. Request codes 1, 2 and 3 belong to storage,
 * location and phone.
 */
package com.example.xhdlsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.example.db.DBxhdlHelper;
import com.example.util.SharedHelper;
import com.example.views.MyDialog;
import com.example.xhdlsm.model.UserLoginMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The splash's routing and its permission chain. */
public class SplashActivityTest extends AppTestBase {
    /**
     * Names the same account and database that saveLogin stores, so it counts as a push for the
     * current login.
     */
    private static final String PUSH = "{\"tas5db\":\"tas5_hangzhou\",\"userAccount\":\"zhangsan\",\"noticeType\":\"1\"}";

    /**
     * Stores one login under the key phone plus project, in both the user message table and the
     * all-systems table.
     */
    private static void saveLogin(String account, String tas5db) {
        DBxhdlHelper db = new DBxhdlHelper(RuntimeEnvironment.getApplication());
        UserLoginMessage message = new UserLoginMessage();
        message.setPhoneAndProject("13800000001杭州配网");
        message.setPhoneNumber("13800000001");
        message.setProjectName("杭州配网");
        message.setUserPW("Xh123456");
        message.setAccount(account);
        message.setTas5db(tas5db);
        db.insertUserMessage(message);
        db.insertUserAllSystem("13800000001杭州配网", "13800000001", "杭州配网", account, tas5db);
    }

    /**
     * Returns the Intent the splash started, or null when it started none.
     */
    private static Intent splashWithPush(String payload) {
        SplashActivity splash = launch(SplashActivity.class, new Intent().putExtra("jPushExtra", payload));
        return nextScreen(splash);
    }

    @Test
    public void routesByTheSavedLogin() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = nextScreen(launch(SplashActivity.class, new Intent()));
        assertEquals(ELoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1.0.0", SharedHelper.getInstance(app).readPS("spalsLogo"));

        // ISLOGIN alone is not enough: a token must be saved too
        SharedHelper.getInstance(app).savePS("ISLOGIN", true);
        next = nextScreen(launch(SplashActivity.class, new Intent()));
        assertEquals(ELoginActivity.class.getName(), next.getComponent().getClassName());

        SharedHelper.getInstance(app).savePS("token", "saved-token");
        next = nextScreen(launch(SplashActivity.class, new Intent()));
        assertEquals(NewMainEntranceActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pushForTheCurrentAccountOpensMainOnlineAndLoginOffline() {
        saveLogin("zhangsan", "tas5_hangzhou");
        Intent next = splashWithPush(PUSH);
        assertEquals(NewMainEntranceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("杭州配网", next.getStringExtra("projectName"));
        assertEquals("zhangsan", next.getStringExtra("userAccount"));
        assertEquals(PUSH, next.getStringExtra("jPushExtra"));

        setOnline(false, ConnectivityManager.TYPE_MOBILE);
        next = splashWithPush(PUSH);
        assertEquals(ELoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("thirdPushPopupActivity", false));
        assertEquals("网络异常,请检查网络", toastText());
    }

    @Test
    public void pushForAnotherAccountOpensLogin() {
        // with nothing saved yet the login screen opens blank
        ELoginActivity blank = launch(ELoginActivity.class, splashWithPush(PUSH));
        assertEquals("", ((TextView) blank.findViewById(R.id.loginuserName)).getText().toString());
        // The login is saved only after the blank launch, so that launch saw an empty database.
        saveLogin("zhangsan", "tas5_hangzhou");
        Intent next = splashWithPush("{\"tas5db\":\"tas5_ningbo\",\"userAccount\":\"zhangsan_nb\",\"noticeType\":\"1\"}");
        assertEquals(ELoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tas5_ningbo", next.getStringExtra("tas5db"));
    }

    @Test
    public void payloadMissingAKeyLeavesTheSplashUp() {
        SplashActivity splash = launch(SplashActivity.class, new Intent().putExtra("jPushExtra", "{\"tas5db\":\"tas5_hangzhou\"}"));
        assertNull(nextScreen(splash));
        assertFalse(splash.isFinishing());

        splash.findViewById(R.id.btn_enter).performClick();
        assertEquals(NewMainEntranceActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void permissionChainAsksInTurnAndInsistsOnRequiredOnes() {
        // An empty JSON payload still starts the permission chain, with storage asked first under
        // code 1.
        SplashActivity splash = launch(SplashActivity.class, new Intent().putExtra("jPushExtra", "{}"));
        ShadowActivity shadow = shadowOf(splash);
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);

        // storage refused: a dialog that only offers retry or exit
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Refusal shows a dialog that cannot be cancelled, and its positive button asks for
        // storage again with code 1.
        MyDialog dialog = shownMyDialog();
        assertEquals("存储权限为必须权限，若不开启则程序无法继续使用。", message(dialog));
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);

        // granted: the chain moves on to location, then phone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        splash.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("定位权限为必须权限，若不开启则程序无法继续使用。", message(shownMyDialog()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        splash.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(3, shadow.getLastRequestedPermission().requestCode);

        // phone is optional: its dialog can be cancelled
        splash.onRequestPermissionsResult(3, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        dialog = shownMyDialog();
        assertEquals("电话权限若不开启，会影响部分功能模块的正常运行。", message(dialog));
        dialog.findViewById(R.id.btn_negative).performClick();
        assertFalse(dialog.isShowing());
    }
}
