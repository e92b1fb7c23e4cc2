/*
 * Binding helper for PayResultActivity: it looks up the activity's views by id, stores them in its
 * fields, and wires the go-back view to payResultGoBack through a debouncing click listener.
 * unbind clears the fields and the listener and can run only once. The constructor must run after
 * the activity's layout is set, because each lookup throws when its view is missing.
 */
package com.fenrofen.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrofen.R;

public class PayResultActivity_ViewBinding implements Unbinder {
    private PayResultActivity target;

    private View goBackView;

    @UiThread
    public PayResultActivity_ViewBinding(final PayResultActivity target){
        // Uses the window's decor view as the root for all lookups.
        this(target,target.getWindow().getDecorView());
    }

    @UiThread
    public PayResultActivity_ViewBinding(PayResultActivity target,View source){
        this.target = target;
        // Throws with the quoted field description if the id is absent or the view is not of the
        // requested type.
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", AppCompatImageView.class);
        target.iv_pay_result = Utils.findRequiredViewAsType(source, R.id.iv_pay_result, "field 'iv_pay_result'", ImageView.class);
        target.tv_pay_result_info = Utils.findRequiredViewAsType(source, R.id.tv_pay_result_info, "field 'tv_pay_result_info'", TextView.class);
        target.tv_pay_result_external = Utils.findRequiredViewAsType(source, R.id.tv_pay_result_external, "field 'tv_pay_result_external'", TextView.class);
        target.tv_intent_to_main = Utils.findRequiredViewAsType(source, R.id.tv_intent_to_main, "field 'tv_intent_to_main'", TextView.class);
        target.tv_count_down = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'tv_count_down'", TextView.class);
        // The view is found once, cast into the field and also kept in goBackView so unbind can
        // detach its listener.
        View view = Utils.findRequiredView(source, R.id.tv_pay_result_goback, "field 'tv_pay_result_goback' and method 'payResultGoBack'");
        target.tv_pay_result_goback = Utils.castView(view, R.id.tv_pay_result_goback, "field 'tv_pay_result_goback'", TextView.class);
        goBackView = view;
        // The debouncing listener filters rapid repeated clicks before calling payResultGoBack.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
               target. payResultGoBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PayResultActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_back = null;
        target.iv_pay_result = null;
        target.tv_pay_result_info = null;
        target.tv_pay_result_external = null;
        target.tv_intent_to_main = null;
        target.tv_count_down = null;
        target.tv_pay_result_goback = null;

        // Removing the listener drops the view's reference back to the activity.
        goBackView.setOnClickListener(null);
        goBackView = null;
    }
}
