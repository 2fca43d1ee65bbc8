/*
 * Fills VExamFragment's pager field from an inflated view and clears it again on unbind; the
 * constructor must run first, and unbind can be called only once.
 */
package bowen.com.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * ButterKnife binding for VExamFragment.
 */
public class VExamFragment_ViewBinding implements Unbinder {
  private VExamFragment target;

  @UiThread
  public VExamFragment_ViewBinding(VExamFragment target, View source) {
    this.target = target;

    target.vp_exam = Utils.findRequiredViewAsType(source, R.id.vp_exam, "field 'vp_exam'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VExamFragment target = this.target;
    // A second unbind finds target already null and throws, rather than silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp_exam = null;
  }
}
