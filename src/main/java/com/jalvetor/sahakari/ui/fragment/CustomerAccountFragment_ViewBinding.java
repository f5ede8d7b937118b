/*
 * Connects the view fields of CustomerAccountFragment to views found by id in an inflated layout,
 * and releases them again. The constructor looks up each of the ten views and assigns it to its
 * field. unbind sets every field and the stored target to null, so the fragment no longer holds
 * those views.
 */
package com.jalvetor.sahakari.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvetor.sahakari.R;

public class CustomerAccountFragment_ViewBinding<T extends CustomerAccountFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CustomerAccountFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong class throws, and the quoted
    // field name is used in that error.
    target.accountName = Utils.findRequiredViewAsType(source, R.id.accountName, "field 'accountName'", TextView.class);
    target.accountBalance = Utils.findRequiredViewAsType(source, R.id.accountBalance, "field 'accountBalance'", TextView.class);
    target.accountNumber = Utils.findRequiredViewAsType(source, R.id.acountNumber, "field 'accountNumber'", TextView.class);
    target.recentTransactionListView = Utils.findRequiredViewAsType(source, R.id.recentTransactionsListView, "field 'recentTransactionListView'", ListView.class);
    // viewAll, noConnectionLayout, noDataLayout and balanceProgressBar are plain View fields, so
    // they are fetched without a type check.
    target.viewAll = Utils.findRequiredView(source, R.id.viewAllView, "field 'viewAll'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.noConnectionLayout = Utils.findRequiredView(source, R.id.noConnectionLayout, "field 'noConnectionLayout'");
    target.reloadBtn = Utils.findRequiredViewAsType(source, R.id.btnReload, "field 'reloadBtn'", Button.class);
    target.noDataLayout = Utils.findRequiredView(source, R.id.noDataLayout, "field 'noDataLayout'");
    target.balanceProgressBar = Utils.findRequiredView(source, R.id.balanceProgressBar, "field 'balanceProgressBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.accountName = null;
    target.accountBalance = null;
    target.accountNumber = null;
    target.recentTransactionListView = null;
    target.viewAll = null;
    target.progressBar = null;
    target.noConnectionLayout = null;
    target.reloadBtn = null;
    target.noDataLayout = null;
    target.balanceProgressBar = null;

    this.target = null;
  }
}
