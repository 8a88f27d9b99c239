/*
 * Connects CreatePinActivity's annotated fields to views in the inflated layout and forwards
 * back-button clicks to onBtnBackClick; unbind undoes both and may run only once for each binding.
 */
package com.talsato.bestapplock.module.pin;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsato.bestapplock.R;
import com.talsato.bestapplock.base.BaseActivity_ViewBinding;
import com.talsato.bestapplock.widget.DialpadView;
import com.talsato.bestapplock.widget.PasscodeView;

public class CreatePinActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CreatePinActivity target;

  private View btnBackView;

  @UiThread
  public CreatePinActivity_ViewBinding(final CreatePinActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks btn_back, so a layout change that drops this id
    // fails at bind time rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    btnBackView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before they reach onBtnBackClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBackClick();
      }
    });
    target.tvLockTip = Utils.findRequiredViewAsType(source, R.id.tv_lock_tip, "field 'tvLockTip'", TextView.class);
    target.passcodeView = Utils.findRequiredViewAsType(source, R.id.passcode_view, "field 'passcodeView'", PasscodeView.class);
    target.dialpadView = Utils.findRequiredViewAsType(source, R.id.dialpad_view, "field 'dialpadView'", DialpadView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CreatePinActivity target = this.target;
    // A second unbind fails fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.tvLockTip = null;
    target.passcodeView = null;
    target.dialpadView = null;
    target.contentView = null;

    // Detaching the listener stops the retained button view from calling into the activity after
    // unbinding.
    btnBackView.setOnClickListener(null);
    btnBackView = null;

    super.unbind();
  }
}
