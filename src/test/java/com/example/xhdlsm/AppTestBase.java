/*
 * Base for the screen tests. Before each test it starts its own XhdlServer and resets the app's
 * static session fields to empty. The helpers drive Robolectric: launch runs an activity up to
 * visible, and waitFor pumps the main looper while REST answers arrive on other threads.
 * nextScreen and shownMyDialog read what an activity started or showed. lookUp and signIn chain
 * these into a phone lookup and a full login on the login screen.
 */
package com.example.xhdlsm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.stubserver.XhdlServer;
import com.example.util.OverallSituationData;
import com.example.util.PublicFunction;
import com.example.util.SharedHelper;
import com.example.util.UpdateApp;
import com.example.views.MyDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the REST server stand-in on loopback for each test, points the app at it and clears the
 * app's static state that one test's application would otherwise leave to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Created anew before each test and stopped after it. Its data can be changed to shape
     * answers, as startServer does for "version".
     */
    protected XhdlServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and the app is pointed at the resulting
        // address.
        server = new XhdlServer(XhdlServer.DATA, 0);
        OverallSituationData.ServerUrl = server.getUrl();
        // Without this, SharedHelper and the cached toast would still hold objects built for the
        // previous test's application.
        setStatic(SharedHelper.class, "sharedHelper", null);
        setStatic(PublicFunction.class, "toast", null);
        OverallSituationData.Authorization = "";
        OverallSituationData.phoneNumber = "";
        OverallSituationData.ProjectDesc = "";
        OverallSituationData.UserPW = "";
        OverallSituationData.htmlModels = null;
        UpdateApp.isDownload = false;
        // the update dialog shows only in the update tests
        server.data.getAsJsonObject("version").addProperty("currentVersion", "1.0.0");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Writes a private static field by reflection; the null target is how Field.set reaches a
     * static.
     */
    protected static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (the REST calls answer on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // A ten-second limit is checked after each idle, so a condition that never holds fails the
        // test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs the callbacks that network threads have already posted, so the
            // check sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // A short sleep lets the background threads make progress between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> clazz, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent);
        // setup() drives create, start, postCreate, resume and visible, so views and listeners
        // exist on return.
        return controller.setup().get();
    }

    /** The next screen of this app that the activity started, passing over the permission requests. */
    protected static Intent nextScreen(Activity activity) {
        Intent intent;
        do {
            // Each call removes one started Intent. Intents with no component, or outside
            // com.example such as permission requests, are skipped, and the result is null once
            // none remain.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().startsWith("com.example")));
        return intent;
    }

    /** The MyDialog shown last and still showing. */
    protected static MyDialog shownMyDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Scans from newest to oldest so the last shown dialog wins. Dismissed dialogs stay in the
        // shadow list and are passed over by the isShowing test.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof MyDialog && dialogs.get(i).isShowing()) {
                return (MyDialog) dialogs.get(i);
            }
        }
        return null;
    }

    protected static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }

    protected static void setOnline(boolean online, int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection; otherwise a connected network of
        // the given ConnectivityManager type is set.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Types the phone on the login screen and waits for its systems. */
    protected static void lookUp(ELoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.loginuserName)).setText(phone);
        // The label starts as 配网e+. A changed label or a shown dialog means the phone lookup has
        // answered.
        final TextView system = login.findViewById(R.id.login_systemselect);
        waitFor(() -> !"配网e+".equals(system.getText().toString()) || shownMyDialog() != null);
    }

    /** A real sign-in against the server stand-in; returns the Intent for the main screen. */
    protected static Intent signIn(String phone, String password) {
        ELoginActivity login = launch(ELoginActivity.class, new Intent());
        lookUp(login, phone);
        ((EditText) login.findViewById(R.id.loginPwd)).setText(password);
        ((CheckBox) login.findViewById(R.id.user_know)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();
        Intent[] main = new Intent[1];
        // The array lets the lambda keep the Intent it found, and waitFor polls until the login
        // has started another screen of the app.
        waitFor(() -> (main[0] = nextScreen(login)) != null);
        return main[0];
    }

    /** Text of the latest PublicFunction.getToast. */
    protected static String toastText() {
        // Null when no toast has been recorded.
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
