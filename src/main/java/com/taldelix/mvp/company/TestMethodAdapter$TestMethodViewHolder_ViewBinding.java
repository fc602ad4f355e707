/*
 * Looks up the four child views of a TestMethodAdapter row and stores them in the holder's fields,
 * then clears those fields on unbind. Each lookup carries the field name in its error text, so a
 * layout lacking one of the ids fails at bind time and names the field. unbind works once per
 * binding.
 */
package com.taldelix.mvp.company;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldelix.R;

public class TestMethodAdapter$TestMethodViewHolder_ViewBinding implements Unbinder {
  private TestMethodAdapter.TestMethodViewHolder target;

  @UiThread
  public TestMethodAdapter$TestMethodViewHolder_ViewBinding(
      final TestMethodAdapter.TestMethodViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.textview, "field 'textView'", TextView.class);
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    target.ll_zidingyi = Utils.findRequiredViewAsType(source, R.id.ll_zidingyi, "field 'll_zidingyi'", LinearLayout.class);
    target.et_zidingyi = Utils.findRequiredViewAsType(source, R.id.et_zidingyi, "field 'et_zidingyi'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestMethodAdapter.TestMethodViewHolder target = this.target;
    // target doubles as the bound flag: it is null after the first unbind, so a repeat call throws
    // instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.ivPic = null;
    target.ll_zidingyi = null;
    target.et_zidingyi = null;
  }
}
