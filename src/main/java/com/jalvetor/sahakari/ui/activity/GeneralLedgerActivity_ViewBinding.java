/*
 * Connects GeneralLedgerActivity's @BindView fields to views in a given view tree, and clears them
 * again. The constructor looks up each id and assigns it to the matching field, and unbind sets
 * those same fields to null. The target is kept only between those two calls, and unbind may run
 * only once.
 */
package com.jalvetor.sahakari.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvetor.sahakari.R;

public class GeneralLedgerActivity_ViewBinding<T extends GeneralLedgerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GeneralLedgerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong class, makes ButterKnife throw an exception that names
    // the field in the quoted description, instead of leaving the field null.
    target.totalBalanceView = Utils.findRequiredViewAsType(source, R.id.totalBalanceAmount, "field 'totalBalanceView'", TextView.class);
    target.totalCreditView = Utils.findRequiredViewAsType(source, R.id.totalCreditAmount, "field 'totalCreditView'", TextView.class);
    target.totalDebitView = Utils.findRequiredViewAsType(source, R.id.totalDebitAmount, "field 'totalDebitView'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.ledgerSubjectTitle = Utils.findRequiredViewAsType(source, R.id.ledgerSubjectTitle, "field 'ledgerSubjectTitle'", TextView.class);
    // Fields declared as plain View need no cast, so they use findRequiredView.
    target.viewDetailLayout = Utils.findRequiredView(source, R.id.viewDetailLayout, "field 'viewDetailLayout'");
    target.coordinate = Utils.findRequiredViewAsType(source, R.id.coordinate, "field 'coordinate'", CoordinatorLayout.class);
    target.noConnectionLayout = Utils.findRequiredView(source, R.id.noConnectionLayout, "field 'noConnectionLayout'");
    target.btnConnectionReload = Utils.findRequiredView(source, R.id.btnReload, "field 'btnConnectionReload'");
    target.noDataLayout = Utils.findRequiredView(source, R.id.noDataLayout, "field 'noDataLayout'");
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.totalBalanceView = null;
    target.totalCreditView = null;
    target.totalDebitView = null;
    target.listview = null;
    target.ledgerSubjectTitle = null;
    target.viewDetailLayout = null;
    target.coordinate = null;
    target.noConnectionLayout = null;
    target.btnConnectionReload = null;
    target.noDataLayout = null;
    target.progressBar = null;

    // The reference to the activity is dropped so this binding does not keep it alive.
    this.target = null;
  }
}
