/*
 * Binds TVLoginActivity's two text views and routes back-button clicks through a debounced
 * listener to its OnClick; unbind, allowed once, removes that listener and clears both fields.
 */
package bowen.com.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TVLoginActivity_ViewBinding implements Unbinder {
  private TVLoginActivity target;

  private View btnLeftView;

  @UiThread
  public TVLoginActivity_ViewBinding(TVLoginActivity target) {
    // Searches the window's decor view, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TVLoginActivity_ViewBinding(final TVLoginActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TVLoginActivity target = this.target;
    // Copying target to a local and nulling the field first makes a second unbind throw instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_result = null;

    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
