/*
 * Connects CreateAccountActivity's eight view fields to views found by resource id, and clears
 * them again on unbind. ButterKnife.bind(activity) locates and constructs this class by name. Any
 * missing id or wrong view type stops binding with an exception.
 */
package com.evdafen.modules.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdafen.R;
import com.evdafen.utility.ActionBarView;

public class CreateAccountActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards.
   */
  private CreateAccountActivity target;

  public CreateAccountActivity_ViewBinding(CreateAccountActivity target) {
    // Searches from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public CreateAccountActivity_ViewBinding(CreateAccountActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // quoted field name goes into the error message.
    target.actionBarView = Utils.findRequiredViewAsType(source, R.id.action_bar_view, "field 'actionBarView'", ActionBarView.class);
    target.privacyPolicyTextView = Utils.findRequiredViewAsType(source, R.id.privacy_policy_description, "field 'privacyPolicyTextView'", TextView.class);
    // These two fields are plain Views, so only the presence of the id is checked.
    target.createAccountView = Utils.findRequiredView(source, R.id.create_account_root_layout, "field 'createAccountView'");
    target.privacyPolicyView = Utils.findRequiredView(source, R.id.privacy_policy_root_layout, "field 'privacyPolicyView'");
    target.userNameEditText = Utils.findRequiredViewAsType(source, R.id.user_name_edittext, "field 'userNameEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.email_edittext, "field 'emailEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password_edittext, "field 'passwordEditText'", EditText.class);
    target.confirmPasswordEditText = Utils.findRequiredViewAsType(source, R.id.confirm_password_edittext, "field 'confirmPasswordEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    CreateAccountActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views; activity code that touches them afterwards will hit
    // null.
    target.actionBarView = null;
    target.privacyPolicyTextView = null;
    target.createAccountView = null;
    target.privacyPolicyView = null;
    target.userNameEditText = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.confirmPasswordEditText = null;
  }
}
