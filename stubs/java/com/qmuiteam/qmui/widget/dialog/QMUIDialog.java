/*
 * Stand-in for QMUI's dialog (com.qmuiteam.qmui): the served versions are built on androidx, which
 * this app does not use. Only the message dialog builder the app calls, on the support library's
 * AppCompatDialog: a title, a message and a row of actions.
 */
package com.qmuiteam.qmui.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIDialog extends AppCompatDialog {

    public QMUIDialog(Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class MessageDialogBuilder {
        private final Context context;
        private String title, message;
        private boolean canceledOnTouchOutside = true;
        private final List<String> actionTexts = new ArrayList<>();
        private final List<QMUIDialogAction.ActionListener> listeners = new ArrayList<>();

        public MessageDialogBuilder(Context context) {
            this.context = context;
        }

        public MessageDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MessageDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder addAction(String text, QMUIDialogAction.ActionListener listener) {
            actionTexts.add(text);
            listeners.add(listener);
            return this;
        }

        public MessageDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public QMUIDialog create() {
            QMUIDialog dialog = new QMUIDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // Padding here is in raw pixels, and the colours and text sizes below are fixed,
            // whereas QMUI takes its dialog sizes and colours from theme attributes.
            root.setPadding(48, 40, 48, 24);
            root.setBackgroundColor(Color.WHITE);
            root.addView(text(title, 18, Color.rgb(0x33, 0x33, 0x33)));
            root.addView(text(message, 15, Color.rgb(0x66, 0x66, 0x66)));
            LinearLayout actions = new LinearLayout(context);
            actions.setGravity(Gravity.END);
            for (int i = 0; i < actionTexts.size(); i++) {
                final int index = i;
                TextView action = text(actionTexts.get(i), 16, Color.rgb(0x1E, 0x88, 0xE5));
                action.setOnClickListener(v -> listeners.get(index).onClick(dialog, index));
                actions.addView(action);
            }
            root.addView(actions);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

        private TextView text(String s, int sp, int color) {
            TextView v = new TextView(context);
            v.setText(s);
            v.setTextSize(sp);
            v.setTextColor(color);
            v.setPadding(16, 16, 16, 16);
            return v;
        }
    }
}
