/*
 * ButterKnife binding for DownloadingFragment: the constructor finds the expandable list and the
 * refresh layout in the inflated view and stores them in the fragment's fields, and unbind clears
 * them.
 */
package bowen.com.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DownloadingFragment_ViewBinding implements Unbinder {
  private DownloadingFragment target;

  @UiThread
  public DownloadingFragment_ViewBinding(DownloadingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or has another view
    // type.
    target.lv_items = Utils.findRequiredViewAsType(source, R.id.lv_items, "field 'lv_items'", ExpandableListView.class);
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadingFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_items = null;
    target.sr_refresh = null;
  }
}
