/*
 * Binds StaffDashboardActivity's three LinearLayout sections and its welcome TextView from a
 * source view by id, and unbind sets them back to null. Because a null target marks the bindings
 * as cleared, calling unbind a second time throws IllegalStateException.
 */
package com.jalvetor.sahakari.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvetor.sahakari.R;

public class StaffDashboardActivity_ViewBinding<T extends StaffDashboardActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StaffDashboardActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the id to exist and to hold the given type; otherwise it throws, naming
    // the field in the message.
    target.trialBalance = Utils.findRequiredViewAsType(source, R.id.trialBalance, "field 'trialBalance'", LinearLayout.class);
    target.balanceSheet = Utils.findRequiredViewAsType(source, R.id.balanceSheet, "field 'balanceSheet'", LinearLayout.class);
    target.profitLoss = Utils.findRequiredViewAsType(source, R.id.profitLoss, "field 'profitLoss'", LinearLayout.class);
    target.dashboardWelcomeText = Utils.findRequiredViewAsType(source, R.id.dashboardWelcomeText, "field 'dashboardWelcomeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The check runs before any field is touched, so a repeated call changes nothing before
    // throwing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.trialBalance = null;
    target.balanceSheet = null;
    target.profitLoss = null;
    target.dashboardWelcomeText = null;

    // Clearing target last lets the checks above use it and drops this binding's reference to the
    // activity.
    this.target = null;
  }
}
