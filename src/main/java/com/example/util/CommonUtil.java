/*
 * Returns the device's ANDROID_ID from Settings.Secure, used as its identifier.
 */
package com.example.util;

import android.content.Context;
import android.provider.Settings;

public class CommonUtil {

    /**
     * 设备唯一标识
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
