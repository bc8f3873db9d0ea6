/*
 * Process-wide wrapper around one private SharedPreferences file named "xhdle", obtained through a
 * double-checked singleton. Every save and read method looks the file up again from the stored
 * context, so all callers see the same data. Writes go through Editor.apply, which updates the
 * in-memory values at once and writes to disk in the background. saveSPData puts every map entry
 * into a single editor, so those entries are applied together. Reads return a fixed default when a
 * key is missing: an empty string, 0, false, or the default the caller passes.
 */
package com.example.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.xhdlsm.MyApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedHelper {

    public static final String HAS_PROMPT = "prompt_open_permission";

    /**
     * Set by whichever getInstance overload runs first; every preference lookup goes through it.
     */
    private Context mContext;
    /**
     * volatile makes the fully constructed instance visible to threads that pass the
     * unsynchronized first null check.
     */
    private static volatile SharedHelper sharedHelper;

    private SharedHelper(Context context) {
        mContext = context;
    }

    private SharedHelper() {
        // Uses the application instance from MyApplication instead of a caller-supplied context.
        mContext = MyApplication.getInstance();
    }

    /**
     * 双重检查单例模式
     */
    public static SharedHelper getInstance(Context context) {
        // The outer check skips locking once the instance exists; the inner check, inside the
        // lock, stops two racing threads from both constructing it. The context argument only
        // matters on the very first call; later calls return the existing instance and ignore it.
        if (sharedHelper == null) {
            synchronized (SharedHelper.class) {
                if (sharedHelper == null) {
                    sharedHelper = new SharedHelper(context);
                }
            }
        }
        return sharedHelper;
    }

    public static SharedHelper getInstance() {
        // Same double-checked pattern as the overload above; if that overload already ran, its
        // context stays in use here.
        if (sharedHelper == null) {
            synchronized (SharedHelper.class) {
                if (sharedHelper == null) {
                    sharedHelper = new SharedHelper();
                }
            }
        }
        return sharedHelper;
    }

    /**
     * 保存String数据
     */
    public void savePS(String name, String value) {
        // 创建SharedPreferences对象。第一个参数表示要操作的xml文件名，
        // 第二个参数表示以私有的方式操作。返回值为SharedPreferences对象
        SharedPreferences spf = mContext.getSharedPreferences("xhdle", Context.MODE_PRIVATE);
        // 获取Editor对象，即编辑对象
        SharedPreferences.Editor editor = spf.edit();
        // 以键值对的方式存放数据
        editor.putString(name, value);
        // 提交数据
        editor.apply();
    }

    /**
     * 保存boolean数据
     */
    public void savePS(String name, boolean value) {
        // 创建SharedPreferences对象。第一个参数表示要操作的xml文件名，
        // 第二个参数表示以私有的方式操作。返回值为SharedPreferences对象
        SharedPreferences spf = mContext.getSharedPreferences("xhdle", Context.MODE_PRIVATE);
        // 获取Editor对象，即编辑对象
        SharedPreferences.Editor editor = spf.edit();
        // 以键值对的方式存放数据
        editor.putBoolean(name, value);
        // 提交数据
        editor.apply();
    }

    /**
     * 保存int数据
     */
    public void savePS(String name, int value) {
        // 创建SharedPreferences对象。第一个参数表示要操作的xml文件名，
        // 第二个参数表示以私有的方式操作。返回值为SharedPreferences对象
        SharedPreferences spf = mContext.getSharedPreferences("xhdle", Context.MODE_PRIVATE);
        // 获取Editor对象，即编辑对象
        SharedPreferences.Editor editor = spf.edit();
        // 以键值对的方式存放数据
        editor.putInt(name, value);
        // 提交数据
        editor.apply();
    }

    /**
     * 保存Long数据
     */
    public void savePS(String name, long value) {
        // 创建SharedPreferences对象。第一个参数表示要操作的xml文件名，
        // 第二个参数表示以私有的方式操作。返回值为SharedPreferences对象
        SharedPreferences spf = mContext.getSharedPreferences("xhdle", Context.MODE_PRIVATE);
        // 获取Editor对象，即编辑对象
        SharedPreferences.Editor editor = spf.edit();
        // 以键值对的方式存放数据
        editor.putLong(name, value);
        // 提交数据
        editor.apply();
    }

    /**
     * 保存Map数据
     */
    public void saveSPData(Map<String, String> spDataMap) {
        // 创建SharedPreferences对象。第一个参数表示要操作的xml文件名，
        // 第二个参数表示以私有的方式操作。返回值为SharedPreferences对象
        SharedPreferences spf = mContext.getSharedPreferences("xhdle", Context.MODE_PRIVATE);
        // 获取Editor对象，即编辑对象
        SharedPreferences.Editor editor = spf.edit();
        // 保存所有的数据
        for (Map.Entry<String, String> spData:spDataMap.entrySet()) {
            // 以键值对的方式存放数据
            editor.putString(spData.getKey(), spData.getValue());
        }
        // 提交数据
        editor.apply();
    }

    /**
     * 读取数据
     */
    public String readPS(String name) {
        SharedPreferences spf = mContext.getSharedPreferences("xhdle", Context.MODE_PRIVATE);
        // A missing key returns the empty string, so an absent value and a stored empty string
        // look the same to callers.
        return spf.getString(name, "");
    }

    /**
     * 读取int类型的值
     */
    public int readIntPS(String name) {
        SharedPreferences spf = mContext.getSharedPreferences("xhdle", Context.MODE_PRIVATE);
        // Missing keys read as 0; SharedPreferences throws ClassCastException if the key holds a
        // value of another type.
        return spf.getInt(name, 0);
    }

    /**
     * 读取Boolean当前值,没有默认false
     */
    public boolean readBooleanPS(String name) {
        SharedPreferences spf = mContext.getSharedPreferences("xhdle", Context.MODE_PRIVATE);
        // Missing keys read as false, so this cannot tell an absent flag from one stored as false.
        return spf.getBoolean(name, false);
    }

    /**
     * 读取Boolean当前值
     */
    public boolean readBooleanPS(String name, boolean value) {
        SharedPreferences spf = mContext.getSharedPreferences("xhdle", Context.MODE_PRIVATE);
        // The caller's value is returned only when the key is absent.
        return spf.getBoolean(name, value);
    }

    /**
     * 读取long当前值,没有默认0
     */
    public long readLongPS(String name) {
        SharedPreferences spf = mContext.getSharedPreferences("xhdle", Context.MODE_PRIVATE);
        // Missing keys read as 0; use the two-argument overload when 0 is a meaningful stored
        // value.
        return spf.getLong(name, 0);
    }

    /**
     * 读取Long当前值
     */
    public long readLongPS(String name, long value) {
        SharedPreferences spf = mContext.getSharedPreferences("xhdle", Context.MODE_PRIVATE);
        return spf.getLong(name, value);
    }

    /**
     * 读取Map
     */
    public Map<String, String> readPSMap(List<String> spNameList) {
        Map<String, String> spDataMap = new HashMap<>();
        // Each requested name becomes a key in the result, with "" for names that are not stored;
        // a name listed twice yields a single entry.
        SharedPreferences spf = mContext.getSharedPreferences("xhdle", Context.MODE_PRIVATE);
        // 读取所有的数据
        for (int index = 0; index < spNameList.size(); index++) {
            // 以键值对的方式存放数据
            spDataMap.put(spNameList.get(index), spf.getString(spNameList.get(index), ""));
        }

        return spDataMap;
    }
}
