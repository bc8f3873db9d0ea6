/*
 * Runs the login screen: the user enters an 11-digit phone number, picks one of the systems the
 * server lists for that number, and enters a password, which is posted to the login endpoint as an
 * MD5 digest. On success the returned token and user fields go into the static
 * OverallSituationData and SharedHelper, the login is cached in the local database, the phone is
 * bound as the push account, and the main entrance screen opens. onCreate must restore cached data
 * into OverallSituationData before initView copies it into the fields. Typing the phone number
 * fills userSystemList through getUserSystem and initProjectData, and pickerSelect is the shared
 * index into that list which the picker, login and forgot-password handlers all read.
 */
package com.example.xhdlsm;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.mobstat.StatService;
import com.example.db.DBxhdlHelper;
import com.example.model.SystemModel;
import com.example.util.Coder;
import com.example.util.CommonUtil;
import com.example.util.HttpUtils.APPResponseHandler;
import com.example.util.HttpUtils.APPRestClient;
import com.example.util.HttpUtils.APPRestClientLong;
import com.example.util.LogUtils;
import com.example.util.MyMD5;
import com.example.util.OverallSituationData;
import com.example.util.PublicFunction;
import com.example.util.SharedHelper;
import com.example.util.Utils;
import com.example.views.DialogListener;
import com.example.views.MyDialog;
import com.example.views.MyProgressBar;
import com.example.xhdlsm.model.CheckData;
import com.example.xhdlsm.model.SystemInfo;
import com.example.xhdlsm.model.UserLoginMessage;
import com.example.xhdlsm.model.UserSystemBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick dispatches every clickable view by id, and onEditorAction only reacts to the
 * keyboard's Done action.
 */
public class ELoginActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener {
    private String TAG = "ELoginActivity";
    /**
     * Created lazily by progressDialog; dismissDialog and the 30-second timer thread set it back
     * to null so the next call builds a fresh dialog.
     */
    MyProgressBar loadProgress; //登录时请求进度条
    private EditText usePhoneET;//电话号码输入框
    private EditText userPWET;  //密码输入框
    private TextView loginSystemSelect; //工程选择
    private LinearLayout loginButton; //登录按钮
    private ImageView pwdImageView;
    private Dialog m_pDialog;
    private DBxhdlHelper dBxhdlHelper;
    private Context context;
    /**
     * Read by both the password TextWatcher and the eye-icon click, so typing keeps whichever
     * visibility the user last chose.
     */
    private boolean isHidePwd = true; //是否隐藏密码
    /**
     * Holds the phone text last read by the watcher or a click handler; saveUserAllSystem uses it
     * as the prefix of its database keys.
     */
    private String userPhoneStr = "";
    /**
     * Time of the previous Back press for the double-press exit in onKeyDown; starting at 0 makes
     * the first press always fall outside the 2000 ms window.
     */
    private long firstTime;
    private TextView tv_err;
    /**
     * Its checked state is restored from, and saved to, the PRIVACY_POLICY preference.
     */
    public CheckBox user_know;//勾选用户隐私政策

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideBottomUIMenu();

        this.setContentView(R.layout.activity_user_elogin);
        context = this;
        dBxhdlHelper = new DBxhdlHelper(this);
        // Loads the system row stored under an empty key so the account and tas db are set before
        // any intent data is read.
        SystemModel systemModel = dBxhdlHelper.queryUserSystem("");
        if (systemModel != null) {
            OverallSituationData.setSystemAccount(systemModel.getUserAccount());
            OverallSituationData.setTasDBStr(systemModel.getTas5db());
        }

