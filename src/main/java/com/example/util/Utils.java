/*
 * Static helpers for the app version name, null-or-empty checks, the active network type and
 * hiding the soft keyboard.
 */
package com.example.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {

    /**
     * 获取软件版本名称
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("Utils", "getVersionName NameNotFoundException:" + e.toString());
            // Returns "" instead of null when the package cannot be found.
            return "";
        }
    }

    public static boolean isEmpty(String str) {
        // Only null or zero length count as empty; a string of spaces does not.
        return str == null || str.length() == 0;
    }

    /**
     * 网络类型：0 没有网络，1 WIFI，2 移动网络
     */
    public static int getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return 0;
        }
        // Any connected type other than Wi-Fi, e.g. Ethernet, also yields 2.
        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * 关闭软键盘
     */
    public static boolean hideSoftInput(View view, int flags) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window; the result is
        // whatever the input method manager reports.
        return imm.hideSoftInputFromWindow(view.getWindowToken(), flags);
    }
}
