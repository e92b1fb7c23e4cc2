// Stand-in for cn.kevin.floatingeditor (the floating comment editor library): its callback.
package cn.kevin.floatingeditor;

import android.view.ViewGroup;

public interface EditorCallback {
    void onCancel();

    void onSubmit(String content);

    /** The editor's layout is shown: the callee may set up its views (e.g. the hint). */
    void onAttached(ViewGroup rootView);
}
