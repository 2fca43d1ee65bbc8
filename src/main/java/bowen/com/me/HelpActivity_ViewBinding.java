/*
 * Connects HelpActivity's title, web view and version label fields to views found by id, and sends
 * left-button clicks to its OnClick. The one-argument constructor searches the window's decor
 * view, and each lookup fails with a message naming the field when the view is missing or has the
 * wrong type. unbind clears the fields, detaches the listener and may run only once.
 */
package bowen.com.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HelpActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and a null value marks the bindings as already released.
   */
  private HelpActivity target;

  /**
   * Held only so unbind can remove the listener, because the activity has no field for this
   * button.
   */
  private View btnLeftView;

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpActivity_ViewBinding(final HelpActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.wv_help = Utils.findRequiredViewAsType(source, R.id.wv_help, "field 'wv_help'", WebView.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeftView = view;
    // The listener captures target and passes the clicked view to its OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpActivity target = this.target;
    // Calling unbind twice throws rather than clearing an empty binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.wv_help = null;
    target.tv_version = null;

    // Detaching the listener drops the last reference the view holds to the activity.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
