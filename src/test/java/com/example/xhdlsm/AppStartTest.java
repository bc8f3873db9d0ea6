package com.example.xhdlsm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher from the manifest opens, and with nothing saved it leads to login.
 * The README's start command runs this test.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherShowsSplashThenLogin() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.xhdlsm");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = launch(launcher, launch);
        Intent next = nextScreen(splash);
        System.out.println("screen: " + splash.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());

        assertEquals(SplashActivity.class, launcher);
        assertEquals(ELoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
