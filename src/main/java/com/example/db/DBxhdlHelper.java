/*
 * Keeps the app's local login data in the SQLite file xhdl.db through one SQLiteOpenHelper. It
 * holds four tables: saved login records (userMessage), the phone+project systems known on this
 * device (userAllSystem), the system last chosen per tas5db (userSystem) and the device identifier
 * (appMessage). Each public method opens the helper's database, runs one query or write and closes
 * its cursor, and the object caches no rows. Single-value reads go through queryString and yield
 * an empty string rather than null. Reads that want the newest row order by _id descending with
 * LIMIT 1, so the latest insert wins.
 */
package com.example.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.model.SystemModel;
import com.example.xhdlsm.model.UserLoginMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：登录信息、手机号对应的系统、当前系统、设备标识
 */
public class DBxhdlHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "xhdl.db";

    public DBxhdlHelper(Context context) {
        // onCreate runs only when xhdl.db does not exist yet, and 1 is the version the helper
        // compares with the one stored in the file.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // userMessage 的列顺序即 queryUserDescMessage 返回的顺序
        db.execSQL("CREATE TABLE userMessage (_id INTEGER PRIMARY KEY AUTOINCREMENT, phoneNumber TEXT, projectName TEXT, "
                + "userPW TEXT, userName TEXT, aORIDArray TEXT, kvLine INTEGER, dGStation INTEGER, loginTime TEXT, "
                + "userLoginState INTEGER, isTas5 INTEGER, phoneAndProject TEXT, account TEXT, tas5db TEXT)");
        // This table has no key or unique column, so inserting the same phoneAndProject twice
        // keeps both rows.
        db.execSQL("CREATE TABLE userAllSystem (phoneAndProject TEXT, phoneNumber TEXT, projectName TEXT, account TEXT, tas5db TEXT)");
        // _id grows with each insert, and queryUserSystem("") relies on that to find the latest
        // chosen system.
        db.execSQL("CREATE TABLE userSystem (_id INTEGER PRIMARY KEY AUTOINCREMENT, systemWhich INTEGER, account TEXT, tas5db TEXT)");
        // This table has a single column and no key; insertAPPDeviceMessage appends to it and
        // queryAPPDeviceDescMessage reads one row.
        db.execSQL("CREATE TABLE appMessage (deviceIdentifier TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 最近一次登录的信息，按表的列顺序
     */
    public List<String> queryUserDescMessage() {
        List<String> list = new ArrayList<>();
        // Takes the newest login by _id. The list follows the onCreate column order with _id
        // first, giving 14 entries, so index 1 is phoneNumber. INTEGER columns come back as text,
        // e.g. kvLine 3 as "3", and an empty table gives an empty list.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM userMessage ORDER BY _id DESC LIMIT 1", null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                list.add(cursor.getString(i));
            }
        }
        cursor.close();
        return list;
    }

    public UserLoginMessage queryUserLoginMessage(String tas5db, String account) {
        // Takes the newest row for this tas5db and account, or null if there is none.
        // String.valueOf turns a null argument into the text "null", so it is bound as that word
        // rather than as SQL NULL.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM userMessage WHERE tas5db = ? AND account = ? ORDER BY _id DESC LIMIT 1",
                new String[]{String.valueOf(tas5db), String.valueOf(account)});
        UserLoginMessage message = null;
        if (cursor.moveToFirst()) {
            message = new UserLoginMessage();
            // Columns are found by name, so this mapping does not depend on column order, unlike
            // queryUserDescMessage.
            message.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phoneNumber")));
            message.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
            message.setUserPW(cursor.getString(cursor.getColumnIndex("userPW")));
            message.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
            message.setaORIDArray(cursor.getString(cursor.getColumnIndex("aORIDArray")));
            message.setKvLine(cursor.getInt(cursor.getColumnIndex("kvLine")));
            message.setdGStation(cursor.getInt(cursor.getColumnIndex("dGStation")));
            message.setLoginTime(cursor.getString(cursor.getColumnIndex("loginTime")));
            message.setUserLoginState(cursor.getInt(cursor.getColumnIndex("userLoginState")));
            message.setIsTas5(cursor.getInt(cursor.getColumnIndex("isTas5")));
            message.setPhoneAndProject(cursor.getString(cursor.getColumnIndex("phoneAndProject")));
            message.setAccount(cursor.getString(cursor.getColumnIndex("account")));
            message.setTas5db(cursor.getString(cursor.getColumnIndex("tas5db")));
        }
        cursor.close();
        return message;
    }

    /**
     * 手机号+工程对应的密码，没有时返回空串
     */
    public String queryUserPWMessage(String phoneAndProject) {
        // There is no ORDER BY, so with several matching rows the first one SQLite returns is
        // used; a missing row and a NULL password both give "".
        return queryString("SELECT userPW FROM userMessage WHERE phoneAndProject = ?", phoneAndProject);
    }

    public boolean judgeUserMessage(String phoneAndProject) {
        return exists("userMessage", phoneAndProject);
    }

    public void deleteUserMessage(String phoneAndProject) {
        getWritableDatabase().delete("userMessage", "phoneAndProject = ?", new String[]{phoneAndProject});
    }

    public void insertUserMessage(UserLoginMessage message) {
        ContentValues values = new ContentValues();
        values.put("phoneNumber", message.getPhoneNumber());
        values.put("projectName", message.getProjectName());
        values.put("userPW", message.getUserPW());
        values.put("userName", message.getUserName());
        values.put("aORIDArray", message.getaORIDArray());
        values.put("kvLine", message.getKvLine());
        values.put("dGStation", message.getdGStation());
        values.put("loginTime", message.getLoginTime());
        values.put("userLoginState", message.getUserLoginState());
        values.put("isTas5", message.getIsTas5());
        values.put("phoneAndProject", message.getPhoneAndProject());
        values.put("account", message.getAccount());
        values.put("tas5db", message.getTas5db());
        // Always appends a row. An existing row with the same phoneAndProject stays unless
        // deleteUserMessage ran first, and the newest-row queries then pick this insert.
        getWritableDatabase().insert("userMessage", null, values);
    }

    /**
     * 本地是否保存了该手机号+工程的系统
     */
    public boolean queryUserAllSystem(String phoneAndProject) {
        return exists("userAllSystem", phoneAndProject);
    }

    public void deleteUserAllSystem(String phoneAndProject) {
        getWritableDatabase().delete("userAllSystem", "phoneAndProject = ?", new String[]{phoneAndProject});
    }

    public void insertUserAllSystem(String phoneAndProject, String phoneNumber, String projectName, String account, String tas5db) {
        ContentValues values = new ContentValues();
        values.put("phoneAndProject", phoneAndProject);
        values.put("phoneNumber", phoneNumber);
        values.put("projectName", projectName);
        values.put("account", account);
        values.put("tas5db", tas5db);
        getWritableDatabase().insert("userAllSystem", null, values);
    }

    /**
     * tas5db和账号对应的工程名称，没有时返回空串
     */
    public String queryProjectName(String tas5db, String account) {
        return queryString("SELECT projectName FROM userAllSystem WHERE tas5db = ? AND account = ?", tas5db, account);
    }

    /**
     * 记录当前使用的系统
     */
    public void insertUserSystem(int systemWhich, String account, String tas5db) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting the rows with this tas5db before inserting keeps one row per tas5db. The new
        // row gets the highest _id, so it becomes what queryUserSystem("") returns.
        db.delete("userSystem", "tas5db = ?", new String[]{String.valueOf(tas5db)});
        ContentValues values = new ContentValues();
        values.put("systemWhich", systemWhich);
        values.put("account", account);
        values.put("tas5db", tas5db);
        db.insert("userSystem", null, values);
    }

    /**
     * tas5db为空串时返回当前使用的系统
     */
    public SystemModel queryUserSystem(String tas5db) {
        // An empty string picks the row with the highest _id, i.e. the last insertUserSystem call;
        // any other value must match tas5db exactly.
        Cursor cursor = "".equals(tas5db)
                ? getReadableDatabase().rawQuery("SELECT account, tas5db FROM userSystem ORDER BY _id DESC LIMIT 1", null)
                : getReadableDatabase().rawQuery("SELECT account, tas5db FROM userSystem WHERE tas5db = ?", new String[]{String.valueOf(tas5db)});
        // Column 0 is account and column 1 is tas5db. The model gets a null name, systemWhich is
        // not read, and no row gives null.
        SystemModel model = cursor.moveToFirst() ? new SystemModel(null, cursor.getString(0), cursor.getString(1)) : null;
        cursor.close();
        return model;
    }

    public boolean tabIsExist(String tableName) {
        // sqlite_master lists schema objects; a matching table yields its name, and its absence
        // yields "" and so false.
        return !"".equals(queryString("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", tableName));
    }

    public String queryAPPDeviceDescMessage() {
        // Reads the first row returned, with no ordering; gives "" when the table is empty or the
        // value is NULL.
        return queryString("SELECT deviceIdentifier FROM appMessage");
    }

    public void insertAPPDeviceMessage(String deviceIdentifier) {
        ContentValues values = new ContentValues();
        values.put("deviceIdentifier", deviceIdentifier);
        getWritableDatabase().insert("appMessage", null, values);
    }

    /**
     * Used by judgeUserMessage and queryUserAllSystem; it is true when any row of the given table
     * has this phoneAndProject.
     */
    private boolean exists(String table, String phoneAndProject) {
        Cursor cursor = getReadableDatabase().query(table, null, "phoneAndProject = ?", new String[]{String.valueOf(phoneAndProject)}, null, null, null);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    private String queryString(String sql, String... args) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        // Only column 0 of the first row is read. No row and a NULL value both map to "", so
        // callers cannot tell them apart from a stored empty string.
        String value = cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        cursor.close();
        return value;
    }
}
