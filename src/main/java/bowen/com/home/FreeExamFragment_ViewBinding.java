/*
 * Binds FreeExamFragment's list and refresh views from its inflated layout and clears them again
 * on unbind.
 */
package bowen.com.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FreeExamFragment_ViewBinding implements Unbinder {
  private FreeExamFragment target;

  @UiThread
  public FreeExamFragment_ViewBinding(FreeExamFragment target, View source) {
    this.target = target;

    target.lv_items = Utils.findRequiredViewAsType(source, R.id.lv_items, "field 'lv_items'", RecyclerView.class);
    // Throws if the layout has no view with this id or it is not a SwipeRefreshLayout.
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeExamFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_items = null;
    target.sr_refresh = null;
  }
}
