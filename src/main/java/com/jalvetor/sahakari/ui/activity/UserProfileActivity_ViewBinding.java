/*
 * Assigns the ten profile text fields of a UserProfileActivity from views found by resource ID in
 * a source view, and unbind() clears them again. The target is kept only until unbind(); setting
 * it to null is what marks this binding as cleared.
 */
package com.jalvetor.sahakari.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvetor.sahakari.R;

public class UserProfileActivity_ViewBinding<T extends UserProfileActivity> implements Unbinder {
  protected T target;

  @UiThread
  public UserProfileActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails when its ID is absent from the source view or the view is not a TextView;
    // the quoted field name is used in that failure message.
    target.profileName = Utils.findRequiredViewAsType(source, R.id.profileName, "field 'profileName'", TextView.class);
    target.profileCode = Utils.findRequiredViewAsType(source, R.id.profileCode, "field 'profileCode'", TextView.class);
    // The field profileNational is bound to the view whose ID is profileNationality.
    target.profileNational = Utils.findRequiredViewAsType(source, R.id.profileNationality, "field 'profileNational'", TextView.class);
    target.profileGender = Utils.findRequiredViewAsType(source, R.id.profileGender, "field 'profileGender'", TextView.class);
    target.profileDob = Utils.findRequiredViewAsType(source, R.id.profileDob, "field 'profileDob'", TextView.class);
    target.profileMs = Utils.findRequiredViewAsType(source, R.id.profileMS, "field 'profileMs'", TextView.class);
    target.profilePhone = Utils.findRequiredViewAsType(source, R.id.profilePhone, "field 'profilePhone'", TextView.class);
    target.profileAddress = Utils.findRequiredViewAsType(source, R.id.profileAddress, "field 'profileAddress'", TextView.class);
    target.profileZone = Utils.findRequiredViewAsType(source, R.id.profileZone, "field 'profileZone'", TextView.class);
    target.profileDistrict = Utils.findRequiredViewAsType(source, R.id.profileDistrict, "field 'profileDistrict'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, because the first one nulls the target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.profileName = null;
    target.profileCode = null;
    target.profileNational = null;
    target.profileGender = null;
    target.profileDob = null;
    target.profileMs = null;
    target.profilePhone = null;
    target.profileAddress = null;
    target.profileZone = null;
    target.profileDistrict = null;

    this.target = null;
  }
}
