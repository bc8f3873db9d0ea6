/*
 * Keeps the process-wide application instance, one UpdateApp built from it that screens reach
 * through a static field, and a count of activities that have started but not yet stopped. The
 * count rises in onActivityStarted and falls in onActivityStopped, and the other lifecycle
 * callbacks do nothing.
 */
package com.example.xhdlsm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.example.util.UpdateApp;

public class MyApplication extends Application {
    private static MyApplication instance;
    public static UpdateApp updateApp;
    //前台可见的页面数，为0时APP在后台
    public static int openActivityCount = 0;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        updateApp = new UpdateApp(this);
        openActivityCount = 0;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // When one screen opens another, the new one starts before the old one stops, so
                // the count goes 1 → 2 → 1 and never passes through zero.
                openActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                openActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
