/*
 * Connects CompanyStateFailActivity's annotated fields and its click handler to views found by id,
 * and undoes that on unbind. The constructor looks up tv_remark and tv_company, failing with a
 * message that names the field if either is missing. It attaches a debouncing listener that calls
 * onViewClicked. unbind clears the fields and the listener.
 */
package com.taldelix.mvp.company;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taldelix.R;

public class CompanyStateFailActivity_ViewBinding implements Unbinder {
  private CompanyStateFailActivity target;

  /**
   * Kept so that unbind can remove the listener it attached.
   */
  private View tvCompanyView;

  @UiThread
  public CompanyStateFailActivity_ViewBinding(CompanyStateFailActivity target) {
    // Searches the window's decor view, so it only finds the views once the activity's layout has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompanyStateFailActivity_ViewBinding(final CompanyStateFailActivity target, View source) {
    this.target = target;

    View view;
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_company, "field 'tvCompany' and method 'onViewClicked'");
    target.tvCompany = Utils.castView(view, R.id.tv_company, "field 'tvCompany'", TextView.class);
    tvCompanyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyStateFailActivity target = this.target;
    // target is cleared first, so a second unbind call throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRemark = null;
    target.tvCompany = null;

    tvCompanyView.setOnClickListener(null);
    tvCompanyView = null;
  }
}
