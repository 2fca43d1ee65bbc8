/*
 * Fills DownloadedFragment's list and refresh-layout fields from the fragment's inflated view, and
 * nulls them in unbind, which may run once. The only constructor takes that view explicitly; the
 * fragment passes its parentView.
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

public class DownloadedFragment_ViewBinding implements Unbinder {
  private DownloadedFragment target;

  @UiThread
  public DownloadedFragment_ViewBinding(DownloadedFragment target, View source) {
    this.target = target;

    target.lv_items = Utils.findRequiredViewAsType(source, R.id.lv_items, "field 'lv_items'", ExpandableListView.class);
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With lv_items nulled, setUserVisibleHint sees the view as destroyed and skips loading.
    target.lv_items = null;
    target.sr_refresh = null;
  }
}
