/*
 * Static helpers: a connectivity check, fixed-decimal number formatting, a reusable custom toast,
 * status bar height and dp-to-pixel conversions, and a formatted current timestamp. The toast
 * helper keeps one Toast and its TextView in static fields, so repeated calls update and reshow
 * the same toast rather than building a new one.
 */
package com.example.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xhdlsm.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公共方法
 */
public class PublicFunction {
    private static String TAG = "PublicFunction";


    /**
     * Created lazily by the first getToast call and reused afterwards; tv is the text view inside
     * this toast's inflated layout.
     */
    static Toast toast;
    static TextView tv;

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null context and a missing active network both yield false.
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 保留小数点后两位
     */
    public static String getMyValue(double dValue) {
        // DecimalFormat pads and rounds to exactly two places, e.g. 3.14159 gives "3.14" and 5
        // gives "5.00"; the decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("0.00");
        //返回的是String类型的
        String str = df.format(dValue);
        return str;
    }

    /**
     * 保留小数点后三位
     */
    public static String getMyValue3(double dValue) {
        DecimalFormat df = new DecimalFormat("0.000");
        //返回的是String类型的
        String str = df.format(dValue);
        return str;
    }

    /**
     * 保留小数点后两位
     */
    public static String getMyValue(String strvalue) {
        LogUtils.d(TAG, "getMyValue value:" + strvalue);
        // Strips leading zeros but always keeps the last character. So "007.5" becomes "7.5" and
        // "000" becomes "0", while "00.25" becomes ".25", which the next step turns into "0.25".
        while (strvalue.length() > 1 && strvalue.startsWith("0")) {
            strvalue = strvalue.substring(1);
        }
        if (strvalue.startsWith(".")) {
            strvalue = "0" + strvalue;
        }
        double dValue;
        try {
            dValue = Double.parseDouble(strvalue);
        } catch (Exception e) {
            // Any text that does not parse as a number, including an empty string, gives an empty
            // result instead of an exception.
            return "";
        }
        DecimalFormat df = new DecimalFormat("0.00");
        //返回的是String类型的
        String str = df.format(dValue);
        LogUtils.d(TAG, "getMyValue str:" + str);
        return str;
    }

    /**
     * 描述：吐司
     */
    public static void getToast(Context context, String s) {
        try {
            if (toast == null) {
                // Built from the application context, so the static toast and its view hold no
                // reference to the caller's context.
                toast = new Toast(context.getApplicationContext());
                View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast_layout, null);
                tv = (TextView) v.findViewById(R.id.tv_toast);
                tv.setText(s);
                toast.setView(v);
            } else {
                tv.setText(s);
            }
            // Gravity is applied on every call, so both a new and a reused toast appear centred.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            LogUtils.e(TAG, "getToast Exception:" + e.toString());
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStateHeight(Context context) {
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Tries three sources in order: the public android dimen resource, then the internal
        // R$dimen field read by reflection, then a fallback of 20dp rounded up. For example, the
        // fallback gives 40 px at density 2.0.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        //通过反射获取资源ID
        if (statusBarHeight == 0) {
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object o = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height")
                        .get(o).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (statusBarHeight == 0) {
            statusBarHeight = (int) Math.ceil(20 * context.getResources().getDisplayMetrics().density);
        }
        LogUtils.d(TAG, "getStateHeight statusBarHeight:" + statusBarHeight);
        return statusBarHeight;
    }

    public static String getDBStateHeight(Context context) {
        // Converts the pixel height back to dp, adds 10 and returns it as a float string, e.g. 72
        // px at density 3.0 gives 24 + 10 = "34.0".
        return String.valueOf(getStateHeight(context) / context.getResources().getDisplayMetrics().density
                + 10);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10dp at
        // density 2.75 is 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 描述：获取系统当前日期字符串
     */
    public static String getDate() {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. The pattern yields year, month, day, hour, minute and second, each followed by
        // a Chinese unit character.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒", Locale.getDefault());
        Date date = new Date();
        return sdf.format(date);
    }
}
