/*
 * Acts as the launch screen: it records app and OS versions in shared global state, starts a chain
 * of runtime permission requests, loads the stored user from the local database, and then sends
 * the user to the main or login screen. When the launch intent carries a "jPushExtra" JSON string,
 * the tas5db and userAccount in it are compared with the stored accounts to pick the target
 * screen; otherwise the stored login flag and token decide. Permissions are asked one at a time
 * (storage, location, phone, phone state), each step started either directly when already granted
 * or from onRequestPermissionsResult by request codes 1 to 4.
 */
package com.example.xhdlsm;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.db.DBxhdlHelper;
import com.example.util.CommonUtil;
import com.example.util.HttpUtils.APPRestClient;
import com.example.util.HttpUtils.APPRestClientLong;
import com.example.util.LogUtils;
import com.example.util.OverallSituationData;
import com.example.util.PublicFunction;
import com.example.util.SharedHelper;
import com.example.util.Utils;
import com.example.views.DialogListener;
import com.example.views.MyDialog;
import com.example.xhdlsm.model.UserLoginMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the enter button and the cancel text view registered in onCreate.
 */
public class SplashActivity extends Activity implements View.OnClickListener {

    public static final String TAG = "SplashActivity";
    private DBxhdlHelper dBxhdlHelper;
    /**
     * Raw notification JSON, kept so enterLoginActivity and enterMainActivity can pass it on
     * unchanged under the same extra key.
     */
    private String jPushExtra;
    private SharedHelper sh;
    /**
     * Stays empty if the package lookup in onCreate fails, and in that case the empty value is
     * what gets saved under "spalsLogo".
     */
    String  versionName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Global version fields are set first so later code in this launch can read them.
        OverallSituationData.AppVersion = Utils.getVersionName(getApplicationContext());
        OverallSituationData.AndroidVersion = Build.VERSION.RELEASE;
        // 依次申请存储、定位、电话、手机状态权限
        checkPermissionSTORAGE();

