// Stand-in for cn.kevin.floatingeditor (the floating comment editor library): an activity that
// shows the holder's layout, hands the text field's text to the callback on submit and tells it
// of a cancel, then closes.
package cn.kevin.floatingeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class FloatEditorActivity extends Activity {
    // A callback cannot travel in an Intent: the editor being opened takes the last one given.
    private static EditorCallback pendingCallback;
    private static EditorHolder pendingHolder;

    private EditorCallback callback;

    public static void openEditor(Context context, EditorCallback callback, EditorHolder holder) {
        pendingCallback = callback;
        pendingHolder = holder;
        Intent intent = new Intent(context, FloatEditorActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = pendingCallback;
        EditorHolder holder = pendingHolder;
        pendingCallback = null;
        pendingHolder = null;
        if (callback == null || holder == null) {
            finish();
            return;
        }
        setContentView(holder.layoutResId);
        final EditText editText = (EditText) findViewById(holder.editTextId);
        findViewById(holder.cancelViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                finish();
            }
        });
        findViewById(holder.submitViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSubmit(editText.getText().toString());
                finish();
            }
        });
        callback.onAttached((ViewGroup) findViewById(android.R.id.content));
    }
}
