// Stand-in for cn.kevin.floatingeditor (the floating comment editor library): the layout the
// editor shows and the ids of its cancel view, submit view and text field.
package cn.kevin.floatingeditor;

public class EditorHolder {
    public final int layoutResId;
    public final int cancelViewId;
    public final int submitViewId;
    public final int editTextId;

    public EditorHolder(int layoutResId, int cancelViewId, int submitViewId, int editTextId) {
        this.layoutResId = layoutResId;
        this.cancelViewId = cancelViewId;
        this.submitViewId = submitViewId;
        this.editTextId = editTextId;
    }
}
