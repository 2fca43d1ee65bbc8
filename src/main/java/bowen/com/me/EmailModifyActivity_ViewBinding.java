/*
 * ButterKnife binding for EmailModifyActivity: it finds the title and the input field, and routes
 * clicks on the back and save buttons to the activity's OnClick, which branches on the view id.
 * unbind clears the fields and detaches both listeners.
 */
package bowen.com.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EmailModifyActivity_ViewBinding implements Unbinder {
  private EmailModifyActivity target;

  private View btnLeftView;

  private View btnSaveView;

  @UiThread
  public EmailModifyActivity_ViewBinding(EmailModifyActivity target) {
    // The one-argument form uses the window's decor view as the root, which is how an activity is
    // bound.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmailModifyActivity_ViewBinding(final EmailModifyActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_value = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'et_value'", EditText.class);
    // The button views are kept in fields so unbind can remove their listeners later.
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeftView = view;
    // ButterKnife's debouncing listener ignores a further click on any debounced view until its
    // re-enable post has run, which filters a rapid double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'OnClick'");
    btnSaveView = view;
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
    EmailModifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.et_value = null;

    // Removing the listeners stops the views from holding the activity through these anonymous
    // classes.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
