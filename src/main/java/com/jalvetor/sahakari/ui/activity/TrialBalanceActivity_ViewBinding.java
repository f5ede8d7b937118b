/*
 * Connects the eight view fields of a TrialBalanceActivity to views found by resource ID in a
 * source view; unbind() sets them back to null.
 */
package com.jalvetor.sahakari.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvetor.sahakari.R;

public class TrialBalanceActivity_ViewBinding<T extends TrialBalanceActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TrialBalanceActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails when its ID is missing from the source view, and the typed lookups also
    // fail when the view is not of the given class; the quoted field name goes into that failure
    // message.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.dateView, "field 'dateView'", TextView.class);
    target.totalDebitAmount = Utils.findRequiredViewAsType(source, R.id.totalDebitAmount, "field 'totalDebitAmount'", TextView.class);
    target.totalCreditAmount = Utils.findRequiredViewAsType(source, R.id.totalCreditAmount, "field 'totalCreditAmount'", TextView.class);
    target.noConnectionLayout = Utils.findRequiredView(source, R.id.noConnectionLayout, "field 'noConnectionLayout'");
    target.btnConnectionReload = Utils.findRequiredView(source, R.id.btnReload, "field 'btnConnectionReload'");
    target.noDataLayout = Utils.findRequiredView(source, R.id.noDataLayout, "field 'noDataLayout'");
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, because the first one clears the target reference at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listview = null;
    target.dateView = null;
    target.totalDebitAmount = null;
    target.totalCreditAmount = null;
    target.noConnectionLayout = null;
    target.btnConnectionReload = null;
    target.noDataLayout = null;
    target.progressBar = null;

    this.target = null;
  }
}
