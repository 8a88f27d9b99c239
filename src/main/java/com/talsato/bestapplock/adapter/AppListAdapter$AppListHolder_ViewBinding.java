/*
 * Fills the icon, name and lock fields of an app list row holder from the row's views by id, and
 * clears them again on unbind.
 */
package com.talsato.bestapplock.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsato.bestapplock.R;

public class AppListAdapter$AppListHolder_ViewBinding implements Unbinder {
  private AppListAdapter.AppListHolder target;

  @UiThread
  public AppListAdapter$AppListHolder_ViewBinding(AppListAdapter.AppListHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in that error.
    target.icon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'name'", TextView.class);
    target.lock = Utils.findRequiredViewAsType(source, R.id.iv_app_lock, "field 'lock'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppListAdapter.AppListHolder target = this.target;
    // A second unbind fails here, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.lock = null;
  }
}