        // Storage permission is only requested on API 22 and above; the location request is
        // chained from inside that check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            this.checkPermissionSTORAGE();
        }

        // When the caller reports an already logged-in system, the cached row for its tas5db and
        // account fills the login fields.
        boolean hasLoginSystem = getIntent().getBooleanExtra("hasLoginSystem", false); //是否存在登录过的系统
        thirdPushPopupActivity = getIntent().getBooleanExtra("thirdPushPopupActivity", false);
        jPushExtra = getIntent().getStringExtra("jPushExtra");
        if (hasLoginSystem) {
            String tas5db = getIntent().getStringExtra("tas5db");
            String userAccount = getIntent().getStringExtra("userAccount");
            jpushTas5DB = tas5db;
            initLoginParams(tas5db, userAccount);
        } else {
            List<String> userDescList = dBxhdlHelper.queryUserDescMessage();
            // The size check guards the reads of entries 12 and 13, which hold the system account
            // and tas db.
            if (userDescList != null && userDescList.size() > 13) {
                OverallSituationData.setSystemAccount(userDescList.get(12));
                OverallSituationData.setTasDBStr(userDescList.get(13));
            }
            // Launch from a push notification: the system and project named in the intent become
            // the ones to preselect.
            if (thirdPushPopupActivity) {
                String tas5db = getIntent().getStringExtra("tas5db");
                String userAccount = getIntent().getStringExtra("userAccount");
                thirdProjectName = getIntent().getStringExtra("projectName");
                loginSystemTas5DB = tas5db;
                jpushTas5DB = tas5db;
                UserLoginMessage userLoginMessage = dBxhdlHelper.queryUserLoginMessage(tas5db, userAccount);
                // With no cached row for that system, phone and password fall back to entries 1
                // and 3 of the description list, guarded by the size check.
                if (userLoginMessage == null && userDescList != null && userDescList.size() > 3) {
                    OverallSituationData.phoneNumber = userDescList.get(1);
                    OverallSituationData.UserPW = userDescList.get(3);
                    dBxhdlHelper.queryUserAllSystem(OverallSituationData.phoneNumber);
                } else if (userLoginMessage != null) {
                    initLoginParams(tas5db, userAccount);
                }
            }
        }

        MyApplication.updateApp.CheckVersionStart(this);
        // initView copies values from OverallSituationData into the fields, so it must run after
        // the restore steps above.
        initView();
        userDataInit();

        MyMD5 myMD5 = new MyMD5();
        String mm = myMD5.GetMD5Code("Xh123456");
        LogUtils.d(TAG, "mm:" + mm);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two Back presses within 2000 ms exit: a press at 10000 ms stores firstTime, a press
            // at 11500 ms gives 1500 and exits, and one at 12500 ms gives 2500, shows the toast
            // again and restarts the window.
            if (System.currentTimeMillis() - firstTime < 2000L) {
                finish();
                try {
                    // Finishes and removes every task of this app from recents before the process
                    // is killed.
                    ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                    // 获取当前使用本应用的任务列表
                    List<ActivityManager.AppTask> appTasks = mActivityManager.getAppTasks();
                    // 遍历所有属于本应用的任务并将其全部结束
                    for (ActivityManager.AppTask appTask : appTasks) {
                        // 结束任务及所属Activity，并从最近任务列表中移除
                        appTask.finishAndRemoveTask();
                    }
                } catch (SecurityException e) {
                    // getAppTasks方法有可能抛出安全异常
                    Log.i("Exception-Security", e.getMessage());
                }
                System.exit(0);
            } else {
                PublicFunction.getToast(this, "再按一次返回键退出应用");
                firstTime = System.currentTimeMillis();
            }
            // Consuming Back keeps the default handler from closing the screen on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Re-applied on resume, after the keyboard's Done action and after the picker opens, since the
     * system bars can reappear at those points.
     */
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // On API 19 and above the immersive flag keeps the bars hidden until the user swipes;
            // the older path hides only the navigation bar.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } else {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideBottomUIMenu();
        }
        // Returning false leaves the Done action unconsumed, so the editor's default handling
        // still runs.
        return false;
    }

    /**
     * Copies the cached login row for this tas5db and account into OverallSituationData; the row
     * must exist, which the push path in onCreate checks first.
     */
    private void initLoginParams(String tas5db, String userAccount) {
        LogUtils.d(TAG, "initLoginParams()");
        UserLoginMessage userMessage = dBxhdlHelper.queryUserLoginMessage(tas5db, userAccount);
        OverallSituationData.phoneNumber = userMessage.getPhoneNumber();
        OverallSituationData.ProjectDesc = userMessage.getProjectName();
        OverallSituationData.UserPW = userMessage.getUserPW();
        OverallSituationData.UserName = userMessage.getUserName();
        OverallSituationData.AORIDArray = userMessage.getaORIDArray();
        int kvLine = userMessage.getKvLine();
        // Integer flags are stored as 1 for true; any other value reads as false, matching the 1/0
        // written by loginUserData.
        OverallSituationData.Linestation = kvLine == 1;
        int dgStation = userMessage.getdGStation();
        OverallSituationData.setDGStation(dgStation == 1);
        OverallSituationData.loginTime = userMessage.getLoginTime();
        int state = userMessage.getUserLoginState();
        OverallSituationData.UserLoginState = state == 1;
        OverallSituationData.setTasDBStr(userMessage.getTas5db());
        // The tas db from the login row is replaced by the system row's values when that row
        // exists.
        SystemModel systemModel = dBxhdlHelper.queryUserSystem(tas5db);
        if (systemModel != null) {
            OverallSituationData.setSystemAccount(systemModel.getUserAccount());
            OverallSituationData.setTasDBStr(systemModel.getTas5db());
        }
    }

    private void initView() {
        loginSystemSelect = findViewById(R.id.login_systemselect);
        // A restored project description is shown right away, and its tas db is remembered so
        // initProjectData can preselect the same system.
        if (!Utils.isEmpty(OverallSituationData.ProjectDesc)) {
            loginSystemSelect.setText(OverallSituationData.ProjectDesc);
            loginSystemTas5DB = OverallSituationData.getTasDBStr();
        }
        usePhoneET = findViewById(R.id.loginuserName);
        usePhoneET.setOnEditorActionListener(this);
        // The cached phone is set before the watcher is added below, so restoring it does not
        // trigger a fetch with the picker; onResume fetches silently instead.
        usePhoneET.setText(OverallSituationData.phoneNumber);
        tv_err = findViewById(R.id.tv_err);
        userPWET = findViewById(R.id.loginPwd);
        // Long press is disabled so the copy/paste menu cannot be opened on the password field.
        userPWET.setLongClickable(false);
        loginButton = findViewById(R.id.login_button);
        usePhoneET.addTextChangedListener(textWatcher);
        pwdImageView = findViewById(R.id.pwimageView);
        TextView forgetPassWordTV = (TextView) findViewById(R.id.tv_forget_password);

        OverallSituationData.AppVersion = Utils.getVersionName(getApplicationContext());
        OverallSituationData.AndroidVersion = Build.VERSION.RELEASE;
        loginSystemSelect.setOnClickListener(this);
        ImageView ivClean = findViewById(R.id.iv_clean_phone);
        user_know = findViewById(R.id.user_know);
        LinearLayout ll_privacy = findViewById(R.id.ll_privacy);
        boolean userPriva = SharedHelper.getInstance(this).readBooleanPS("PRIVACY_POLICY");
        user_know.setChecked(userPriva);
        ll_privacy.setOnClickListener(this);
        usePhoneET.setOnClickListener(this);
        pwdImageView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPassWordTV.setOnClickListener(this);
        ivClean.setOnClickListener(this);

        // Keeps the eye icon in step with the password: an empty field hides the icon and makes it
        // unclickable, otherwise the icon and the mask follow isHidePwd.
        userPWET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Utils.isEmpty(userPWET.getText().toString())) {
                    pwdImageView.setImageDrawable(getResources().getDrawable(R.drawable.empty, null));
                    pwdImageView.setClickable(false);
                } else {
                    pwdImageView.setClickable(true);
                    if (isHidePwd) {
                        pwdImageView.setImageDrawable(getResources().getDrawable(R.drawable.hidden, null));
                        userPWET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        // Changing the transformation method moves the cursor, so it is put back
                        // at the end of the text.
                        userPWET.setSelection(s.toString().length());
                    } else {
                        pwdImageView.setImageDrawable(getResources().getDrawable(R.drawable.display, null));
                        userPWET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        userPWET.setSelection(s.toString().length());
                    }
                }
            }
        });
        // Set after the watcher is added so a cached password immediately shows the eye icon.
        userPWET.setText(OverallSituationData.UserPW);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideBottomUIMenu();
        // Exactly 11 digits fetch the system list without opening the picker; fewer digits reset
        // the label to the placeholder; more than 11 leave the label unchanged.
        if (usePhoneET.getText().toString().length() == 11)
            getUserSystem(usePhoneET.getText().toString(), false);
        else if (usePhoneET.getText().toString().length() < 11) {
            loginSystemSelect.setText("配网e+");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the user to the home screen, then ends the process.
     */
    private void exit() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        System.exit(0);
    }

    /**
     * Forwarded to the main entrance only when the system logged into matches jpushTas5DB.
     */
    private String jPushExtra;
    /**
     * Tas db of the previously used system, matched against the server list to choose the default
     * entry.
     */
    private String loginSystemTas5DB;
    private boolean thirdPushPopupActivity; //第三方推送命名转自工程
    /**
     * Project name from a push launch; when present in the server list it overrides any other
     * preselection.
     */
    private String thirdProjectName;
    private boolean isPickerShow = false;
    /**
     * Index into userSystemList; initProjectData resets it and sets the default, and the picker's
     * confirm button overwrites it.
     */
    private int pickerSelect = 0; //工程选择界面

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button: {
                LogUtils.d(TAG, "login_button");
                //登录按钮
                userPhoneStr = usePhoneET.getText().toString();
                String systemStr = loginSystemSelect.getText().toString(); //登录的系统
                String pwdStr = userPWET.getText().toString();
                // Consent is checked before anything else, so nothing is saved or sent without the
                // box ticked.
                if (!user_know.isChecked()) {
                    PublicFunction.getToast(ELoginActivity.this, "请阅读并同意用户协议隐私政策！");
                    return;
                }
                SharedHelper.getInstance(ELoginActivity.this).savePS("PRIVACY_POLICY", user_know.isChecked());
                // Only too-short numbers are rejected here; the watcher and the picker click deal
                // with numbers longer than 11 digits.
                if (userPhoneStr.length() < 11) {
                    confirmDialog("请输入11位的手机号码");
                    return;
                } else if (TextUtils.isEmpty(systemStr) || systemStr.equals("配网e+")) {
                    PublicFunction.getToast(ELoginActivity.this, "未能获取权限信息");
                    return;
                } else if (TextUtils.isEmpty(pwdStr)) {
                    PublicFunction.getToast(ELoginActivity.this, "密码不能为空");
                    // The empty-password toast is shown once now and again after 500 ms, posted
                    // back to the UI thread from a background thread.
                    try {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                } catch (Exception e) {
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            PublicFunction.getToast(ELoginActivity.this, "密码不能为空");
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                        }).start();
                    } catch (Exception e) {
                    }
                    return;
                }
                if (!PublicFunction.isNetworkConnected(ELoginActivity.this)) {
                    PublicFunction.getToast(ELoginActivity.this, "网络连接异常,请检查");
                    return;
                }
                // A null bean (no list entry at pickerSelect) falls back to the account and tas db
                // already held in OverallSituationData.
                UserSystemBean bean = getUserSystemBean(pickerSelect);
                String tas5db = bean == null ? OverallSituationData.getTasDBStr() : bean.getTas5db(); //导入Tas5文件地址
                String account = bean == null ? OverallSituationData.getSystemAccount() : bean.getUserName();
                OverallSituationData.setSystemWhich(1);
                OverallSituationData.setSystemAccount(account);
                OverallSituationData.setTasDBStr(tas5db);
                // The endsWith check appends the server path only once, even across repeated login
                // attempts.
                if (!OverallSituationData.SVGServer.endsWith("XHMonitoringServer/")) {
                    OverallSituationData.SVGServer = OverallSituationData.SVGServer + "XHMonitoringServer/";
                }
                progressDialog("正在验证用户信息");
                String macAddress = CommonUtil.getDeviceId(context);
                OverallSituationData.phoneNumber = userPhoneStr;
                OverallSituationData.ProjectDesc = systemStr;
                OverallSituationData.UserPW = pwdStr;
                OverallSituationData.macAddressStr = macAddress;
                // The button is disabled while the request is pending and enabled again in both
                // onSuccess and onFailure.
                loginButton.setEnabled(false);

                // 发送一个json
                MyMD5 myMD5 = new MyMD5();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("phoneNumber", OverallSituationData.phoneNumber);
                    // Only the MD5 digest is sent; the plain password stays in
                    // OverallSituationData.UserPW and is later written to the local cache.
                    obj.put("userPassword", myMD5.GetMD5Code(OverallSituationData.UserPW));
                    obj.put("userAccount", OverallSituationData.getSystemAccount());
                    obj.put("tas5db", OverallSituationData.getTasDBStr());
                    obj.put("loginBy", "1");
                } catch (JSONException e) {
                    LogUtils.e(TAG, "requestDataObj JSONException:" + e.toString());
                }
                String url = OverallSituationData.getUrl("/xhdl-e/api/v1/user/login");
                APPRestClient.post(url, obj, new APPResponseHandler<JSONObject>(JSONObject.class) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        tv_err.setVisibility(View.INVISIBLE);
                        // 响应中含有token，不写入日志
                        LogUtils.d("onSuccess", "login response received");
                        loginButton.setEnabled(true);
                        // On a valid response this stores the token and finishes the activity.
                        LoginResultAnalysisNew(response);
                        if(m_pDialog != null){
                            m_pDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        LogUtils.d("onSuccess", errorMsg);
                        loginButton.setEnabled(true);
                        // Server errors are shown inline in tv_err; an empty message leaves it as
                        // it was.
                        if (!StringUtil.isEmpty(errorMsg)) {
                            tv_err.setText(errorMsg);
                            tv_err.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissDialog();
                    }
                });
                loginButton.setEnabled(false);
                break;
            }
            // Uses the same phone and system checks as login, then needs a loaded list entry to
            // know which account's password to change.
            case R.id.tv_forget_password:
                String phoneStr = usePhoneET.getText().toString();
                String systemStr = loginSystemSelect.getText().toString(); //登录的系统
                if (phoneStr.length() < 11) {
                    confirmDialog("请输入11位的手机号码");
                    return;
                } else if (TextUtils.isEmpty(systemStr) || systemStr.equals("配网e+")) {
                    confirmDialog("请选择系统");
                    return;
                } else {
                    UserSystemBean data = getUserSystemBean(pickerSelect);
                    // Without a list entry for the current selection the click does nothing.
                    if (data == null)
                        return;
                    else if (data.getIsTas5() == false) {  //是否为可修改密码的系统
                        confirmDialog("当前系统" + systemStr + "不支持此功能");
                        return;
                    }
                    // Account and tas db from the selected entry are passed on to the
                    // change-password screen after confirmation.
                    showPromptDialog("请确认是否修改" + systemStr + "密码？",phoneStr,systemStr,data.getUserName(),data.getTas5db());
                }
                break;
            case R.id.pwimageView:
                //眼睛
                if (Utils.isEmpty(userPWET.getText().toString())) {
                    return;
                }
                // Flips the mask; unlike the text watcher, this path does not move the cursor.
                isHidePwd = !isHidePwd;
                if(isHidePwd) {
                    pwdImageView.setImageDrawable(getResources().getDrawable(R.drawable.hidden, null));
                    userPWET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    pwdImageView.setImageDrawable(getResources().getDrawable(R.drawable.display,null));
                    userPWET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                }
                break;
            case R.id.login_systemselect:
                userPhoneStr = usePhoneET.getText().toString();
                // The picker opens only for exactly 11 digits and shows whatever list the last
                // fetch stored, without fetching again.
                if(userPhoneStr.length() < 11) {
                    confirmDialog("请输入11位的手机号码");
                } else if (userPhoneStr.length() == 11) {
                    showPickerView();
                } else {
                    confirmDialog("你的手机号码多于11位，请改正");
                }
                break;
            case R.id.ll_privacy:
                Intent intent = new Intent(this, PrivacyPolicyDialogActivity.class);
                startActivity(intent);
                // Consent is ticked as soon as the policy screen is opened.
                user_know.setChecked(true);
                break;
            case R.id.iv_clean_phone:
                // Clearing the field fires the phone watcher, which resets the system label to the
                // placeholder.
                usePhoneET.setText("");
                break;
        }
    }

    /**
     * Returns null when the list has no entry at pickerSelect; both callers pass pickerSelect, so
     * the check covers the index read.
     */
    private UserSystemBean getUserSystemBean(int select) {
        if (userSystemList.size() <= pickerSelect) return null;
        return userSystemList.get(select);
    }

    /**
     * 申请读写权限
     */
    private void checkPermissionSTORAGE() {
        int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // The rationale toast appears only when the platform reports that the user has denied
            // this permission before.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            // Request code 1; the location request below is made only when storage is already
            // granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            LogUtils.e(TAG, "checkPermissionSTORAGE: 已经授权！");
            try {
                this.checkPermissionLOCATION();
            } catch (Exception e) {
                LogUtils.e(TAG, "checkPermissionSTORAGE Exception:" + e.toString());
            }
        }
    }

    /**
     * 申请定位权限
     */
    private void checkPermissionLOCATION() {
        int hasLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            // Request code 2.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
        } else {
            LogUtils.e(TAG, "checkPermissionLOCATION: 已经授权！");
        }
    }

    /**
     * 用户信息初始化
     */
    private void userDataInit() {
        // The device identifier is set only when the appMessage table exists.
        boolean isExist = dBxhdlHelper.tabIsExist("appMessage");
        if (isExist) {
            String address = dBxhdlHelper.queryAPPDeviceDescMessage();
            // An empty stored value means no identifier yet, so a random 64-character one is
            // generated and stored for later launches.
            if (!address.equals("")) {
                OverallSituationData.deviceIdentifier = address;
            } else {
                String newAddress = Coder.createRandomCharData(64);
                dBxhdlHelper.insertAPPDeviceMessage(newAddress);
                OverallSituationData.deviceIdentifier = newAddress;
            }
        }
    }

    //获取手机号对应的所有系统
    private void getUserSystem(String phoneNumber, final boolean isShow) {
        // Cookies are cleared first so this request carries no cookie from an earlier session.
        APPRestClient.clearCookies();
        JSONObject objGetProjectDesc = new JSONObject();
        try {
            objGetProjectDesc.put("phoneNumber", phoneNumber);
        } catch (Exception e) {
        }
        String url = OverallSituationData.getUrl("/xhdl-e/api/v1/user/system");
        APPRestClient.get(url, objGetProjectDesc, new APPResponseHandler<SystemInfo>(SystemInfo.class) {

            @Override
            public void onSuccess(SystemInfo response) {
                // Resetting the label to the placeholder lets initProjectData's first-entry check
                // show the first system's name.
                loginSystemSelect.setText("配网e+");
                initProjectData(response.getData(), isShow);
                // Every returned system is also cached locally under a phone+project key.
                saveUserAllSystem(response.getData());
                if(m_pDialog != null){
                    m_pDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Failures with an empty message are silent.
                if (StringUtil.isEmpty(errorMsg))
                    return;
                PublicFunction.getToast(ELoginActivity.this, errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialog();
            }
        });
    }

    //默认的dialog
    protected void confirmDialog(String msg) {
        // Single-button notice dialog used for validation messages.
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogListener() {
            @Override
            public void onClick(DialogInterface dialog, String result) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Filled by initProjectData in server order, so each entry's index equals its position in the
     * list.
     */
    private ArrayList<UserSystemBean> userSystemList = new ArrayList<UserSystemBean>();
    private String jpushTas5DB = "";

    /**
     * Rebuilds userSystemList from the server result and chooses the default entry: a matching
     * push project name wins, then the last entry whose tas5db equals loginSystemTas5DB, else
     * entry 0.
     */
    private void initProjectData(List<SystemModel> projectArray, boolean isShow) {
        Utils.hideSoftInput(this.getWindow().getDecorView(), 0);
        // An empty result clears the list and keeps the placeholder, so login and forgot-password
        // are refused until a new fetch returns systems.
        if (projectArray.size() == 0) {//判断后台是是否返回了工程信息
            confirmDialog("未能获取应用使用权限");
            loginSystemSelect.setText("配网e+");
            userSystemList.clear();
        } else {//后台返回工程信息
            LogUtils.d(TAG, "initProjectData 1 projectArray.size:" + projectArray.size());
            if (userSystemList != null) {
                userSystemList.clear();
            }
            userSystemList = new ArrayList<UserSystemBean>();
            int thirdSelect = -1;
            pickerSelect = 0;
            for (int i = 0; i < projectArray.size(); i++) {
                SystemModel systemModel = projectArray.get(i);
                UserSystemBean userSystemBean = new UserSystemBean();
                String projectName = systemModel.getSystemName();
                Boolean isTas = true;
                if (i == 0 && loginSystemSelect.getText().equals("配网e+")) {
                    loginSystemSelect.setText(projectName);
                }
                // With three systems where only entry 2 matches loginSystemTas5DB, pickerSelect
                // becomes 2 and the label shows entry 2's name.
                if (systemModel.getTas5db().equals(loginSystemTas5DB)) {
                    pickerSelect = i;
                }
                if (!StringUtil.isEmpty(thirdProjectName) && projectName.equals(thirdProjectName)) {
                    LogUtils.e("thirdNum", i + "");
                    thirdSelect = i;
                }
                String account = systemModel.getUserAccount();
                String tas5db = systemModel.getTas5db();
                userSystemBean.setIndex(i);
                userSystemBean.setPhoneNumber(usePhoneET.getText().toString());
                userSystemBean.setProjectName(projectName);
                // Every entry is marked as a Tas5 system.
                userSystemBean.setIsTas5(isTas);
                userSystemBean.setUserName(account);
                userSystemBean.setTas5db(tas5db);
                userSystemList.add(userSystemBean);
                LogUtils.d(TAG, "initProjectData i:" + i);
            }
            if (thirdSelect != -1) {
                loginSystemSelect.setText(thirdProjectName);
                pickerSelect = thirdSelect;
            } else {
                loginSystemSelect.setText(projectArray.get(pickerSelect).getSystemName());
            }
        }
        // The picker opens when the fetch came from typing, or when the screen was opened from a
        // push notification.
        if (isShow) {
            showPickerView();
        } else if (thirdPushPopupActivity) {
            showPickerView();
        }
    }

    //工程选择界面
    private void showPickerView() {
        // Builds the name/index list for the dialog and re-syncs pickerSelect to the entry whose
        // name matches the label; if names repeat, the last match wins.
        final List<CheckData> projectNameList = new ArrayList<>();
        for (UserSystemBean systemBean : userSystemList) {
            projectNameList.add(new CheckData(systemBean.getProjectName(), systemBean.getIndex()));
            if (!Utils.isEmpty(loginSystemSelect.getText().toString()) && !loginSystemSelect.getText().toString().equals("配网e+")) {
                if (systemBean.getProjectName().equals(loginSystemSelect.getText().toString())) {
                    pickerSelect = systemBean.getIndex();
                }
            }
        }
        if (projectNameList.size() <= 0) return;
        int checkedItem = 0;
        // checkedItem is the list position whose value equals pickerSelect; since values equal
        // positions, it matches pickerSelect, and it stays 0 when out of range.
        if (pickerSelect > -1 && pickerSelect < projectNameList.size()) {
            for (int i = 0; i < projectNameList.size(); i++) {
                if (pickerSelect == projectNameList.get(i).getValue()) {
                    projectNameList.get(i).setChecked(true);
                    checkedItem = i;
                }
            }
        }
        // The label is set before the dialog opens, so closing it without confirming keeps this
        // selection.
        loginSystemSelect.setText(projectNameList.get(checkedItem).getName());
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setPositiveButton("确认", new DialogListener() {
            @Override
            public void onClick(DialogInterface dialog, String result) {
                dialog.dismiss();
                isPickerShow = false;
                // The dialog returns the chosen entry as a decimal string, used directly as the
                // index into projectNameList.
                pickerSelect = Integer.valueOf(result);
                loginSystemSelect.setText(projectNameList.get(pickerSelect).getName());
                projectNameList.get(pickerSelect).setChecked(true);
                // The saved password is found under the phone+project key, the same concatenation
                // loginUserData writes; with none stored the field is cleared.
                OverallSituationData.UserPW = dBxhdlHelper.queryUserPWMessage(usePhoneET.getText().toString() + projectNameList.get(pickerSelect).getName());
                if (!Utils.isEmpty(OverallSituationData.UserPW)) {//判断本地是否保存着密码信息
                    userPWET.setText(OverallSituationData.UserPW);
                } else {
                    userPWET.setText("");
                }

            }
        });
        // The checked item is passed as a string position, matching the format read back in the
        // confirm handler.
        MyDialog mycheckDialog = builder.createCheckBox("登录系统", false, String.valueOf(checkedItem), projectNameList);
        mycheckDialog.setCancelable(true);
        mycheckDialog.setCanceledOnTouchOutside(true);
        mycheckDialog.showPermissionCheck();
        hideBottomUIMenu();
    }

    //登录验证结果处理
    private void LoginResultAnalysisNew(JSONObject response) {
        try {
            // getJSONObject throws when data is missing or not an object, which ends in the catch
            // and its toast.
            JSONObject object = response.getJSONObject("data");
            if (null != object) {
                // token, phoneNumber and userAccount are required (getString throws without them);
                // photo path, access type and htmlModels are optional through the opt calls.
                OverallSituationData.Authorization = object.getString("token");
                // Both HTTP clients' headers are refreshed right after the new token is stored.
                APPRestClient.setHttpHeader(); //设置请求头
                APPRestClientLong.setHttpHeader();
                SharedHelper.getInstance().savePS("ISLOGIN", true);
                SharedHelper.getInstance().savePS("token", OverallSituationData.Authorization);
                SharedHelper.getInstance().savePS("avatar", OverallSituationData.getUrl(object.optString("userPhotoPath")));
                SharedHelper.getInstance().savePS("accessType", object.optString("accessType"));
                // The statistics user id is the access type just saved.
                StatService.setUserId(this, SharedHelper.getInstance().readPS("accessType"));
                OverallSituationData.phoneNumber = object.getString("phoneNumber");
                OverallSituationData.UserName = object.getString("userAccount");
                OverallSituationData.htmlModels = object.optJSONArray("htmlModels");

                // The cache is written before the screen is left, so the next launch can restore
                // this login.
                loginUserData();
                setJPushMessageToServer(OverallSituationData.phoneNumber);
                Intent intent = new Intent(ELoginActivity.this, NewMainEntranceActivity.class);
                // The push extra is passed on only when the push was for the system just logged
                // into.
                if (jpushTas5DB.equals(OverallSituationData.getTasDBStr())) {
                    intent.putExtra("jPushExtra", jPushExtra);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Finishing removes the login screen, so Back from the main screen does not return
                // here.
                this.finish();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "LoginResultAnalysisNew JSONException:" + e.toString());
            PublicFunction.getToast(ELoginActivity.this, "认证失败,请重启应用后再试");
        }
    }

    private void setJPushMessageToServer(String phoneNum) {
        // Skips binding only when the phone is empty and the system is not Tas5; otherwise the
        // phone number becomes the push account, and the result is only logged.
        if (TextUtils.isEmpty(phoneNum) && !OverallSituationData.isTas5()) {
            LogUtils.e(TAG, "setJPushMessageToServer() alias is null");
            return;
        }
        PushServiceFactory.getCloudPushService().bindAccount(phoneNum, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.e("!!!!!!!!!!!", "阿里推送绑定成功   " + response + "   ");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtils.e("!!!!!!!!!!!", "阿里推送绑定失败   " + errorCode + "     " + errorMessage);
            }
        });
    }

    /**
     * Runs on every phone edit: exactly 11 digits with a network fetch the systems and open the
     * picker, more than 11 show a warning on each keystroke, fewer reset the label.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            userPhoneStr = usePhoneET.getText().toString();
            if (userPhoneStr.length() == 11) {
                if (!PublicFunction.isNetworkConnected(ELoginActivity.this)) {
                    PublicFunction.getToast(ELoginActivity.this, "网络异常");
                } else {
                    progressDialog("正在获取系统信息，请稍候...");
                    getUserSystem(userPhoneStr, true);
                }
            } else if (userPhoneStr.length() > 11) {
                confirmDialog("你的设备编号多于12位，请改正");
            } else {
                loginSystemSelect.setText("配网e+");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * An existing dialog is reused and only gets its title when first created, so a second call
     * while it is showing keeps the old text.
     */
    public void progressDialog(String title) {
        if (loadProgress == null) {
            loadProgress = MyProgressBar.createDialog(this);
            loadProgress.setText(title);
            loadProgress.setCancelable(true);
        }
        if (!loadProgress.isShowing()) {
            loadProgress.show();
        }
        // Each call starts its own 30-second timer that closes the dialog unless the activity is
        // finishing; earlier timers keep running.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000 * 30); // 30秒
                    if (isFinishing()) {
                        return;
                    }
                    if (loadProgress != null) {
                        loadProgress.dismiss();
                        if (loadProgress != null) {
                            loadProgress.cancel();
                            loadProgress = null;
                        }
                        MyProgressBar.imageView.clearAnimation();
                    }
                } catch (Exception e) {
                    dismissDialog();
                }
            }
        }.start();
    }

    /**
     * Dismiss, cancel and null out the dialog so the next progressDialog builds a new one with its
     * own title, and stop the shared spinner animation.
     */
    private void dismissDialog() {
        if (loadProgress != null) {
            loadProgress.dismiss();
            if (loadProgress != null) {
                loadProgress.cancel();
                loadProgress = null;
            }
            MyProgressBar.imageView.clearAnimation();
        }
    }

    /**
     * On confirm, opens the change-password screen with the phone, project, account and tas db;
     * touching outside does not close this dialog.
     */
    private void showPromptDialog(String message, final String phoneStr, final String systemStr, final String account, final String tas5db) {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogListener() {
            @Override
            public void onClick(DialogInterface dialog, String result) {
                Intent intent = new Intent(ELoginActivity.this,ChangePWActivity.class);
                intent.putExtra("phoneNumber",phoneStr);
                intent.putExtra("projectName",systemStr);
                intent.putExtra("account",account);
                intent.putExtra("tas5db",tas5db);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogListener() {
            @Override
            public void onClick(DialogInterface dialog, String result) {
                dialog.dismiss();
            }
        });
        MyDialog notifyDialog = builder.createTwoButtonDialog();
        notifyDialog.setCanceledOnTouchOutside(false);
        notifyDialog.show();
    }

    /**
     * Caches the current login under the phone+project key, so for phone P and project A the key
     * is PA; an existing row is deleted first, leaving one row per key.
     */
    private void loginUserData() {
        Long loginTime = new Date().getTime(); //当前时间戳
        // Boolean globals are stored as 1/0, the form initLoginParams turns back into booleans.
        int kvLineInt = 0;
        if (OverallSituationData.Linestation) {
            kvLineInt = 1;
        }
        int dgStationInt = 0;
        if (OverallSituationData.getDGStation()) {
            dgStationInt = 1;
        }
        UserLoginMessage loginData = new UserLoginMessage();
        loginData.setPhoneAndProject(OverallSituationData.phoneNumber + OverallSituationData.ProjectDesc); //手机号+工程信息
        loginData.setPhoneNumber(OverallSituationData.phoneNumber);
        loginData.setProjectName(OverallSituationData.ProjectDesc);
        loginData.setUserPW(OverallSituationData.UserPW);
        loginData.setUserName(OverallSituationData.UserName);
        loginData.setaORIDArray(OverallSituationData.AORIDArray);
        loginData.setKvLine(kvLineInt);
        loginData.setdGStation(dgStationInt);
        // Milliseconds since the epoch as a string; initLoginParams copies it back into
        // OverallSituationData.loginTime.
        loginData.setLoginTime(String.valueOf(loginTime)); //最近登录时间戳
        // A state of 1 makes UserLoginState true when this row is restored.
        loginData.setUserLoginState(1);
        loginData.setIsTas5(OverallSituationData.getSystemWhich());
        loginData.setAccount(OverallSituationData.getSystemAccount());
        loginData.setTas5db(OverallSituationData.getTasDBStr());
        boolean judge = dBxhdlHelper.judgeUserMessage(OverallSituationData.phoneNumber + OverallSituationData.ProjectDesc);
        if (judge) {
            dBxhdlHelper.deleteUserMessage(OverallSituationData.phoneNumber + OverallSituationData.ProjectDesc);
        }

        dBxhdlHelper.insertUserMessage(loginData);
        // Also records the system account and tas db in the system table.
        dBxhdlHelper.insertUserSystem(OverallSituationData.getSystemWhich(),OverallSituationData.getSystemAccount(),OverallSituationData.getTasDBStr());
    }

    /**
     * Replaces the cached row for each returned system, keyed by userPhoneStr plus the project
     * name, by deleting any existing row and inserting again.
     */
    private void saveUserAllSystem(List<SystemModel> projectArray) {
        for (int i = 0; i < projectArray.size(); i++) {
            SystemModel systemModel = projectArray.get(i);
            String projectName = systemModel.getSystemName();
            String account = systemModel.getUserAccount();
            String tas5db = systemModel.getTas5db();
            boolean isExist = dBxhdlHelper.queryUserAllSystem(userPhoneStr + projectName); //本地是否保存该工程相关的用户信息
            if (isExist) {
                dBxhdlHelper.deleteUserAllSystem(userPhoneStr + projectName);
            }
            dBxhdlHelper.insertUserAllSystem(userPhoneStr + projectName,userPhoneStr,projectName,account,tas5db);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A Back press-down is consumed here and shows an exit confirmation instead of closing the
        // screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            MyDialog.Builder builder = new MyDialog.Builder(this);
            builder.setTitle("提示").setMessage("您是否要退出应用?");
            builder.setPositiveButton("确定", new DialogListener() {
                @Override
                public void onClick(DialogInterface dialog, String result) {
                    // Above API 7 the confirm button goes to the home screen and ends the process;
                    // older versions restart the package through ActivityManager.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        System.exit(0);
                    } else {
                        ActivityManager mActivitymanager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        if (mActivitymanager != null) {
                            mActivitymanager.restartPackage(getPackageName());
                        }
                    }
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogListener() {
                @Override
                public void onClick(DialogInterface dialog, String result) {
                    dialog.dismiss();
                }

            });
            MyDialog exitDialog = builder.createTwoButtonDialog();
            exitDialog.show();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumed close the soft keyboard of the focused view, and its
        // result becomes the return value.
        View v = getCurrentFocus();        //关闭键盘
        if (v != null) {
            return Utils.hideSoftInput(v, 0);
        }
        return super.onTouchEvent(event);
    }
}
