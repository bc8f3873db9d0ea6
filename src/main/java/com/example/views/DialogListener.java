/*
 * Callback for MyDialog buttons that passes the dialog and the Builder's current value.
 */
package com.example.views;

import android.content.DialogInterface;

/**
 * MyDialog 按钮回调，value 为选中项（没有时为空串）
 */
public interface DialogListener {
    void onClick(DialogInterface dialog, String value);
}
