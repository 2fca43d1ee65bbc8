package bowen.com.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the dialog's review field and sends both the OK and cancel buttons to the one OnClick
 * method, which tells them apart by the clicked view.
 */
public class DialogQRCodeText_ViewBinding implements Unbinder {
  private DialogQRCodeText target;

  private View view2131230795;

  private View view2131230777;

  @UiThread
  public DialogQRCodeText_ViewBinding(DialogQRCodeText target) {
    // With no explicit root, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogQRCodeText_ViewBinding(final DialogQRCodeText target, View source) {
    this.target = target;

    // Throws if the view is missing or is not an EditText.
    target.etxt_review = Utils.findRequiredViewAsType(source, R.id.etxt_review, "field 'etxt_review'", EditText.class);
    view2131230795 = Utils.findRequiredView(source, R.id.btn_ok, "method 'OnClick'");
    view2131230795.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view2131230777 = Utils.findRequiredView(source, R.id.btn_cancel, "method 'OnClick'");
    view2131230777.setOnClickListener(new DebouncingOnClickListener() {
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
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etxt_review = null;

    view2131230795.setOnClickListener(null);
    view2131230795 = null;
    view2131230777.setOnClickListener(null);
    view2131230777 = null;
  }
}
