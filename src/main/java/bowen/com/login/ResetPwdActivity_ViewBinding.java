/*
 * Binds ResetPwdActivity's title and its three input fields from the view tree. Clicks on back,
 * send-code and submit go to one OnClick method through debounced listeners. The three button
 * views are held so unbind can detach their listeners. Unbind clears the activity's fields and can
 * run only once; a second call throws.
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

public class ResetPwdActivity_ViewBinding implements Unbinder {
  private ResetPwdActivity target;

  private View btnLeftView;

  private View btnSendCodeView;

  private View btnSubmitView;

  @UiThread
  public ResetPwdActivity_ViewBinding(ResetPwdActivity target) {
    // The decor view is the search root, so any required id missing from the set content view
    // fails here with an exception naming the field.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPwdActivity_ViewBinding(final ResetPwdActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_mobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'et_mobile'", EditText.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'et_pwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send_code, "method 'OnClick'");
    btnSendCodeView = view;
    // Debouncing ignores a send-code click that comes right on the heels of the previous debounced
    // click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'OnClick'");
    btnSubmitView = view;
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
    ResetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.et_mobile = null;
    target.et_code = null;
    target.et_pwd = null;

    // Dropping the listeners first means a click after unbind cannot reach the activity's cleared
    // fields.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnSendCodeView.setOnClickListener(null);
    btnSendCodeView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
