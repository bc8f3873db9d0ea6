/*
 * One system option on the login screen, with its place in the list stored as index, plus the
 * phone, project, user name and tas5db it belongs to.
 */
package com.example.xhdlsm.model;

/**
 * 登录页的系统选项
 */
public class UserSystemBean {
    private int index;
    private String phoneNumber;
    private String projectName;
    /**
     * Boxed Boolean: it stays null until setIsTas5 is called, so unboxing it before then would
     * throw.
     */
    private Boolean isTas5;
    private String userName;
    private String tas5db;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Boolean getIsTas5() {
        return isTas5;
    }

    public void setIsTas5(Boolean isTas5) {
        this.isTas5 = isTas5;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTas5db() {
        return tas5db;
    }

    public void setTas5db(String tas5db) {
        this.tas5db = tas5db;
    }
}
