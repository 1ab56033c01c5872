/*
 * Connects LoginActivity's four view fields, including the bottom button row, to views under a
 * root view, and nulls them again in unbind.
 */
package com.evdafen.modules.login;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdafen.R;
import com.evdafen.utility.ActionBarView;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The single-argument form binds against the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has the
    // wrong type. The bottom row is taken as a LinearLayout to match the field.
    target.actionBarView = Utils.findRequiredViewAsType(source, R.id.action_bar_view, "field 'actionBarView'", ActionBarView.class);
    target.userNameEditText = Utils.findRequiredViewAsType(source, R.id.user_name_edittext, "field 'userNameEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password_edittext, "field 'passwordEditText'", EditText.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_button_layout, "field 'bottomLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Calling unbind twice throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.actionBarView = null;
    target.userNameEditText = null;
    target.passwordEditText = null;
    target.bottomLayout = null;
  }
}
