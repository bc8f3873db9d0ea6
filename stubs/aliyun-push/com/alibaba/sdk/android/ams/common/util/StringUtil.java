/*
 * Stand-in for the Aliyun push SDK's StringUtil: the one string check the app calls.
 */
package com.alibaba.sdk.android.ams.common.util;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
