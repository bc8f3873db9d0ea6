package com.example.xhdlsm;

import android.app.Activity;

/**
 * 页面基类，标题栏由页面自己的 TitleBarView 显示
 */
public class BaseActivity extends Activity {
}
