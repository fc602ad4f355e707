/*
 * Butter Knife binder for DeliveryTypeActivity: the constructor finds lv_show in the given view,
 * or in the window's decor view, and assigns it to lvShow, while unbind clears that field and the
 * held target.
 */
package com.taldelix.mvp.company.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldelix.R;

public class DeliveryTypeActivity_ViewBinding implements Unbinder {
  private DeliveryTypeActivity target;

  @UiThread
  public DeliveryTypeActivity_ViewBinding(DeliveryTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeliveryTypeActivity_ViewBinding(DeliveryTypeActivity target, View source) {
    this.target = target;

    target.lvShow = Utils.findRequiredViewAsType(source, R.id.lv_show, "field 'lvShow'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryTypeActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvShow = null;
  }
}
