/*
 * Fills SignHtmlActivity's tvAward and webView from a root view and sends taps on tv_award to
 * onViewClicked through Butter Knife's debouncing listener. unbind clears these references and
 * detaches the listener, and may be called only once.
 */
package com.taldelix.mvp.mine.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taldelix.R;
import com.taldelix.widget.webview.Html5Webview;

public class SignHtmlActivity_ViewBinding implements Unbinder {
  private SignHtmlActivity target;

  private View view2131624391;

  @UiThread
  public SignHtmlActivity_ViewBinding(SignHtmlActivity target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignHtmlActivity_ViewBinding(final SignHtmlActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if tv_award is not in the layout, naming the field and method in the
    // message.
    view = Utils.findRequiredView(source, R.id.tv_award, "field 'tvAward' and method 'onViewClicked'");
    target.tvAward = Utils.castView(view, R.id.tv_award, "field 'tvAward'", TextView.class);
    // Kept so unbind can remove the click listener from the same view.
    view2131624391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", Html5Webview.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignHtmlActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAward = null;
    target.webView = null;

    view2131624391.setOnClickListener(null);
    view2131624391 = null;
  }
}
