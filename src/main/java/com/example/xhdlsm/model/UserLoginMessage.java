/*
 * Plain holder for one saved login row, read and written only through its getters and setters.
 * DBxhdlHelper takes it to insert a row and returns it from queryUserLoginMessage. The numeric
 * flags default to 0 and the strings default to null until they are set.
 */
package com.example.xhdlsm.model;

/**
 * 本地保存的登录信息
 */
public class UserLoginMessage {
    /**
     * The phone number followed directly by the project name, e.g. "13800000001杭州配网". This is the
     * key DBxhdlHelperTest passes to judgeUserMessage and deleteUserMessage.
     */
    private String phoneAndProject;
    private String phoneNumber;
    private String projectName;
    private String userPW;
    private String userName;
    private String aORIDArray;
    private int kvLine;
    private int dGStation;
    private String loginTime;
    private int userLoginState;
    /**
     * Kept as an int here, while UserSystemBean holds the same flag as a Boolean.
     */
    private int isTas5;
    private String account;
    /**
     * Together with account, this picks the row in queryUserLoginMessage(tas5db, account). The
     * same tas5db with another account gives null.
     */
    private String tas5db;

    public String getPhoneAndProject() {
        return phoneAndProject;
    }

    public void setPhoneAndProject(String phoneAndProject) {
        this.phoneAndProject = phoneAndProject;
    }

    public String getPhoneNumber() {
        return phoneNumber;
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

    public String getUserPW() {
        return userPW;
    }

    public void setUserPW(String userPW) {
        this.userPW = userPW;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getaORIDArray() {
        return aORIDArray;
    }

    public void setaORIDArray(String aORIDArray) {
        this.aORIDArray = aORIDArray;
    }

    public int getKvLine() {
        return kvLine;
    }

    public void setKvLine(int kvLine) {
        this.kvLine = kvLine;
    }

    public int getdGStation() {
        return dGStation;
    }

    public void setdGStation(int dGStation) {
        this.dGStation = dGStation;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public int getUserLoginState() {
        return userLoginState;
    }

    public void setUserLoginState(int userLoginState) {
        this.userLoginState = userLoginState;
    }

    public int getIsTas5() {
        return isTas5;
    }

    public void setIsTas5(int isTas5) {
        this.isTas5 = isTas5;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTas5db() {
        return tas5db;
    }

    public void setTas5db(String tas5db) {
        this.tas5db = tas5db;
    }
}
