/*
 * Drives the login activity through Robolectric against the test HTTP server that AppTestBase
 * provides, following each path from typing a phone number to opening the main screen. Each test
 * launches a fresh activity and acts on its views by id. It then reads the outcome from the views,
 * the shown MyDialog or toast, the DBxhdlHelper database, SharedHelper preferences and the static
 * OverallSituationData. Steps inside a test build on what earlier steps left behind, such as the
 * systems stored by a lookup or the token saved by a sign-in, so their order matters.
 */
package com.example.xhdlsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.example.db.DBxhdlHelper;
import com.example.util.OverallSituationData;
import com.example.util.SharedHelper;
import com.example.views.MyDialog;
import com.example.xhdlsm.model.UserLoginMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The login screen against the server stand-in. */
public class ELoginActivityTest extends AppTestBase {
    /**
     * Number for which the server returns two systems, as the first test asserts; most tests use
     * it to look up systems and sign in.
     */
    private static final String PHONE = "13800000001";

    /**
     * The cast means the id must name a TextView or a subclass such as EditText, or a
     * ClassCastException is thrown.
     */
    private static String text(ELoginActivity login, int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    /**
     * After the lookup the selector shows the first returned system. Each system is stored under a
     * key made of the phone number followed by the system name, so both concatenated keys must be
     * present.
     */
    @Test
    public void elevenDigitsFetchAndStoreTheSystems() {
        ELoginActivity login = launch(ELoginActivity.class, new Intent());
        lookUp(login, PHONE);
        assertEquals("杭州配网", text(login, R.id.login_systemselect));
        DBxhdlHelper db = new DBxhdlHelper(login);
        assertTrue(db.queryUserAllSystem(PHONE + "杭州配网"));
        assertTrue(db.queryUserAllSystem(PHONE + "宁波配网"));
    }

    /**
     * Three failing lookups in one activity: a number the server has no systems for, a
     * twelve-digit number, and no network. Setting the text alone brings each reaction, with no
     * button pressed.
     */
    @Test
    public void lookupRejectsUnknownLongAndOffline() {
        ELoginActivity login = launch(ELoginActivity.class, new Intent());
        lookUp(login, "13900000009");
        assertEquals("未能获取应用使用权限", message(shownMyDialog()));
        // With no system returned, the selector keeps its default label.
        assertEquals("配网e+", text(login, R.id.login_systemselect));
        // The first dialog is closed so the dialog read next is the one raised by the length
        // check.
        shownMyDialog().dismiss();

        ((EditText) login.findViewById(R.id.loginuserName)).setText("139000000091");
        assertEquals("你的设备编号多于12位，请改正", message(shownMyDialog()));

        // With mobile data off, the same valid number now brings a network toast.
        setOnline(false, ConnectivityManager.TYPE_MOBILE);
        ((EditText) login.findViewById(R.id.loginuserName)).setText(PHONE);
        assertEquals("网络异常", toastText());
    }

    @Test
    public void pickerSwitchesTheSystemAndFillsItsSavedPassword() {
        // A saved password for the second system is written before launch, so the activity can
        // fill it in when that system is picked.
        UserLoginMessage saved = new UserLoginMessage();
        saved.setPhoneAndProject(PHONE + "宁波配网");
        saved.setUserPW("nb-password");
        new DBxhdlHelper(RuntimeEnvironment.getApplication()).insertUserMessage(saved);
        ELoginActivity login = launch(ELoginActivity.class, new Intent());
        lookUp(login, PHONE);
        // The lookup leaves a dialog open; it is closed so the picker opened next is the dialog
        // examined.
        shownMyDialog().dismiss();

        login.findViewById(R.id.login_systemselect).performClick();
        MyDialog picker = shownMyDialog();
        // The picker's RadioGroup is the first child of the dialog's ll_content container and
        // holds one button per stored system, hence two.
        RadioGroup group = (RadioGroup) ((android.view.ViewGroup) picker.findViewById(R.id.ll_content)).getChildAt(0);
        assertEquals(2, group.getChildCount());
        // Child 1 is the second system; the positive button then confirms the choice.
        group.getChildAt(1).performClick();
        picker.findViewById(R.id.btn_positive).performClick();

        assertEquals("宁波配网", text(login, R.id.login_systemselect));
        assertEquals("nb-password", text(login, R.id.loginPwd));
        assertFalse(picker.isShowing());
    }

    @Test
    public void signInSavesTheLoginAndOpensMain() {
        // signIn returns the Intent the activity starts, and each side effect of a successful
        // login is checked after it.
        Intent main = signIn(PHONE, "Xh123456");
        assertEquals(NewMainEntranceActivity.class.getName(), main.getComponent().getClassName());

        SharedHelper sh = SharedHelper.getInstance();
        assertTrue(sh.readBooleanPS("ISLOGIN"));
        assertFalse(sh.readPS("token").isEmpty());
        // The avatar path from the server is stored as an absolute URL: the server base followed
        // by /files/avatar.png.
        assertEquals(server.getUrl() + "/files/avatar.png", sh.readPS("avatar"));
        // The two HTML modules land in the static list that the main screen later shows.
        assertEquals(2, OverallSituationData.htmlModels.length());
        assertEquals(PHONE, PushServiceFactory.getCloudPushService().getAccount());
        // Row of the saved user details: index 1 holds the phone, 12 the account and 13 the
        // database name, so reordering the columns breaks these indexes.
        List<String> row = new DBxhdlHelper(RuntimeEnvironment.getApplication()).queryUserDescMessage();
        assertEquals(PHONE, row.get(1));
        assertEquals("zhangsan", row.get(12));
        assertEquals("tas5_hangzhou", row.get(13));
        // the splash now finds the login and skips the login screen
        assertEquals(NewMainEntranceActivity.class.getName(), nextScreen(launch(SplashActivity.class, new Intent())).getComponent().getClassName());

        // each login gets a new token
        String token = sh.readPS("token");
        // Same credentials again, so any change in the saved token comes from the server issuing a
        // new one.
        signIn(PHONE, "Xh123456");
        assertNotEquals(token, sh.readPS("token"));
        assertEquals("XHMonitoringServer/", OverallSituationData.SVGServer);
    }

    @Test
    public void serverErrorsShowInTvErr() throws Exception {
        // A rejected password shows the server's message in tv_err and opens no screen. After the
        // server stops, the same click shows the connection message and the login flag stays
        // false.
        ELoginActivity login = launch(ELoginActivity.class, new Intent());
        lookUp(login, PHONE);
        ((EditText) login.findViewById(R.id.loginPwd)).setText("wrong");
        ((CheckBox) login.findViewById(R.id.user_know)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();
        TextView err = login.findViewById(R.id.tv_err);
        // The request completes off the main thread, so the test polls until tv_err becomes
        // visible.
        waitFor(() -> err.getVisibility() == View.VISIBLE);
        assertEquals("密码错误", err.getText().toString());
        assertNull(nextScreen(login));

        // a request that fails says so too
        server.stop();
        login.findViewById(R.id.login_button).performClick();
        // Polls for a change of text rather than visibility, since tv_err is already visible from
        // the first failure.
        waitFor(() -> !"密码错误".equals(err.getText().toString()));
        assertEquals("网络连接异常,请检查", err.getText().toString());
        assertFalse(SharedHelper.getInstance().readBooleanPS("ISLOGIN"));
    }

    @Test
    public void localChecksStopTheLoginBeforeAnyRequest() {
        // Each step satisfies the check that stopped the previous click, so the next check is
        // reached: consent, number length, offline permission lookup, empty password, then the
        // network. None of them sends the login request.
        ELoginActivity login = launch(ELoginActivity.class, new Intent());
        View button = login.findViewById(R.id.login_button);
        EditText phone = login.findViewById(R.id.loginuserName);
        EditText password = login.findViewById(R.id.loginPwd);
        CheckBox privacy = login.findViewById(R.id.user_know);

        button.performClick();
        assertEquals("请阅读并同意用户协议隐私政策！", toastText());
        privacy.setChecked(true);
        phone.setText("138");
        button.performClick();
        assertEquals("请输入11位的手机号码", message(shownMyDialog()));
        shownMyDialog().dismiss();

        setOnline(false, ConnectivityManager.TYPE_MOBILE);
        phone.setText(PHONE);
        button.performClick();
        assertEquals("未能获取权限信息", toastText());

        setOnline(true, ConnectivityManager.TYPE_MOBILE);
        // Back online, the field is cleared and the systems are looked up again so the password
        // check can be reached.
        phone.setText("");
        lookUp(login, PHONE);
        password.setText("");
        button.performClick();
        assertEquals("密码不能为空", toastText());

        password.setText("Xh123456");
        setOnline(false, ConnectivityManager.TYPE_MOBILE);
        button.performClick();
        assertEquals("网络连接异常,请检查", toastText());
        // After the failed network attempt the button is enabled again, so the user can retry.
        assertTrue(button.isEnabled());
        assertNull(nextScreen(login));
    }

    @Test
    public void smallControls() {
        ELoginActivity login = launch(ELoginActivity.class, new Intent());
        EditText password = login.findViewById(R.id.loginPwd);
        password.setText("Xh123456");
        // Masked by default; the eye icon switches to plain text and to the display drawable, and
        // a second click masks it again.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.pwimageView).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(R.drawable.display, shadowOf(((android.widget.ImageView) login.findViewById(R.id.pwimageView)).getDrawable()).getCreatedFromResId());
        login.findViewById(R.id.pwimageView).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        EditText phone = login.findViewById(R.id.loginuserName);
        phone.setText("138");
        // The clean icon empties the phone field.
        login.findViewById(R.id.iv_clean_phone).performClick();
        assertEquals("", phone.getText().toString());

        // Opening the policy screen also ticks the consent box.
        login.findViewById(R.id.ll_privacy).performClick();
        assertEquals(PrivacyPolicyDialogActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        assertTrue(((CheckBox) login.findViewById(R.id.user_know)).isChecked());

        // The back key asks before leaving, and the negative button only closes that dialog.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MyDialog leave = shownMyDialog();
        assertEquals("您是否要退出应用?", message(leave));
        leave.findViewById(R.id.btn_negative).performClick();
        assertFalse(leave.isShowing());

        // the device identifier is made once and kept
        String id = OverallSituationData.deviceIdentifier;
        // The identifier is 64 characters long and is kept both in OverallSituationData and in the
        // database. A second launch reuses it rather than making a new one.
        assertEquals(64, id.length());
        launch(ELoginActivity.class, new Intent());
        assertEquals(id, OverallSituationData.deviceIdentifier);
        assertEquals(id, new DBxhdlHelper(login).queryAPPDeviceDescMessage());
    }
}
