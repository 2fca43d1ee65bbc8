/*
 * Connects LoginTwoActivity to its layout. Three fields are filled from the view tree, and three
 * buttons get debounced click listeners that all call the activity's single OnClick, which tells
 * them apart by view id. The button views are kept so unbind can detach their listeners before
 * every reference is cleared; unbind works only once.
 */
package bowen.com.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginTwoActivity_ViewBinding implements Unbinder {
  private LoginTwoActivity target;

  private View btnLeftView;

  private View btnLoginView;

  private View btnForgetView;

  @UiThread
  public LoginTwoActivity_ViewBinding(LoginTwoActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must be set
    // before this is constructed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginTwoActivity_ViewBinding(final LoginTwoActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_mobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'et_mobile'", EditText.class);
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'et_pwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeftView = view;
    // The debouncing listener ignores a click that comes right on the heels of the previous
    // debounced click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'OnClick'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_forget, "method 'OnClick'");
    btnForgetView = view;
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
    LoginTwoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.et_mobile = null;
    target.et_pwd = null;

    // Listeners are removed before the view references are dropped, so the buttons no longer hold
    // on to the activity.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    btnForgetView.setOnClickListener(null);
    btnForgetView = null;
  }
}