        sh = SharedHelper.getInstance(this);
        // The stored value is only logged here; nothing in this class branches on it.
        String strkey = sh.readPS("spalsLogo");
        // 获取软件版本号
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
             versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG,"onCreate() NameNotFoundException : "+e.toString());
        }
        LogUtils.d(TAG, "onCreate strkey:-" + strkey +"- versionName:-"+versionName+"-");
        TextView tv_login_text = (TextView) findViewById(R.id.tv_login_text);
        TextView tv_login_cancel = (TextView) findViewById(R.id.tv_login_cancel);
        tv_login_cancel.setOnClickListener(this);
        tv_login_text.setVisibility(View.GONE);
        tv_login_cancel.setVisibility(View.GONE);

        // A missing "ISLOGIN" key counts as not logged in.
        boolean islogin = SharedHelper.getInstance().readBooleanPS("ISLOGIN", false);
        Button btn_enter = (Button) findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(this);

        // The helper must exist before the user query below and before the notification helpers,
        // which all read through it.
        dBxhdlHelper = new DBxhdlHelper(this);
        // 获取登录用户账号密码
        List<String> descMessage = dBxhdlHelper.queryUserDescMessage();
        // Index 4 is the highest one read, so at least five rows are needed; with a shorter list,
        // for example an empty one when no user is stored, the global user fields keep whatever
        // values they already held.
        if (descMessage.size()>4){
            OverallSituationData.phoneNumber = descMessage.get(1);
            OverallSituationData.ProjectDesc = descMessage.get(2);
            OverallSituationData.UserName = descMessage.get(4);
            OverallSituationData.UserPW = descMessage.get(3);
        }

        Intent intent = getIntent();
        // The token is read before either routing branch, so the global Authorization value is set
        // whether or not the launch came from a notification.
        OverallSituationData.Authorization = SharedHelper.getInstance().readPS("token");

        APPRestClient.setHttpHeader();
        APPRestClientLong.setHttpHeader();
        // Only a launch whose intent carries a non-null "jPushExtra" string takes the notification
        // path; every other launch uses the login-flag check below.
        if (intent != null && intent.getStringExtra("jPushExtra") != null) {
            Log.e(TAG, intent.getStringExtra("jPushExtra"));
            jPushExtra = intent.getStringExtra("jPushExtra");
            dBxhdlHelper = new DBxhdlHelper(this);
            try {
                // If the string is not valid JSON or lacks any of the three keys, a JSONException
                // skips all routing, and the activity stays on the splash screen.
                JSONObject jsonObject = new JSONObject(jPushExtra);
                String tas5db = jsonObject.getString("tas5db");
                String userAccount = jsonObject.getString("userAccount");
                String noticeType = jsonObject.getString("noticeType");
                LogUtils.e("MyMessage",jsonObject.toString());

                // Routing table: the current account goes through changeCountLogin with openMain
                // true. A known but non-current account opens login directly when
                // openActivityCount > 0, and otherwise goes through changeCountLogin with openMain
                // false, which also ends at login. An unknown account opens login in both cases.
                if (isCurrentLoginSystem(tas5db, userAccount)) {
                    //是否为当前登录的账号
                    LogUtils.e("MyMessage","1");
                    changeCountLogin(SplashActivity.this, tas5db, userAccount, true, noticeType);
                } else {
                    if (hasLoginSystem(tas5db, userAccount)) {
                        //存在上次登录账号但不是当前展示账号
                        if (MyApplication.openActivityCount > 0) {
                            //点击推送时APP在闪屏页面之后
                            LogUtils.e("MyMessage","2");
                            enterLoginActivity(SplashActivity.this, false, tas5db, userAccount,noticeType);
                        } else {
                            LogUtils.e("MyMessage","3");
                            changeCountLogin(SplashActivity.this, tas5db, userAccount, false, noticeType);
                        }
                    } else {
                        //之前从没登录过,提示用户登录该账号
                        if (MyApplication.openActivityCount > 0) {
                            LogUtils.e("MyMessage","4");
                            //点击推送时APP在闪屏页面之后
                            enterLoginActivity(SplashActivity.this, false, tas5db, userAccount,noticeType);
                        } else {
                            LogUtils.e("MyMessage","5");
                            enterLoginActivity(SplashActivity.this, false, tas5db, userAccount,noticeType);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }  else {
            // The main screen needs both the stored login flag and a non-empty token; if either is
            // missing, the user is sent to the login screen.
            if (islogin && !Utils.isEmpty(OverallSituationData.Authorization)) {
                initParam();

            } else {
                // 跳到登录页面
                startActivityClass(ELoginActivity.class, false);
                // 记录当前登录所使用的版本号
                sh.savePS("spalsLogo", versionName);
            }
        }
    }

    /**
     * The current account is taken from entries 13 (tas5db) and 12 (account) of the stored user
     * list. A null list, or one with 13 or fewer entries, such as a size of 13 where index 13 does
     * not exist, yields false before any index is read.
     */
    private boolean isCurrentLoginSystem(String tas5db, String userAccount) {
        boolean isCurrentSystem = false;
        List<String> stringList = dBxhdlHelper.queryUserDescMessage();
        if (stringList == null || stringList.size() <= 13) {
            return false;
        }
        String currentTas5db = dBxhdlHelper.queryUserDescMessage().get(13);
        String currentUserAccount = dBxhdlHelper.queryUserDescMessage().get(12);
        if (TextUtils.equals(tas5db, currentTas5db) && TextUtils.equals(userAccount, currentUserAccount)) {
            isCurrentSystem = true;
        }
        LogUtils.d(TAG, "isCurrentSystem = " + isCurrentSystem);

        return isCurrentSystem;
    }

    /**
     * Returns without navigating when no stored login exists for this tas5db and account. When
     * offline, it shows a toast and opens login. When online, openMain picks between the main and
     * login screens. noticeType is only passed through.
     */
    private void changeCountLogin(Context context, String tas5db, String userAccount, boolean openMain, final String noticeType) {
        UserLoginMessage userLoginMessage = getUserLoginMessage(tas5db, userAccount);
        if (userLoginMessage == null) {
            return;
        }
        Log.e(TAG, userLoginMessage.toString());
        //此处需要判断网络状态，断网的情况直接跳转登录界面，错误提示按登录网络异常处理。
        if (!PublicFunction.isNetworkConnected(context)) {
            //网络异常
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PublicFunction.getToast(SplashActivity.this, "网络异常,请检查网络");
                }
            });

            enterLoginActivity(context, false, tas5db, userAccount,noticeType);

        } else {
            //网络良好时处理业务逻辑
            if (openMain) {
                enterMainActivity(context, false, tas5db, userAccount,noticeType);
            } else {
                enterLoginActivity(context, false, tas5db, userAccount,noticeType);
            }
        }
    }


    /**
     * The project name is looked up from the database and sent with the account pair and the raw
     * notification JSON. NEW_TASK together with CLEAR_TASK empties the existing task so that login
     * becomes its only activity, and finish() then closes the splash screen.
     */
    private void enterLoginActivity(Context context, boolean hasLoginSystem, String tas5db, String userAccount, String noticeType) {
        Intent intent = new Intent(this, ELoginActivity.class);
        String userLoginMessage = getUserAllSystemMessage(tas5db, userAccount);
        LogUtils.e("userLoginMessage", userLoginMessage);
        intent.putExtra("projectName", userLoginMessage);
        intent.putExtra("hasLoginSystem", hasLoginSystem);
        intent.putExtra("thirdPushPopupActivity", true);
        intent.putExtra("tas5db", tas5db);
        intent.putExtra("userAccount", userAccount);
        intent.putExtra("jPushExtra", jPushExtra);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        finish();
    }

    /**
     * Mirrors enterLoginActivity with the same extras and flags, but opens the main entrance
     * screen instead.
     */
    private void enterMainActivity(Context context, boolean hasLoginSystem, String tas5db, String userAccount, String noticeType) {
        Intent intent = new Intent(this, NewMainEntranceActivity.class);
        String userLoginMessage = getUserAllSystemMessage(tas5db, userAccount);
        LogUtils.e("userLoginMessage", userLoginMessage);
        intent.putExtra("projectName", userLoginMessage);
        intent.putExtra("hasLoginSystem", hasLoginSystem);
        intent.putExtra("thirdPushPopupActivity", true);
        intent.putExtra("tas5db", tas5db);
        intent.putExtra("userAccount", userAccount);
        intent.putExtra("jPushExtra", jPushExtra);
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        finish();
    }

    //根据 tas5db和UserAccount获取当前的人员及项目名称
    private String getUserAllSystemMessage(String tas5db, String userAccount) {
        return dBxhdlHelper.queryProjectName(tas5db, userAccount);
    }

    //根据 tas5db和UserAccount获取登录信息
    private UserLoginMessage getUserLoginMessage(String tas5db, String userAccount) {
        return dBxhdlHelper.queryUserLoginMessage(tas5db, userAccount);
    }

    //查询 tas5db和UserAccount 是否有登录过当前系统
    private boolean hasLoginSystem(String tas5db, String userAccount) {
        // Uses the same lookup as changeCountLogin, so a true result here means changeCountLogin
        // will find a record and go on past its null check.
        return dBxhdlHelper.queryUserLoginMessage(tas5db, userAccount) != null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Saves the version first, then reaches the main screen through initParam, which saves
            // it again.
            case R.id.btn_enter:
                sh.savePS("spalsLogo", versionName);
                initParam();
                break;
            case R.id.tv_login_cancel:
                // 跳到主页面
                Intent intent = new Intent(this, NewMainEntranceActivity.class);
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
    }

    /**
     * Reads the token again and sets both HTTP headers before leaving, so a later login or token
     * change is picked up on this path too. The "accessType" value is set as the statistics user
     * id.
     */
    private void initParam() {
        OverallSituationData.Authorization = SharedHelper.getInstance().readPS("token");
        StatService.setUserId(SplashActivity.this, SharedHelper.getInstance().readPS("accessType"));
        APPRestClient.setHttpHeader();
        APPRestClientLong.setHttpHeader();

        // 跳到主页面，关闭闪屏
        startActivityClass(NewMainEntranceActivity.class, true);
        // Still runs after startActivityClass, because finish() does not stop the rest of this
        // method.
        sh.savePS("spalsLogo", versionName);
    }

    /**
     * android 6.0 SDK获取权限
     */
    private void checkPermissionSTORAGE() {
        // 验证是否许可权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // 如果用户之前拒绝过此权限，再提示一次准备授权相关权限
                Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            // Request code 1 routes the answer to the storage branch of
            // onRequestPermissionsResult, which goes on to location once storage is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // 如果已经授权则继续检查定位权限
            LogUtils.e(TAG, "checkPermissionSTORAGE: 已经授权！");
            // Storage is already granted, so the chain moves to location without waiting for a
            // callback.
            checkPermissionLOCATION();
        }
    }

    /**
     * android 6.0 SDK获取权限
     */
    private void checkPermissionLOCATION() {
        // 验证是否许可权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // 如果用户之前拒绝过此权限，再提示一次准备授权相关权限
                Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            // Request code 2 routes the answer to the location branches of
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
        } else {
            // 如果已经授权则继续检查电话权限
            LogUtils.e(TAG, "checkPermissionLOCATION: 已经授权！");
            // The phone step only runs on API 23+ and while macAddressStr is empty; otherwise the
            // chain stops here, and neither phone nor phone-state permission is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&TextUtils.isEmpty(OverallSituationData.macAddressStr)) {
                checkPermissionPhone();
            }
        }
    }

    /**
     * android 6.0 SDK获取权限
     */
    private void checkPermissionPhone() {
        // 验证是否许可权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                // 如果用户之前拒绝过此权限，再提示一次准备授权相关权限
                Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            // Request code 3 routes the answer to the phone branches of
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 3);
        } else {
            // 如果已经授权则继续检查手机状态权限
            LogUtils.e(TAG, "checkPermissionSTORAGE: 已经授权！");
            // Already granted, so the chain moves on to the phone-state check.
            checkPermissionState();

        }
    }

    /**
     * android 6.0 SDK获取权限
     */
    private void checkPermissionState() {
        // 验证是否许可权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                // 如果用户之前拒绝过此权限，再提示一次准备授权相关权限
                Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            // Request code 4 routes the answer to the final branch, which is the only place
            // macAddressStr gets filled; when the permission is already granted, this method only
            // logs.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 4);
        } else {
            LogUtils.e(TAG, "checkPermissionState: 已经授权！");
        }
    }

    /**
     * android 6.0 SDK获取权限回调接口
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each branch checks the permission again instead of reading grantResults. Denying storage
        // or location shows a dialog that cannot be dismissed, offering either a retry or exiting
        // the app. Denying phone or phone state shows a retry or cancel dialog, but only while
        // macAddressStr is empty.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 with storage still denied: the retry button calls checkPermissionSTORAGE again,
        // which asks anew.
        if (requestCode == 1 && (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            final MyDialog.Builder builder = new MyDialog.Builder(this);
            builder.setTitle("警告");
            builder.setMessage("存储权限为必须权限，若不开启则程序无法继续使用。");
            builder.setPositiveButton("开启", new DialogListener() {

                @Override
                public void onClick(DialogInterface dialog, String value) {

                    checkPermissionSTORAGE();
                    dialog.dismiss();
                }
            }).setNegativeButton("退出", new DialogListener() {

                @Override
                public void onClick(DialogInterface dialog, String value) {
                    exit();
                    dialog.dismiss();
                }
            });

            // setCancelable(false) means the user must pick one of the two buttons, and
            // isFinishing() stops the dialog from being shown on a closing activity.
            Dialog dialog = builder.createTwoButtonDialog(false);
            dialog.setCancelable(false);
            if (!isFinishing())
                dialog.show();
        } else if (requestCode == 1) {
            // After storage is granted, the chain continues with location on API 23+.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermissionLOCATION();
            }
        } else if (requestCode == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            final MyDialog.Builder builder = new MyDialog.Builder(this);
            builder.setTitle("警告");
            builder.setMessage("定位权限为必须权限，若不开启则程序无法继续使用。");
            builder.setPositiveButton("开启", new DialogListener() {

                @Override
                public void onClick(DialogInterface dialog, String value) {
                    checkPermissionLOCATION();
                    dialog.dismiss();
                }
            }).setNegativeButton("退出", new DialogListener() {

                @Override
                public void onClick(DialogInterface dialog, String value) {
                    exit();
                    dialog.dismiss();
                }
            });

            Dialog dialog = builder.createTwoButtonDialog(false);
            dialog.setCancelable(false);
            if (!isFinishing())
                dialog.show();
        } else if (requestCode == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissionPhone();
        } else if (requestCode == 3 &&
                TextUtils.isEmpty(OverallSituationData.macAddressStr) &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
            // If phone is denied but macAddressStr is already set, this branch is skipped and the
            // next one calls checkPermissionState, so the chain goes on.
            final MyDialog.Builder builder = new MyDialog.Builder(this);
            builder.setTitle("警告");
            builder.setMessage("电话权限若不开启，会影响部分功能模块的正常运行。");
            builder.setPositiveButton("开启", new DialogListener() {

                @Override
                public void onClick(DialogInterface dialog, String value) {
                    checkPermissionPhone();
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogListener() {

                @Override
                public void onClick(DialogInterface dialog, String value) {
                    dialog.dismiss();
                }
            });

            Dialog dialog = builder.createTwoButtonDialog(false);
            dialog.setCancelable(false);
            if (!isFinishing())
                dialog.show();
        } else if (requestCode == 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Phone is granted, or denied with an address already stored, so the chain goes on to
            // phone state.
            checkPermissionState();
        } else if (requestCode == 4) {

            // The dialog only appears when no address is stored and the permission is still
            // denied.
            if (TextUtils.isEmpty(OverallSituationData.macAddressStr) &&
                    (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
                final MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setTitle("警告");
                builder.setMessage("获取手机状态权限若不开启，会影响部分功能模块的正常运行。");
                builder.setPositiveButton("开启", new DialogListener() {

                    @Override
                    public void onClick(DialogInterface dialog, String value) {
                        checkPermissionState();
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogListener() {

                    @Override
                    public void onClick(DialogInterface dialog, String value) {
                        dialog.dismiss();
                    }
                });
                Dialog dialog = builder.createTwoButtonDialog(false);
                dialog.setCancelable(false);
                if (!isFinishing()) {
                    dialog.show();
                }
            }else{
                // Reached when phone state is granted or an address is already stored; the device
                // id then replaces macAddressStr.
                OverallSituationData.macAddressStr = CommonUtil.getDeviceId(this);
                LogUtils.d(TAG, "macAddressStr:" + OverallSituationData.macAddressStr);
            }

        }
    }

    /**
     * 退出（关闭）应用程序
     */
    private void exit() {
        // Brings up the home screen first, then ends the whole process.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        System.exit(0);
    }

    /**
     * Opens the target screen, and when sleep is true waits 500 ms on the calling thread before
     * finish() closes the splash screen.
     */
    private void startActivityClass(Class<?> clazz, boolean sleep) {
        startActivity(new Intent(SplashActivity.this, clazz));

        if (sleep)
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }

        finish();
    }

}
