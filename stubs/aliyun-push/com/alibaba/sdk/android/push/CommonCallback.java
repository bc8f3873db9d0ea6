/*
 * Stand-in for the Aliyun push SDK's CommonCallback (the SDK is not served by any registry
 * reached here): the answer of a push call, as the login's account binding uses it.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
