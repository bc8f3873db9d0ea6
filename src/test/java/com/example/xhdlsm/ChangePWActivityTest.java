package com.example.xhdlsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.example.views.MyDialog;

import org.junit.Test;

/** Forgot password, from the login screen's link to a sign-in with the new password. */
public class ChangePWActivityTest extends AppTestBase {

    private static void enter(ChangePWActivity change, String password, String confirm) {
        ((EditText) change.findViewById(R.id.et_new_pw)).setText(password);
        ((EditText) change.findViewById(R.id.et_confirm_pw)).setText(confirm);
        change.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void newPasswordSignsIn() {
        ELoginActivity login = launch(ELoginActivity.class, new Intent());
        lookUp(login, "13800000001");
        // Dismisses the dialog shown after the phone lookup, so the next shownMyDialog returns the
        // confirmation.
        shownMyDialog().dismiss();
        login.findViewById(R.id.tv_forget_password).performClick();
        MyDialog confirm = shownMyDialog();
        assertEquals("请确认是否修改杭州配网密码？", message(confirm));
        confirm.findViewById(R.id.btn_positive).performClick();
        Intent intent = nextScreen(login);
        assertEquals("zhangsan", intent.getStringExtra("account"));

        ChangePWActivity change = launch(ChangePWActivity.class, intent);
        enter(change, "New123456", "New654321");
        assertEquals("两次输入的密码不一致", toastText());
        enter(change, "", "");
        assertEquals("密码不能为空", toastText());
        // Neither validation failure sends a request or closes the screen.
        assertFalse(change.isFinishing());

        enter(change, "New123456", "New123456");
        // The screen finishes only after the server answers, so the test waits for it.
        waitFor(change::isFinishing);
        assertEquals("密码修改成功", toastText());

        assertEquals(NewMainEntranceActivity.class.getName(), signIn("13800000001", "New123456").getComponent().getClassName());
    }

    @Test
    public void serverErrorIsShown() {
        Intent intent = new Intent().putExtra("phoneNumber", "13800000001").putExtra("account", "nobody").putExtra("tas5db", "tas5_hangzhou");
        ChangePWActivity change = launch(ChangePWActivity.class, intent);
        enter(change, "New123456", "New123456");
        waitFor(() -> "用户不存在".equals(toastText()));
        assertFalse(change.isFinishing());
    }
}
