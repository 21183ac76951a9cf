/*
 * Binds MyMediaFragment_4's three annotated fields to views in the given source and sends clicks
 * on the two tab views to the fragment's onClick. bind looks up each required view by id, casts it
 * into the field, and wraps the click handler in a DebouncingOnClickListener. unbind sets the same
 * three fields back to null.
 */
package com.elmenix.news.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elmenix.news.R;

public class MyMediaFragment_4$$ViewBinder<T extends MyMediaFragment_4> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is missing, findRequiredView throws, and the description string is used to name
    // the field and method in that error.
    view = finder.findRequiredView(source, R.id.tv_tab1, "field 'tvTab1' and method 'onClick'");
    target.tvTab1 = finder.castView(view, R.id.tv_tab1, "field 'tvTab1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tab2, "field 'tvTab2' and method 'onClick'");
    target.tvTab2 = finder.castView(view, R.id.tv_tab2, "field 'tvTab2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.container_mymedia, "field 'containerMymedia'");
    target.containerMymedia = finder.castView(view, R.id.container_mymedia, "field 'containerMymedia'");
  }

  /**
   * Only the three fields are cleared here; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.tvTab1 = null;
    target.tvTab2 = null;
    target.containerMymedia = null;
  }
}
