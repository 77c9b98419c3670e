/*
 * Connects the login screen's view fields to views found under a root view, and clears them again
 * in unbind. The constructor looks up each view by id and assigns it straight into the screen's
 * fields, so those fields must be visible to this package. One instance binds once and unbinds
 * once.
 */
package com.syrotra.login_screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrotra.R;
import com.syrotra.util.ui_components.SyroTraTextView;

public class LoginScreen_ViewBinding implements Unbinder {
  private LoginScreen target;

  @UiThread
  public LoginScreen_ViewBinding(LoginScreen target) {
    // Searches from the activity window's decor view, so the screen's content view must already be
    // set or the first lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginScreen_ViewBinding(LoginScreen target, View source) {
    this.target = target;

    // Each lookup throws if the id is not under source or the view has another type, and the
    // quoted text names the field in that error.
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", SyroTraTextView.class);
    target.txtErrorSignup = Utils.findRequiredViewAsType(source, R.id.txt_error_signup, "field 'txtErrorSignup'", SyroTraTextView.class);
    target.txtErrorRecoverPassword = Utils.findRequiredViewAsType(source, R.id.txt_error_recover_password, "field 'txtErrorRecoverPassword'", SyroTraTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.btnGoogleLogin = Utils.findRequiredViewAsType(source, R.id.btn_google_login, "field 'btnGoogleLogin'", ImageView.class);
    target.btnFacebookLogin = Utils.findRequiredViewAsType(source, R.id.btn_facebook_login, "field 'btnFacebookLogin'", ImageView.class);
    target.btnGoogleLoginSignUp = Utils.findRequiredViewAsType(source, R.id.btn_google_login_sign_up, "field 'btnGoogleLoginSignUp'", ImageView.class);
    target.btnFacebookLoginSignUp = Utils.findRequiredViewAsType(source, R.id.btn_facebook_login_sign_up, "field 'btnFacebookLoginSignUp'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail at the check above instead of
    // running twice.
    this.target = null;

    target.txtError = null;
    target.txtErrorSignup = null;
    target.txtErrorRecoverPassword = null;
    target.progressBar = null;
    target.btnGoogleLogin = null;
    target.btnFacebookLogin = null;
    target.btnGoogleLoginSignUp = null;
    target.btnFacebookLoginSignUp = null;
  }
}
