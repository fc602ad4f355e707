package com.taldelix.mvp.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taldelix.R;

/**
 * Binds the views and click handlers of MessageListActivity; unbind reverses each step.
 */
public class MessageListActivity_ViewBinding implements Unbinder {
  private MessageListActivity target;

  private View llSystemView;
  private View llMedicineView;

  @UiThread
  public MessageListActivity_ViewBinding(MessageListActivity target) {
    // With no explicit root, views are looked up in the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageListActivity_ViewBinding(final MessageListActivity target, View source) {
    this.target = target;

    // A required lookup throws if the id is absent or has another type, naming the field in the
    // message.
    target.tvSysTime = Utils.findRequiredViewAsType(source, R.id.tv_sys_time, "field 'tvSysTime'", TextView.class);
    target.tvSysContent = Utils.findRequiredViewAsType(source, R.id.tv_sys_content, "field 'tvSysContent'", TextView.class);
    target.tvSysNum = Utils.findRequiredViewAsType(source, R.id.tv_sys_num, "field 'tvSysNum'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_system, "field 'llSystem' and method 'onViewClicked'");
    target.llSystem = Utils.castView(view, R.id.ll_system, "field 'llSystem'", LinearLayout.class);
    // Kept so unbind can still detach the listener after the target's field is cleared.
    llSystemView = view;
    // The debouncing listener ignores further taps until the next frame, so a double tap starts
    // one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMedicineTime = Utils.findRequiredViewAsType(source, R.id.tv_medicine_time, "field 'tvMedicineTime'", TextView.class);
    target.tvMedicineContent = Utils.findRequiredViewAsType(source, R.id.tv_medicine_content, "field 'tvMedicineContent'", TextView.class);
    target.tvMedicineNum = Utils.findRequiredViewAsType(source, R.id.tv_medicine_num, "field 'tvMedicineNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_medicine, "field 'llMedicine' and method 'onViewClicked'");
    target.llMedicine = Utils.castView(view, R.id.ll_medicine, "field 'llMedicine'", LinearLayout.class);
    llMedicineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageListActivity target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSysTime = null;
    target.tvSysContent = null;
    target.tvSysNum = null;
    target.llSystem = null;
    target.tvMedicineTime = null;
    target.tvMedicineContent = null;
    target.tvMedicineNum = null;
    target.llMedicine = null;

    // Listeners are removed so the views stop referencing the activity.
    llSystemView.setOnClickListener(null);
    llSystemView = null;
    llMedicineView.setOnClickListener(null);
    llMedicineView = null;
  }
}
