/*
 * Binds MediaCircleFragment's annotated fields to the views found under the given root view. It
 * also wires the back icon to onClick and the clear icon to onViewClicked, using ButterKnife's
 * DebouncingOnClickListener. unbind nulls every field and listener that was set; a second call
 * throws IllegalStateException.
 */
package com.elmenix.news.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elmenix.news.R;
import com.elmenix.news.views.PullToRefreshListView;
import com.zhy.autolayout.AutoLinearLayout;

public class MediaCircleFragment_ViewBinding implements Unbinder {
  private MediaCircleFragment target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View titlebarBackView;

  private View ivClearView;

  @UiThread
  public MediaCircleFragment_ViewBinding(final MediaCircleFragment target, View source) {
    this.target = target;

    View view;
    // If the id is missing from the layout, an error naming the field and method is raised.
    view = Utils.findRequiredView(source, R.id.titlebar_back, "field 'titlebarBack' and method 'onClick'");
    target.titlebarBack = Utils.castView(view, R.id.titlebar_back, "field 'titlebarBack'", ImageView.class);
    titlebarBackView = view;
    // Debounced, so a burst of taps runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.titlebarTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebarTitle'", TextView.class);
    target.titlebarRight = Utils.findRequiredViewAsType(source, R.id.titlebar_right, "field 'titlebarRight'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'iv_clear' and method 'onViewClicked'");
    target.iv_clear = Utils.castView(view, R.id.iv_clear, "field 'iv_clear'", ImageView.class);
    ivClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", AutoLinearLayout.class);
    target.mRefreshListview = Utils.findRequiredViewAsType(source, R.id.mRefreshListview, "field 'mRefreshListview'", PullToRefreshListView.class);
    target.neterr = Utils.findRequiredViewAsType(source, R.id.neterr, "field 'neterr'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaCircleFragment target = this.target;
    // target is cleared first, so a repeated unbind fails here instead of touching the views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebarBack = null;
    target.titlebarTitle = null;
    target.titlebarRight = null;
    target.etSearch = null;
    target.iv_clear = null;
    target.llSearch = null;
    target.mRefreshListview = null;
    target.neterr = null;

    // Removing the listeners drops their references to the fragment.
    titlebarBackView.setOnClickListener(null);
    titlebarBackView = null;
    ivClearView.setOnClickListener(null);
    ivClearView = null;
  }
}
