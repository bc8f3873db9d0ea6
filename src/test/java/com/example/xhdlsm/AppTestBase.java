package com.example.xhdlsm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.stubserver.XhdlServer;
import com.example.util.OverallSituationData;
import com.example.util.PublicFunction;
import com.example.util.SharedHelper;
import com.example.util.UpdateApp;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the REST server stand-in on loopback for each test, points the app at it and clears the
 * app's static state that one test's application would otherwise leave to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected XhdlServer server;

    @Before
    public void startServer() throws Exception {
        server = new XhdlServer(XhdlServer.DATA, 0);
        OverallSituationData.ServerUrl = server.getUrl();
        setStatic(SharedHelper.class, "sharedHelper", null);
        setStatic(PublicFunction.class, "toast", null);
        OverallSituationData.Authorization = "";
        OverallSituationData.phoneNumber = "";
        OverallSituationData.ProjectDesc = "";
        OverallSituationData.UserPW = "";
        OverallSituationData.htmlModels = null;
        UpdateApp.isDownload = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (the REST calls answer on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> clazz, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent);
        return controller.setup().get();
    }

    /** Text of the latest PublicFunction.getToast. */
    protected static String toastText() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
