/*
 * Connects ProfitLossActivity's view fields to the views with matching ids inside a source view,
 * and clears them again on unbind. The constructor looks up six views; unbind sets each field and
 * the target reference to null, so a second unbind throws IllegalStateException.
 */
package com.jalvetor.sahakari.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvetor.sahakari.R;

public class ProfitLossActivity_ViewBinding<T extends ProfitLossActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ProfitLossActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has a different type; the
    // quoted field name identifies the field in that error.
    target.tabHost = Utils.findRequiredViewAsType(source, R.id.tabHost, "field 'tabHost'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // These four fields are plain View, so only the id must be present.
    target.noConnectionLayout = Utils.findRequiredView(source, R.id.noConnectionLayout, "field 'noConnectionLayout'");
    target.btnConnectionReload = Utils.findRequiredView(source, R.id.btnReload, "field 'btnConnectionReload'");
    target.noDataLayout = Utils.findRequiredView(source, R.id.noDataLayout, "field 'noDataLayout'");
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target also acts as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabHost = null;
    target.viewPager = null;
    target.noConnectionLayout = null;
    target.btnConnectionReload = null;
    target.noDataLayout = null;
    target.progressBar = null;

    this.target = null;
  }
}
