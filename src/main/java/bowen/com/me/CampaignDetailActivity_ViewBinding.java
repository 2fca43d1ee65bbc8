/*
 * Binds CampaignDetailActivity's six text views from the view tree. Clicks on the back and join
 * buttons go through debounced listeners to the single OnClick, which switches on view id. The two
 * button views are kept so unbind can detach their listeners after it clears all six fields.
 * unbind can run only once.
 */
package bowen.com.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CampaignDetailActivity_ViewBinding implements Unbinder {
  private CampaignDetailActivity target;

  private View btnLeftView;

  private View btnJoinView;

  @UiThread
  public CampaignDetailActivity_ViewBinding(CampaignDetailActivity target) {
    // Takes the decor view as the search root, so the content view has to be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CampaignDetailActivity_ViewBinding(final CampaignDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_campaign_title = Utils.findRequiredViewAsType(source, R.id.tv_campaign_title, "field 'tv_campaign_title'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_point = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tv_point'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_join, "method 'OnClick'");
    btnJoinView = view;
    // Debouncing ignores a join click that comes right on the heels of the previous debounced
    // click.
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
    CampaignDetailActivity target = this.target;
    // A second unbind throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_campaign_title = null;
    target.tv_time = null;
    target.tv_address = null;
    target.tv_point = null;
    target.tv_content = null;

    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnJoinView.setOnClickListener(null);
    btnJoinView = null;
  }
}
