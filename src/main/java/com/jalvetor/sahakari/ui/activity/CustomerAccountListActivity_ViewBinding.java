/*
 * Connects the list, title and state views of a CustomerAccountListActivity to its layout and
 * clears them in unbind. The constructor fails if a required view is missing or, for the typed
 * lookups, has the wrong type. The fields set here must match the activity's @BindView fields.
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

public class CustomerAccountListActivity_ViewBinding<T extends CustomerAccountListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CustomerAccountListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.ledgerSubjectTitle = Utils.findRequiredViewAsType(source, R.id.ledgerSubjectTitle, "field 'ledgerSubjectTitle'", TextView.class);
    target.viewDetailLayout = Utils.findRequiredView(source, R.id.viewDetailLayout, "field 'viewDetailLayout'");
    target.noConnectionLayout = Utils.findRequiredView(source, R.id.noConnectionLayout, "field 'noConnectionLayout'");
    // The btnConnectionReload field is bound from the id btnReload, so the field name and layout
    // id differ.
    target.btnConnectionReload = Utils.findRequiredView(source, R.id.btnReload, "field 'btnConnectionReload'");
    target.noDataLayout = Utils.findRequiredView(source, R.id.noDataLayout, "field 'noDataLayout'");
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws. On the first call every
    // bound field is set back to null before the target is dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listview = null;
    target.ledgerSubjectTitle = null;
    target.viewDetailLayout = null;
    target.noConnectionLayout = null;
    target.btnConnectionReload = null;
    target.noDataLayout = null;
    target.progressBar = null;

    this.target = null;
  }
}
