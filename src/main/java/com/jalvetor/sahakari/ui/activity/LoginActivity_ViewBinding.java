/*
 * Connects LoginActivity's view fields to the views found under the given root, and clears them
 * later. The constructor looks up each id once and writes straight into the target's fields, so
 * those fields cannot be private. unbind nulls the same fields and then drops the target.
 */
package com.jalvetor.sahakari.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvetor.sahakari.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or for the AsType calls a view of another class,
    // fails here, and the quoted field name goes into that failure's message.
    target.btnlogin = Utils.findRequiredViewAsType(source, R.id.btnlogin, "field 'btnlogin'", Button.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    // These five are kept as plain View, so no class check is made on them.
    target.loginBox = Utils.findRequiredView(source, R.id.loginLayout, "field 'loginBox'");
    target.developers = Utils.findRequiredView(source, R.id.developers, "field 'developers'");
    target.background = Utils.findRequiredView(source, R.id.backgroundImage, "field 'background'");
    target.productLogo = Utils.findRequiredView(source, R.id.productLogoSection, "field 'productLogo'");
    target.vendorLogo = Utils.findRequiredView(source, R.id.vendorLogoSection, "field 'vendorLogo'");
    target.passwordToggle = Utils.findRequiredViewAsType(source, R.id.passwordToggle, "field 'passwordToggle'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnlogin = null;
    target.username = null;
    target.password = null;
    target.loginBox = null;
    target.developers = null;
    target.background = null;
    target.productLogo = null;
    target.vendorLogo = null;
    target.passwordToggle = null;

    this.target = null;
  }
}
