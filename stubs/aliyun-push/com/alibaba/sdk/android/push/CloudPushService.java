/*
 * Stand-in for the Aliyun push SDK's CloudPushService: it reaches no push server. bindAccount
 * records the account this device is bound to and answers through the callback.
 */
package com.alibaba.sdk.android.push;

public class CloudPushService {
    private String account;

    public void bindAccount(String account, CommonCallback callback) {
        if (account == null || account.isEmpty()) {
            callback.onFailed("-1", "account is empty");
            return;
        }
        this.account = account;
        callback.onSuccess(account);
    }

    /** The account bound last, or null. */
    public String getAccount() {
        return account;
    }
}
