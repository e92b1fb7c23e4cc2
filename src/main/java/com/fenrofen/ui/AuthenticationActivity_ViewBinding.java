/*
 * Connects AuthenticationActivity's annotated fields and click handlers to views in its layout.
 * The constructor looks up each view by id and assigns it into the activity's field. For the three
 * card images and the upload text, it also attaches a listener that forwards to selectImage or
 * toUpload, and keeps each clicked view in a private field. unbind reverses this: it may run only
 * once, clears the activity's fields and removes those listeners.
 */
package com.fenrofen.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenrofen.R;

public class AuthenticationActivity_ViewBinding implements Unbinder {
  private AuthenticationActivity target;

  private View view2131165500;

  private View view2131165499;

  private View view2131165498;

  private View view2131165655;

  @UiThread
  public AuthenticationActivity_ViewBinding(AuthenticationActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run, as it
    // does in BaseActivity.onCreate before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthenticationActivity_ViewBinding(final AuthenticationActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the id; the quoted text names the field in
    // that error.
    target.et_input_name = Utils.findRequiredViewAsType(source, R.id.et_input_name, "field 'et_input_name'", EditText.class);
    target.et_input_gender = Utils.findRequiredViewAsType(source, R.id.et_input_gender, "field 'et_input_gender'", EditText.class);
    target.et_id_card_number = Utils.findRequiredViewAsType(source, R.id.et_id_card_number, "field 'et_id_card_number'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sd_id_card_front, "field 'sd_id_card_front' and method 'selectImage'");
    target.sd_id_card_front = Utils.castView(view, R.id.sd_id_card_front, "field 'sd_id_card_front'", SimpleDraweeView.class);
    // Kept so unbind can detach the listener from this exact view.
    view2131165500 = view;
    // The debouncing listener drops further clicks until the main thread runs its posted
    // re-enable, so a quick double tap reaches selectImage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.selectImage(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.sd_id_card_back, "field 'sd_id_card_back' and method 'selectImage'");
    target.sd_id_card_back = Utils.castView(view, R.id.sd_id_card_back, "field 'sd_id_card_back'", SimpleDraweeView.class);
    view2131165499 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.selectImage(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.sd_holder_id_card, "field 'sd_holder_id_card' and method 'selectImage'");
    target.sd_holder_id_card = Utils.castView(view, R.id.sd_holder_id_card, "field 'sd_holder_id_card'", SimpleDraweeView.class);
    view2131165498 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.selectImage(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_upload_img, "field 'tv_upload_img' and method 'toUpload'");
    target.tv_upload_img = Utils.castView(view, R.id.tv_upload_img, "field 'tv_upload_img'", TextView.class);
    view2131165655 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.toUpload(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthenticationActivity target = this.target;
    // A second call fails here, because target is cleared before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's references to the views lets them be collected while the activity
    // object lives on.
    target.et_input_name = null;
    target.et_input_gender = null;
    target.et_id_card_number = null;
    target.sd_id_card_front = null;
    target.sd_id_card_back = null;
    target.sd_holder_id_card = null;
    target.tv_upload_img = null;

    // Removing each listener also drops its captured reference to the activity.
    view2131165500.setOnClickListener(null);
    view2131165500 = null;
    view2131165499.setOnClickListener(null);
    view2131165499 = null;
    view2131165498.setOnClickListener(null);
    view2131165498 = null;
    view2131165655.setOnClickListener(null);
    view2131165655 = null;
  }
}
