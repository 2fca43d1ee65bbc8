/*
 * Binds MyPaperDetailActivity's views. The constructor finds the four required views by id, stores
 * them into the activity's fields, and wires btn_left to the activity's OnClick through
 * ButterKnife's debouncing listener. unbind reverses this once, nulling those fields and the
 * listener; a second call throws IllegalStateException because target is already null.
 */
package bowen.com.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyPaperDetailActivity_ViewBinding implements Unbinder {
    private MyPaperDetailActivity target;

    private View btnLeftView;

    @UiThread
    public MyPaperDetailActivity_ViewBinding(MyPaperDetailActivity target) {
        // Binds against the window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyPaperDetailActivity_ViewBinding(final MyPaperDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type; the quoted field name goes into the message.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
        target.tv_correct = Utils.findRequiredViewAsType(source, R.id.tv_correct, "field 'tv_correct'", TextView.class);
        target.paper_detail_container = Utils.findRequiredViewAsType(source, R.id.paper_detail_container, "field 'paper_detail_container'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
        // The btn_left view is kept in btnLeftView so that unbind can detach its listener.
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
        MyPaperDetailActivity target = this.target;
        // target doubles as the bound flag: non-null means the bindings are still live.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.tv_score = null;
        target.tv_correct = null;
        target.paper_detail_container = null;

        btnLeftView.setOnClickListener(null);
        btnLeftView = null;
    }
}
