/*
 * Generated ButterKnife binder for QRCodeScanActivity that wires the back arrow's click to the
 * activity's OnClick and removes it on unbind.
 */
package bowen.com.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class QRCodeScanActivity_ViewBinding implements Unbinder {
    private QRCodeScanActivity target;

    private View leftView;


    @UiThread
    public QRCodeScanActivity_ViewBinding(QRCodeScanActivity target) {
        // Binds against the window's decor view, so the lookup covers the whole activity layout;
        // the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QRCodeScanActivity_ViewBinding(final QRCodeScanActivity target, View source) {
        this.target = target;

        // Fails with an error if iv_left is absent; there is no field to fill, only the click
        // method.
        View leftView = Utils.findRequiredView(source, R.id.iv_left, "method 'OnClick'");
        this.leftView = leftView;
        leftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });

    }

    @CallSuper
    @Override
    public void unbind() {
        QRCodeScanActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a repeated unbind throw above.
        this.target = null;

        leftView.setOnClickListener(null);
        leftView = null;

    }
}
