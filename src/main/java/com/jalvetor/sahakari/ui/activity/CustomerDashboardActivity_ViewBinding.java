/*
 * Connects the pager and its circle indicator of a CustomerDashboardActivity to its layout and
 * clears both in unbind, which throws if called twice.
 */
package com.jalvetor.sahakari.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvetor.sahakari.R;

import me.relex.circleindicator.CircleIndicator;

public class CustomerDashboardActivity_ViewBinding<T extends CustomerDashboardActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CustomerDashboardActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The field names differ from the layout ids: viewPager comes from dashboardViewPager and
    // viewPagerIndicator comes from indicator.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.dashboardViewPager, "field 'viewPager'", ViewPager.class);
    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'viewPagerIndicator'", CircleIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.viewPagerIndicator = null;

    this.target = null;
  }
}
