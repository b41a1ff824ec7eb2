/*
 * Wraps the inflated login screen layout, whose root is a NestedScrollView, and holds typed
 * references to nine child views plus the root itself. Callers either use inflate, which inflates
 * the layout resource and hands the tree to bind, or call bind directly on a tree they already
 * have. bind resolves each id in a fixed order and then either builds the object or throws with
 * the first id it could not find, so every public field of an existing instance is non-null.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evvara.armed.R;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final ImageView lang;

  @NonNull
  public final TextInputEditText login;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextInputLayout loginLayout;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final NestedScrollView mainLayout;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final Button registration;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private FragmentLoginBinding(@NonNull NestedScrollView rootView, @NonNull TextView forgotPassword,
      @NonNull ImageView lang, @NonNull TextInputEditText login, @NonNull Button loginButton,
      @NonNull TextInputLayout loginLayout, @NonNull ImageView logo,
      @NonNull NestedScrollView mainLayout, @NonNull TextInputEditText password,
      @NonNull TextInputLayout passwordLayout, @NonNull Button registration) {
    this.rootView = rootView;
    this.forgotPassword = forgotPassword;
    this.lang = lang;
    this.login = login;
    this.loginButton = loginButton;
    this.loginLayout = loginLayout;
    this.logo = logo;
    this.mainLayout = mainLayout;
    this.password = password;
    this.passwordLayout = passwordLayout;
    this.registration = registration;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no parent layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the layout root itself rather
    // than parent, and that root is what bind needs; parent only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // Lookups follow the id names alphabetically, so if both lang and password are absent the
      // error names lang because it is checked first.
      id = R.id.forgot_password;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.lang;
      ImageView lang = ViewBindings.findChildViewById(rootView, id);
      if (lang == null) {
        break missingId;
      }

      id = R.id.login;
      TextInputEditText login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_layout;
      TextInputLayout loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // A root that is not a NestedScrollView throws ClassCastException here, before the password,
      // password_layout and registration ids are checked.
      NestedScrollView mainLayout = (NestedScrollView) rootView;

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.registration;
      Button registration = ViewBindings.findChildViewById(rootView, id);
      if (registration == null) {
        break missingId;
      }

      return new FragmentLoginBinding((NestedScrollView) rootView, forgotPassword, lang, login,
          loginButton, loginLayout, logo, mainLayout, password, passwordLayout, registration);
    }
    // id still holds the last value assigned before the break, which is the missing one;
    // getResourceName gives its full package:type/entry name, such as one ending in id/lang.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
