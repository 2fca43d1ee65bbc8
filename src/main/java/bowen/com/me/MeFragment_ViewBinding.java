/*
 * ButterKnife binding for MeFragment. The constructor finds the five header views and stores them
 * in the fragment, then gives each of the twelve row views a debouncing listener that calls the
 * fragment's single OnClick, which branches on the view id. Each row view is also kept in a field
 * of this binder, so unbind can later null the header fields, detach every listener and drop the
 * row references. The fragment keeps this Unbinder and calls unbind in onDestroyView; a second
 * call throws.
 */
package bowen.com.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which is how a repeated unbind is detected.
   */
  private MeFragment target;

  /**
   * The row fields exist only so unbind can find each view again and remove its listener.
   */
  private View rowUserView;

  private View rowSignView;

  private View rowAccountView;

  private View rowVipView;

  private View rowMybuyView;

  private View rowHistoryView;

  private View rowShopView;

  private View rowDownloadView;

  private View rowExamView;

  private View rowPointView;

  private View rowCampaignView;

  private View rowHelpView;

  /**
   * The fragment passes its inflated layout as the source, so every lookup here searches that view
   * tree.
   */
  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws when the id is missing or the view has another type, so a
    // layout change surfaces at bind time rather than at first use.
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_vip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'tv_vip'", TextView.class);
    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
    target.tv_point = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tv_point'", TextView.class);
    // Rows are looked up as plain views because only their click is needed, not their type.
    view = Utils.findRequiredView(source, R.id.row_user, "method 'OnClick'");
    rowUserView = view;
    // ButterKnife's debouncing listener ignores a further tap on any debounced view until its
    // re-enable post has run, so a quick double tap starts only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_sign, "method 'OnClick'");
    rowSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_account, "method 'OnClick'");
    rowAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_vip, "method 'OnClick'");
    rowVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_mybuy, "method 'OnClick'");
    rowMybuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_history, "method 'OnClick'");
    rowHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_shop, "method 'OnClick'");
    rowShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_download, "method 'OnClick'");
    rowDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_exam, "method 'OnClick'");
    rowExamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_point, "method 'OnClick'");
    rowPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_campaign, "method 'OnClick'");
    rowCampaignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_help, "method 'OnClick'");
    rowHelpView = view;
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
    MeFragment target = this.target;
    // Calling unbind twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the header fields is what lets MeFragment's late server replies see a null view and
    // skip their update.
    target.iv_head = null;
    target.tv_name = null;
    target.tv_vip = null;
    target.tv_balance = null;
    target.tv_point = null;

    // Each listener is removed before its reference is dropped, so no row keeps the fragment alive
    // through its anonymous listener.
    rowUserView.setOnClickListener(null);
    rowUserView = null;
    rowSignView.setOnClickListener(null);
    rowSignView = null;
    rowAccountView.setOnClickListener(null);
    rowAccountView = null;
    rowVipView.setOnClickListener(null);
    rowVipView = null;
    rowMybuyView.setOnClickListener(null);
    rowMybuyView = null;
    rowHistoryView.setOnClickListener(null);
    rowHistoryView = null;
    rowShopView.setOnClickListener(null);
    rowShopView = null;
    rowDownloadView.setOnClickListener(null);
    rowDownloadView = null;
    rowExamView.setOnClickListener(null);
    rowExamView = null;
    rowPointView.setOnClickListener(null);
    rowPointView = null;
    rowCampaignView.setOnClickListener(null);
    rowCampaignView = null;
    rowHelpView.setOnClickListener(null);
    rowHelpView = null;
  }
}
