/*
 * Connects PinUnlockActivity's back button, app icon, passcode dots, dial pad and content frame to
 * views in the inflated layout. Back clicks go to onBtnBackClick, which leads to the activity's
 * overridden onBackPressed. unbind clears these references and may run only once.
 */
package com.talsato.bestapplock.module.pin;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsato.bestapplock.R;
import com.talsato.bestapplock.base.BaseActivity_ViewBinding;
import com.talsato.bestapplock.widget.DialpadView;
import com.talsato.bestapplock.widget.PasscodeView;

public class PinUnlockActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PinUnlockActivity target;

  private View btnBackView;

  @UiThread
  public PinUnlockActivity_ViewBinding(final PinUnlockActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Every id bound here is required, so a layout without btn_back or iv_app_icon fails at bind
    // time rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    btnBackView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBackClick();
      }
    });
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'ivAppIcon'", ImageView.class);
    target.passcodeView = Utils.findRequiredViewAsType(source, R.id.passcode_view, "field 'passcodeView'", PasscodeView.class);
    target.dialpadView = Utils.findRequiredViewAsType(source, R.id.dialpad_view, "field 'dialpadView'", DialpadView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PinUnlockActivity target = this.target;
    // A second unbind throws, since the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.ivAppIcon = null;
    target.passcodeView = null;
    target.dialpadView = null;
    target.contentView = null;

    // Removing the listener drops the view's reference to the activity after unbinding.
    btnBackView.setOnClickListener(null);
    btnBackView = null;

    super.unbind();
  }
}
