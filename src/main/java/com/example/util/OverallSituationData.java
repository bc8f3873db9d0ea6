/*
 * Static session state shared by all callers: server address, user and device data, the token, and
 * the current system (account, tas5db, systemWhich, dGStation) behind accessors. getUrl turns
 * relative paths into full server URLs.
 */
package com.example.util;

import org.json.JSONArray;

/**
 * 全局数据
 */
public class OverallSituationData {
    //服务器地址，可用 -Dxhdl.server 指定
    public static String ServerUrl = System.getProperty("xhdl.server", "http://127.0.0.1:8080");
    public static String SVGServer = "";
    public static String AppVersion = "";
    public static String AndroidVersion = "";
    public static String phoneNumber = "";
    public static String ProjectDesc = "";
    public static String UserName = "";
    public static String UserPW = "";
    /**
     * Read by HttpUtils' setHttpHeader and XHWebViewManage.setCookies; assigning it does not by
     * itself change HTTP headers.
     */
    public static String Authorization = "";
    public static String macAddressStr = "";
    public static String deviceIdentifier = "";
    public static String AORIDArray = "";
    public static String loginTime = "";
    public static boolean Linestation = false;
    public static boolean UserLoginState = false;
    public static JSONArray htmlModels;

    private static String systemAccount = "";
    private static String tasDBStr = "";
    private static int systemWhich = 0;
    private static boolean dGStation = false;

    /**
     * 拼接服务器地址
     */
    public static String getUrl(String url) {
        // Paths starting with "http" come back unchanged; otherwise ServerUrl is prepended, so
        // getUrl("/login") gives ServerUrl + "/login" and getUrl("") gives ServerUrl.
        if (url != null && url.startsWith("http")) {
            return url;
        }
        return ServerUrl + url;
    }

    public static String getSystemAccount() {
        return systemAccount;
    }

    public static void setSystemAccount(String account) {
        systemAccount = account;
    }

    public static String getTasDBStr() {
        return tasDBStr;
    }

    public static void setTasDBStr(String tas5db) {
        tasDBStr = tas5db;
    }

    public static int getSystemWhich() {
        return systemWhich;
    }

    public static void setSystemWhich(int which) {
        systemWhich = which;
    }

    //是否为Tas5系统
    public static boolean isTas5() {
        // Only systemWhich 1 counts as Tas5; the start value 0 and every other number do not.
        return systemWhich == 1;
    }

    public static boolean getDGStation() {
        return dGStation;
    }

    public static void setDGStation(boolean station) {
        dGStation = station;
    }
}
