/*
 * Builds the app's dialogs from one layout, R.layout.dialog_my. Builder setters store the title,
 * message, button texts and listeners, and each create method calls build. build makes a new
 * MyDialog, fills in the title and message, and binds the positive button, plus the negative one
 * for two-button dialogs. Button listeners receive the Builder's value field, which only the
 * single-choice list changes. The progress dialog and its views live in the Builder, so
 * updateLoading and closeProgressDialog work only on the Builder that ran createProgressDialog.
 */
package com.example.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.xhdlsm.R;
import com.example.xhdlsm.model.CheckData;

import java.util.List;

/**
 * 自定义对话框：提示、确认、单选列表和下载进度
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
        // Android requires window features to be requested before content is set, and build sets
        // the content after this.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void showPermissionCheck() {
        show();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogListener positiveListener;
        private DialogListener negativeListener;
        /**
         * Passed to every button listener: "" unless createCheckBox set it, after which it holds
         * the start item or the last tapped option.
         */
        private String value = "";
        /**
         * Set only by createProgressDialog; until then updateLoading and closeProgressDialog do
         * nothing.
         */
        private MyDialog progressDialog;
        private ProgressBar progressBar;
        private TextView progressText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * 只有确定按钮
         */
        public MyDialog create() {
            return build(false);
        }

        /**
         * 确定和取消两个按钮
         */
        public MyDialog createTwoButtonDialog() {
            return build(true);
        }

        public MyDialog createTwoButtonDialog(boolean cancelable) {
            MyDialog dialog = build(true);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * 单选列表，确定时回调选中项的 value
         */
        public MyDialog createCheckBox(String title, boolean cancelable, String checkedItem, List<CheckData> list) {
            // These calls overwrite the Builder's title and value, so later dialogs from this
            // Builder see them too. If no option is tapped, the positive button reports
            // checkedItem.
            this.title = title;
            this.value = checkedItem;
            // Only the positive button is bound, and a message set earlier on the Builder still
            // shows.
            MyDialog dialog = build(false);
            dialog.setCancelable(cancelable);
            RadioGroup group = new RadioGroup(context);
            for (final CheckData data : list) {
                RadioButton button = new RadioButton(context);
                button.setText(data.getName());
                group.addView(button);
                // Checking after addView lets the group uncheck the other options, so if several
                // entries are marked checked the last one stays checked. This does not change
                // value, which only a tap updates.
                button.setChecked(data.isChecked());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: with checkedItem "2", tapping an option whose value is 5 makes
                        // the positive listener receive "5".
                        value = String.valueOf(data.getValue());
                    }
                });
            }
            ((LinearLayout) dialog.findViewById(R.id.ll_content)).addView(group);
            return dialog;
        }

        /**
         * 下载进度对话框
         */
        public MyDialog createProgressDialog(String title) {
            this.title = title;
            // The dialog is shown at once and cannot be cancelled, so it stays until
            // closeProgressDialog.
            progressDialog = build(false);
            progressDialog.setCancelable(false);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            // A max of 100 makes progress a percentage; updateLoading(45) sets the bar to 45 and
            // the text to "45%".
            progressBar.setMax(100);
            progressText = new TextView(context);
            LinearLayout content = progressDialog.findViewById(R.id.ll_content);
            content.addView(progressBar);
            content.addView(progressText);
            progressDialog.show();
            return progressDialog;
        }

        public void updateLoading(int progress) {
            if (progressBar != null) {
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
            }
        }

        public void closeProgressDialog() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        /**
         * Creates a new MyDialog on each call from the Builder's current fields.
         */
        private MyDialog build(boolean twoButtons) {
            final MyDialog dialog = new MyDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_my, null);
            dialog.setContentView(layout);
            ((TextView) layout.findViewById(R.id.tv_title)).setText(title);
            TextView messageView = layout.findViewById(R.id.tv_message);
            messageView.setText(message);
            // A null message hides the view instead of showing empty text.
            messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
            bindButton(dialog, (Button) layout.findViewById(R.id.btn_positive), positiveText, positiveListener);
            if (twoButtons) {
                bindButton(dialog, (Button) layout.findViewById(R.id.btn_negative), negativeText, negativeListener);
            }
            return dialog;
        }

        private void bindButton(final MyDialog dialog, Button button, String text, final DialogListener listener) {
            if (text == null) {
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the dialog is not dismissed here, so the listener must
                    // dismiss it; without one the click just dismisses. value is read at click
                    // time, so the latest tap counts.
                    if (listener != null) {
                        listener.onClick(dialog, value);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
