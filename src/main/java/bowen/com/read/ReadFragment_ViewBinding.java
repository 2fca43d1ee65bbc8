/*
 * Fills ReadFragment's three view fields by looking up ids under the given root view, and forwards
 * the search field's editor actions to ReadFragment.onEditorAction. The Utils lookups throw if an
 * id is missing or has the wrong type. unbind() removes the listener and nulls the fields; a
 * second call throws IllegalStateException.
 */
package bowen.com.read;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ReadFragment_ViewBinding implements Unbinder {
  private ReadFragment target;

  /**
   * The search view is kept here so unbind() can remove its listener even after the fragment's
   * field is nulled.
   */
  private View etxtSearchView;

  @UiThread
  public ReadFragment_ViewBinding(final ReadFragment target, View source) {
    this.target = target;

    target.lv_items = Utils.findRequiredViewAsType(source, R.id.lv_items, "field 'lv_items'", RecyclerView.class);
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.etxt_search, "field 'etxt_search' and method 'onEditorAction'");
    target.etxt_search = Utils.castView(view, R.id.etxt_search, "field 'etxt_search'", EditText.class);
    etxtSearchView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The fragment's return value is passed back, so the fragment decides whether the action
        // is consumed.
        return target.onEditorAction(textView, actionId, event);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind() fail.
    this.target = null;

    target.lv_items = null;
    target.sr_refresh = null;
    target.etxt_search = null;

    ((TextView) etxtSearchView).setOnEditorActionListener(null);
    etxtSearchView = null;
  }
}
