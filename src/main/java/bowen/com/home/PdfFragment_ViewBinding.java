/*
 * Generated ButterKnife binder for PdfFragment. The constructor looks up each view by id in the
 * inflated layout, stores it in the fragment's package-private fields, and routes clicks on the
 * VIP and login buttons to the fragment's OnClick. unbind reverses all of this and may run only
 * once per binder.
 */
package bowen.com.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bowen.com.R;
import bowen.com.widget.PDFView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PdfFragment_ViewBinding implements Unbinder {
    private PdfFragment target;
    
    private View opnvipView;
    private View loginView;

    @UiThread
    public PdfFragment_ViewBinding(final PdfFragment target, View source) {
        // Kept so unbind can clear the fragment's fields later.
        this.target = target;
        
        // Each lookup fails with an error naming the field if the id is missing from the layout or
        // the view has the wrong type.
        target.tv_course_title = Utils.findRequiredViewAsType(source, R.id.tv_course_title, "field 'tv_course_title'", TextView.class);
        target.tv_pdf_limit = Utils.findRequiredViewAsType(source, R.id.tv_pdf_limit, "field 'tv_pdf_limit'", TextView.class);
        
        opnvipView = Utils.findRequiredView(source, R.id.btn_opnvip, "field 'btn_opnvip' and method 'OnClick'");
        target.btn_opnvip = Utils.castView(opnvipView, R.id.btn_opnvip, "field 'btn_opnvip'", TextView.class);
        // The debouncing listener suppresses rapid repeat taps before calling OnClick, which then
        // picks the action by view id.
        opnvipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });

        View loginView = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'OnClick'");
        
        target.btn_login = Utils.castView(loginView, R.id.btn_login, "field 'btn_login'", TextView.class);
        // Stored in the field so unbind can remove its listener.
        this.loginView = loginView;
        loginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        
        target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
        target.bottom_container = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'bottom_container'", RelativeLayout.class);
        
    }

    @CallSuper
    @Override
    public void unbind() {
        PdfFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a second unbind fail the check above.
        this.target = null;

        target.tv_course_title = null;
        target.tv_pdf_limit = null;
        target.btn_opnvip = null;
        target.btn_login = null;
        target.pdfView = null;
        target.bottom_container = null;

        // Removing the listeners drops the anonymous classes' reference to the fragment.
        opnvipView.setOnClickListener(null);
        opnvipView = null;
        loginView.setOnClickListener(null);
        loginView = null;
    }
}
