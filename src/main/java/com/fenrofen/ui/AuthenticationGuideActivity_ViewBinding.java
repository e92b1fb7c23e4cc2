/*
 * Binds AuthenticationGuideActivity's back icon and go-to button. The constructor stores each view
 * in the activity's field and attaches a debouncing listener that calls backClick or
 * gotoAuthenticate. unbind, allowed only once, clears those fields and listeners.
 */
package com.fenrofen.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrofen.R;

public class AuthenticationGuideActivity_ViewBinding implements Unbinder {
  private AuthenticationGuideActivity target;

  private View view2131165366;

  private View view2131165603;

  @UiThread
  public AuthenticationGuideActivity_ViewBinding(AuthenticationGuideActivity target) {
    // The root is the decor view, so lookups only succeed after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthenticationGuideActivity_ViewBinding(final AuthenticationGuideActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'backClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    // Stored so unbind can later remove this view's listener.
    view2131165366 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_goto_authenticate, "field 'tv_goto_authenticate' and method 'gotoAuthenticate'");
    target.tv_goto_authenticate = Utils.castView(view, R.id.tv_goto_authenticate, "field 'tv_goto_authenticate'", TextView.class);
    view2131165603 = view;
    // Debouncing keeps a rapid double tap from calling gotoAuthenticate twice, which would
    // otherwise finish this screen and start the next one twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.gotoAuthenticate(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthenticationGuideActivity target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.tv_goto_authenticate = null;

    // Detaching the listeners releases the activity they capture.
    view2131165366.setOnClickListener(null);
    view2131165366 = null;
    view2131165603.setOnClickListener(null);
    view2131165603 = null;
  }
}
