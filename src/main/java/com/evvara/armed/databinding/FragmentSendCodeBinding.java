/*
 * Binds the fragment_send_code layout, whose root is a NestedScrollView, to typed fields. They
 * cover a close button, a logo, mobile-number and email inputs with their TextInputLayout
 * wrappers, an email switch row, a send button, and a code entry field with its title and continue
 * button. inflate builds the tree and bind resolves each child id in order, throwing on the first
 * absent one. Callers therefore get either a binding with every field set or an exception. getRoot
 * and mainLayout return the same scroll view.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evvara.armed.R;
import com.evvara.armed.helpers.CodeEditText;

public final class FragmentSendCodeBinding implements ViewBinding {
  /**
   * Typed as NestedScrollView, so getRoot here returns the scroll view type rather than a
   * ConstraintLayout.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageButton close;

  /**
   * CodeEditText is the app's own helper class; the view carrying this id must be that class, or
   * the typed lookup in bind throws ClassCastException.
   */
  @NonNull
  public final CodeEditText codeEdit;

  @NonNull
  public final TextView codeTitle;

  @NonNull
  public final Button continueCodeButton;

  @NonNull
  public final TextInputEditText email;

  /**
   * The input and its wrapper are separate fields: text is read from email, while hint and error
   * display are handled by the TextInputLayout.
   */
  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final ImageView logo;

  /**
   * Same object as rootView; both names reach the scrolling root.
   */
  @NonNull
  public final NestedScrollView mainLayout;

  @NonNull
  public final TextInputEditText mobileNumber;

  @NonNull
  public final TextInputLayout mobileNumberLayout;

  @NonNull
  public final Button sendCode;

  @NonNull
  public final SwitchMaterial switchEmail;

  @NonNull
  public final TextView switchEmailLabel;

  @NonNull
  public final ConstraintLayout switchEmailLayout;

  private FragmentSendCodeBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageButton close, @NonNull CodeEditText codeEdit, @NonNull TextView codeTitle,
      @NonNull Button continueCodeButton, @NonNull TextInputEditText email,
      @NonNull TextInputLayout emailLayout, @NonNull ImageView logo,
      @NonNull NestedScrollView mainLayout, @NonNull TextInputEditText mobileNumber,
      @NonNull TextInputLayout mobileNumberLayout, @NonNull Button sendCode,
      @NonNull SwitchMaterial switchEmail, @NonNull TextView switchEmailLabel,
      @NonNull ConstraintLayout switchEmailLayout) {
    this.rootView = rootView;
    this.close = close;
    this.codeEdit = codeEdit;
    this.codeTitle = codeTitle;
    this.continueCodeButton = continueCodeButton;
    this.email = email;
    this.emailLayout = emailLayout;
    this.logo = logo;
    this.mainLayout = mainLayout;
    this.mobileNumber = mobileNumber;
    this.mobileNumberLayout = mobileNumberLayout;
    this.sendCode = sendCode;
    this.switchEmail = switchEmail;
    this.switchEmailLabel = switchEmailLabel;
    this.switchEmailLayout = switchEmailLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSendCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent layout params; the caller attaches getRoot later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSendCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent only supplies layout params. A true attachToParent with a null parent
    // makes the addView call below throw.
    View root = inflater.inflate(R.layout.fragment_send_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSendCodeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.code_edit;
      CodeEditText codeEdit = ViewBindings.findChildViewById(rootView, id);
      if (codeEdit == null) {
        break missingId;
      }

      id = R.id.code_title;
      TextView codeTitle = ViewBindings.findChildViewById(rootView, id);
      if (codeTitle == null) {
        break missingId;
      }

      id = R.id.continue_code_button;
      Button continueCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (continueCodeButton == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // This cast sits between the logo and mobile_number lookups and never breaks out. A root
      // that is not a NestedScrollView throws ClassCastException here, before the remaining ids
      // are checked.
      NestedScrollView mainLayout = (NestedScrollView) rootView;

      id = R.id.mobile_number;
      TextInputEditText mobileNumber = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumber == null) {
        break missingId;
      }

      id = R.id.mobile_number_layout;
      TextInputLayout mobileNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumberLayout == null) {
        break missingId;
      }

      id = R.id.send_code;
      Button sendCode = ViewBindings.findChildViewById(rootView, id);
      if (sendCode == null) {
        break missingId;
      }

      id = R.id.switch_email;
      SwitchMaterial switchEmail = ViewBindings.findChildViewById(rootView, id);
      if (switchEmail == null) {
        break missingId;
      }

      id = R.id.switch_email_label;
      TextView switchEmailLabel = ViewBindings.findChildViewById(rootView, id);
      if (switchEmailLabel == null) {
        break missingId;
      }

      id = R.id.switch_email_layout;
      ConstraintLayout switchEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (switchEmailLayout == null) {
        break missingId;
      }

      // Thirteen children plus the root are passed in constructor order. Pairs of identical types,
      // such as email and mobileNumber or codeTitle and switchEmailLabel, would compile if swapped
      // yet bind the wrong views.
      return new FragmentSendCodeBinding((NestedScrollView) rootView, close, codeEdit, codeTitle,
          continueCodeButton, email, emailLayout, logo, mainLayout, mobileNumber, mobileNumberLayout,
          sendCode, switchEmail, switchEmailLabel, switchEmailLayout);
    }
    // Only the first missing id is reported. For example, if both email and send_code are absent,
    // the message names email, because its lookup runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
