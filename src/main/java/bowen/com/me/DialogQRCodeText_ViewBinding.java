/*
 * Binds a DialogQRCodeText to its views. The constructor finds the review text field and both
 * buttons under a source view, and sends clicks on either button through debouncing listeners to
 * the dialog's OnClick. unbind undoes this once: it clears the field and both listeners, and a
 * second call throws.
 */
package bowen.com.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DialogQRCodeText_ViewBinding implements Unbinder {
  private DialogQRCodeText target;

  private View btnOkView;

  private View btnCancelView;

  @UiThread
  public DialogQRCodeText_ViewBinding(DialogQRCodeText target) {
    // A dialog has no separate root passed in, so its window's decor view is the tree searched for
    // every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogQRCodeText_ViewBinding(final DialogQRCodeText target, View source) {
    this.target = target;

    target.etxt_review = Utils.findRequiredViewAsType(source, R.id.etxt_review, "field 'etxt_review'", EditText.class);
    btnOkView = Utils.findRequiredView(source, R.id.btn_ok, "method 'OnClick'");
    btnOkView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    btnCancelView = Utils.findRequiredView(source, R.id.btn_cancel, "method 'OnClick'");
    btnCancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogQRCodeText target = this.target;
    // Clearing target before anything else makes a repeated unbind stop with this message rather
    // than reach the already-nulled button fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etxt_review = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
