/*
 * Lets the user set a new password for one system. The two entries must be non-empty and equal.
 * The new password is then hashed with MyMD5 and posted together with the phone number, account
 * and tas5db taken from the launching Intent. On success a toast is shown and the screen closes.
 * On failure the server's error message is toasted and the screen stays open for another try.
 */
package com.example.xhdlsm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.util.HttpUtils.APPResponseHandler;
import com.example.util.HttpUtils.APPRestClient;
import com.example.util.LogUtils;
import com.example.util.MyMD5;
import com.example.util.OverallSituationData;
import com.example.util.PublicFunction;
import com.example.util.Utils;
import com.example.views.TitleBarView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePWActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ChangePWActivity";
    private EditText newPWET;
    private EditText confirmPWET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pw);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        // If the projectName extra is missing, Java string concatenation puts the text "null" into
        // the title.
        titleBarView.setTitleContent("修改" + getIntent().getStringExtra("projectName") + "密码");
        titleBarView.setImageVisible(true);
        titleBarView.setIvResource(R.drawable.ic_return);
        titleBarView.setOnImageClickListener(new TitleBarView.OnImageClickListener() {
            @Override
            public void onImageClickListener() {
                finish();
            }
        });
        newPWET = (EditText) findViewById(R.id.et_new_pw);
        confirmPWET = (EditText) findViewById(R.id.et_confirm_pw);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String pwdStr = newPWET.getText().toString();
        // Only the first field is tested for emptiness; a non-empty entry with an empty
        // confirmation fails the equality check below instead.
        if (Utils.isEmpty(pwdStr)) {
            PublicFunction.getToast(this, "密码不能为空");
            return;
        } else if (!pwdStr.equals(confirmPWET.getText().toString())) {
            PublicFunction.getToast(this, "两次输入的密码不一致");
            return;
        }
        Intent intent = getIntent();
        JSONObject obj = new JSONObject();
        try {
            obj.put("phoneNumber", intent.getStringExtra("phoneNumber"));
            obj.put("userAccount", intent.getStringExtra("account"));
            obj.put("tas5db", intent.getStringExtra("tas5db"));
            // Only the MD5 hash goes into the request body; the typed text itself is not put in
            // it.
            obj.put("userPassword", new MyMD5().GetMD5Code(pwdStr));
        } catch (JSONException e) {
            LogUtils.e(TAG, "onClick JSONException:" + e.toString());
        }
        // The response body is parsed as a JSONObject but not read; any success closes the screen.
        APPRestClient.post(OverallSituationData.getUrl("/xhdl-e/api/v1/user/password"), obj, new APPResponseHandler<JSONObject>(JSONObject.class) {
            @Override
            public void onSuccess(JSONObject response) {
                PublicFunction.getToast(ChangePWActivity.this, "密码修改成功");
                finish();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                PublicFunction.getToast(ChangePWActivity.this, errorMsg);
            }
        });
    }
}
