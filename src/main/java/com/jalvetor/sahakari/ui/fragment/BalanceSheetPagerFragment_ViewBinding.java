/*
 * Fills BalanceSheetPagerFragment's date, net balance and list fields from the fragment's view,
 * and clears them again on unbind. The fields are written directly, so the fragment must declare
 * them non-private.
 */
package com.jalvetor.sahakari.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvetor.sahakari.R;

public class BalanceSheetPagerFragment_ViewBinding<T extends BalanceSheetPagerFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BalanceSheetPagerFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another class fails at once, naming the field in the message.
    target.dateView = Utils.findRequiredViewAsType(source, R.id.dateView, "field 'dateView'", TextView.class);
    target.netBalanceAmount = Utils.findRequiredViewAsType(source, R.id.netBalanceAmount, "field 'netBalanceAmount'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dateView = null;
    target.netBalanceAmount = null;
    target.listview = null;

    this.target = null;
  }
}
