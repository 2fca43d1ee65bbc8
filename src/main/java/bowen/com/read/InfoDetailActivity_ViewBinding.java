/*
 * Looks up InfoDetailActivity's views by id under a root view and assigns them to its fields. It
 * wires seven clickable views to the activity's single OnClick, which branches on the view id: the
 * favorite icon and label, the praise icon and label, the right and left title buttons, and the
 * reply container. unbind() nulls the activity's fields and detaches every listener. A second call
 * throws.
 */
package bowen.com.read;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InfoDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind nulls it first and uses its prior value to
   * clear the activity.
   */
  private InfoDetailActivity target;

  /**
   * Each clickable view is stored so unbind can remove its listener. btn_left and reply_container
   * have no field in the activity, so these are their only references.
   */
  private View btnFavoriteView;
  private View tvFavoriteView;
  private View btnZanView;
  private View tvZanView;
  private View btnRightView;
  private View btnLeftView;
  private View replyContainerView;

  @UiThread
  public InfoDetailActivity_ViewBinding(InfoDetailActivity target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InfoDetailActivity_ViewBinding(final InfoDetailActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent or the view is not a WebView; the string names the field for
    // that error message.
    target.wv_info = Utils.findRequiredViewAsType(source, R.id.wv_info, "field 'wv_info'", WebView.class);
    // One lookup serves both as the activity field and as the click source.
    view = Utils.findRequiredView(source, R.id.btn_favorite, "field 'btn_favorite' and method 'OnClick'");
    target.btn_favorite = Utils.castView(view, R.id.btn_favorite, "field 'btn_favorite'", ImageView.class);
    btnFavoriteView = view;
    // Clicks pass through a debouncing wrapper and are forwarded with the clicked view, and the
    // activity tells the targets apart by getId.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_favorite, "field 'tv_favorite' and method 'OnClick'");
    target.tv_favorite = Utils.castView(view, R.id.tv_favorite, "field 'tv_favorite'", TextView.class);
    tvFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_zan, "field 'btn_zan' and method 'OnClick'");
    target.btn_zan = Utils.castView(view, R.id.btn_zan, "field 'btn_zan'", ImageView.class);
    btnZanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_zan, "field 'tv_zan' and method 'OnClick'");
    target.tv_zan = Utils.castView(view, R.id.tv_zan, "field 'tv_zan'", TextView.class);
    tvZanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'OnClick'");
    target.btn_right = Utils.castView(view, R.id.btn_right, "field 'btn_right'", ImageView.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.tv_reply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tv_reply'", TextView.class);
    // btn_left is bound only to the method, so the view is held only here.
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // reply_container is likewise method-only; OnClick opens the reviews screen from it.
    view = Utils.findRequiredView(source, R.id.reply_container, "method 'OnClick'");
    replyContainerView = view;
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
    InfoDetailActivity target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity holds no views after unbind.
    target.wv_info = null;
    target.btn_favorite = null;
    target.tv_favorite = null;
    target.btn_zan = null;
    target.tv_zan = null;
    target.tv_title = null;
    target.btn_right = null;
    target.tv_reply = null;

    // Each listener is removed so no view keeps a reference to the activity.
    btnFavoriteView.setOnClickListener(null);
    btnFavoriteView = null;
    tvFavoriteView.setOnClickListener(null);
    tvFavoriteView = null;
    btnZanView.setOnClickListener(null);
    btnZanView = null;
    tvZanView.setOnClickListener(null);
    tvZanView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    replyContainerView.setOnClickListener(null);
    replyContainerView = null;
  }
}
