/*
 * Checks DBxhdlHelper against the Robolectric application through its public methods only. The
 * first test covers saved logins: the latest row, lookup by tas5db and account, the password
 * lookup by key, and the existence check and delete. The second test covers saved systems, the
 * project-name lookup and the table check.
 */
package com.example.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.xhdlsm.model.UserLoginMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local database rules that the splash and the login read back. */
@RunWith(RobolectricTestRunner.class)
public class DBxhdlHelperTest {

    /**
     * Builds a login row keyed by phone plus project. The password is "pw-" plus the account, so
     * each row's password is distinct and can be traced back to it.
     */
    private static UserLoginMessage login(String phone, String project, String account, String tas5db) {
        UserLoginMessage message = new UserLoginMessage();
        message.setPhoneAndProject(phone + project);
        message.setPhoneNumber(phone);
        message.setProjectName(project);
        message.setUserPW("pw-" + account);
        message.setUserName(account);
        message.setAccount(account);
        message.setTas5db(tas5db);
        return message;
    }

    @Test
    public void latestLoginRowInTheSplashOrder() {
        DBxhdlHelper db = new DBxhdlHelper(RuntimeEnvironment.getApplication());
        // A table with no rows yields an empty list, not null.
        assertTrue(db.queryUserDescMessage().isEmpty());
        db.insertUserMessage(login("13800000001", "杭州配网", "zhangsan", "tas5_hangzhou"));
        db.insertUserMessage(login("13800000002", "宁波配网", "lisi", "tas5_ningbo"));

        // The expected row has 14 columns and belongs to the second insert: index 1 is the phone,
        // 2 the project, 3 the password, 4 the user name, 12 the account and 13 the tas5db.
        List<String> row = db.queryUserDescMessage();
        assertEquals(14, row.size());
        assertEquals("13800000002", row.get(1));
        assertEquals("宁波配网", row.get(2));
        assertEquals("pw-lisi", row.get(3));
        assertEquals("lisi", row.get(4));
        assertEquals("lisi", row.get(12));
        assertEquals("tas5_ningbo", row.get(13));

        // Both tas5db and account must match; the right database with another account gives null.
        assertEquals("pw-zhangsan", db.queryUserLoginMessage("tas5_hangzhou", "zhangsan").getUserPW());
        assertNull(db.queryUserLoginMessage("tas5_hangzhou", "lisi"));
        // An unknown phone-plus-project key gives an empty password string, not null.
        assertEquals("", db.queryUserPWMessage("13800000003杭州配网"));
        assertTrue(db.judgeUserMessage("13800000002宁波配网"));
        db.deleteUserMessage("13800000002宁波配网");
        assertFalse(db.judgeUserMessage("13800000002宁波配网"));
        // Once the newer row is deleted, the earlier one is returned as the latest again.
        assertEquals("13800000001", db.queryUserDescMessage().get(1));
    }

    @Test
    public void systemsAndTheOneInUse() {
        DBxhdlHelper db = new DBxhdlHelper(RuntimeEnvironment.getApplication());
        // With no saved system, an empty filter gives null.
        assertNull(db.queryUserSystem(""));
        db.insertUserSystem(1, "zhangsan", "tas5_hangzhou");
        db.insertUserSystem(1, "zhangsan_nb", "tas5_ningbo");
        db.insertUserSystem(1, "zhangsan2", "tas5_hangzhou");
        // An empty tas5db still returns a row. For a given tas5db, the later insert (zhangsan2) is
        // returned in place of zhangsan.
        assertEquals("tas5_hangzhou", db.queryUserSystem("").getTas5db());
        assertEquals("zhangsan2", db.queryUserSystem("tas5_hangzhou").getUserAccount());
        assertEquals("zhangsan_nb", db.queryUserSystem("tas5_ningbo").getUserAccount());

        db.insertUserAllSystem("13800000001杭州配网", "13800000001", "杭州配网", "zhangsan", "tas5_hangzhou");
        // Both tas5db and account must match; another tas5db gives an empty string rather than
        // null.
        assertEquals("杭州配网", db.queryProjectName("tas5_hangzhou", "zhangsan"));
        assertEquals("", db.queryProjectName("tas5_ningbo", "zhangsan"));
        assertTrue(db.tabIsExist("appMessage"));
        assertFalse(db.tabIsExist("nothing"));
    }
}
