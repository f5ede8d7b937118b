/*
 * Connects the @BindView fields of an AccountStatementActivity to views in its layout and later
 * clears them. The constructor looks up each id in the source view. findRequiredView fails when a
 * view is missing, and findRequiredViewAsType also fails when the view has the wrong type. unbind
 * sets every bound field back to null and drops the target. Each field here matches a @BindView
 * field of the activity with the same id, so the two lists must change together.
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

public class AccountStatementActivity_ViewBinding<T extends AccountStatementActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AccountStatementActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.fromDateView = Utils.findRequiredViewAsType(source, R.id.fromDate, "field 'fromDateView'", TextView.class);
    target.toDateView = Utils.findRequiredViewAsType(source, R.id.toDate, "field 'toDateView'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.ledgerSubjectTitle = Utils.findRequiredViewAsType(source, R.id.ledgerSubjectTitle, "field 'ledgerSubjectTitle'", TextView.class);
    // Fields declared as plain View are bound with findRequiredView, which needs no type.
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
    // A null target means unbind already ran, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fromDateView = null;
    target.toDateView = null;
    target.listview = null;
    target.ledgerSubjectTitle = null;
    target.viewDetailLayout = null;
    target.coordinate = null;
    target.noConnectionLayout = null;
    target.btnConnectionReload = null;
    target.noDataLayout = null;
    target.progressBar = null;

    this.target = null;
  }
}
