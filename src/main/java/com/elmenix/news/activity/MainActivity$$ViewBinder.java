/*
 * Looks up five views of a MainActivity-typed target by resource id, stores each in the matching
 * target field and attaches a click listener that forwards to target.onClick, so the activity's
 * single click handler picks the action by view id. bind needs the activity's layout already set,
 * because every lookup is required; unbind clears the same five fields.
 */
package com.elmenix.news.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elmenix.news.R;

public class MainActivity$$ViewBinder<T extends com.elmenix.news.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This is a required lookup: if the id is absent from source, the finder reports an error that
    // names the quoted field and method rather than returning null, so the later cast and listener
    // calls never see a missing view.
    view = finder.findRequiredView(source, R.id.tv_e_news, "field 'tvENews' and method 'onClick'");
    target.tvENews = finder.castView(view, R.id.tv_e_news, "field 'tvENews'");
    // The listener goes on the same view object that was stored in the field, so the view handed
    // to onClick is the bound field itself.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_bandaohao, "field 'tvBandaohao' and method 'onClick'");
    target.tvBandaohao = finder.castView(view, R.id.tv_bandaohao, "field 'tvBandaohao'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_qdren, "field 'tvQdren' and method 'onClick'");
    target.tvQdren = finder.castView(view, R.id.tv_qdren, "field 'tvQdren'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_mine, "field 'tvMine' and method 'onClick'");
    target.tvMine = finder.castView(view, R.id.tv_mine, "field 'tvMine'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_home, "field 'ivHome' and method 'onClick'");
    target.ivHome = finder.castView(view, R.id.iv_home, "field 'ivHome'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
  }

  /**
   * Nulls exactly the fields that bind filled, so the target no longer holds these views; the
   * listeners set in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.tvENews = null;
    target.tvBandaohao = null;
    target.tvQdren = null;
    target.tvMine = null;
    target.ivHome = null;
  }
}
