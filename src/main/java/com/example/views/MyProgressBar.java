/*
 * Loading dialog made only through createDialog, which drops the title bar, sets
 * R.layout.progress_dialog and publishes its loading image in the static imageView.
 */
package com.example.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xhdlsm.R;

/**
 * 请求时的加载框
 */
public class MyProgressBar extends Dialog {
    /**
     * Each createDialog call overwrites this, so it refers to the image of the most recently
     * created dialog.
     */
    public static ImageView imageView;

    private MyProgressBar(Context context) {
        super(context);
    }

    public static MyProgressBar createDialog(Context context) {
        MyProgressBar dialog = new MyProgressBar(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        imageView = dialog.findViewById(R.id.iv_loading);
        return dialog;
    }

    public void setText(String text) {
        ((TextView) findViewById(R.id.tv_loading)).setText(text);
    }
}
