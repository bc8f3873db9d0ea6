/*
 * Read-only holder for one system's name, user account and tas5db, all set once in the
 * constructor; queryUserSystem builds it with a null name.
 */
package com.example.model;

/**
 * 手机号对应的系统
 */
public class SystemModel {
    private String systemName;
    private String userAccount;
    private String tas5db;

    public SystemModel(String systemName, String userAccount, String tas5db) {
        this.systemName = systemName;
        this.userAccount = userAccount;
        this.tas5db = tas5db;
    }

    public String getSystemName() {
        return systemName;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getTas5db() {
        return tas5db;
    }
}
