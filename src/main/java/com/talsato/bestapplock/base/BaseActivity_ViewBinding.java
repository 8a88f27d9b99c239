/*
 * ButterKnife binding for BaseActivity: the constructor looks up the optional ad_view and stores
 * it in mAdView, and unbind clears that field once.
 */
package com.talsato.bestapplock.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsato.bestapplock.R;
import com.google.android.gms.ads.AdView;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    target.mAdView = Utils.findOptionalViewAsType(source, R.id.ad_view, "field 'mAdView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // A second unbind throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdView = null;
  }
}
