/*
 * Binds activity_pin_checker, a ConstraintLayout screen holding a title, an error text, a
 * CodeEditText entry field, and confirm and cancel buttons. inflate builds the tree from
 * R.layout.activity_pin_checker and passes it to bind. bind looks up the five children by id in a
 * fixed order. It returns a binding with all of them, or throws a NullPointerException naming the
 * first id that is missing.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;
import com.evvara.armed.helpers.CodeEditText;

public final class ActivityPinCheckerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelPin;

  /**
   * Typed as the app's CodeEditText. If code_edit is a view of another type, the assignment in
   * bind fails with ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final CodeEditText codeEdit;

  @NonNull
  public final Button confirmPin;

  @NonNull
  public final TextView pinCreationError;

  @NonNull
  public final TextView pinCreationTitle;

  private ActivityPinCheckerBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancelPin,
      @NonNull CodeEditText codeEdit, @NonNull Button confirmPin,
      @NonNull TextView pinCreationError, @NonNull TextView pinCreationTitle) {
    this.rootView = rootView;
    this.cancelPin = cancelPin;
    this.codeEdit = codeEdit;
    this.confirmPin = confirmPin;
    this.pinCreationError = pinCreationError;
    this.pinCreationTitle = pinCreationTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPinCheckerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPinCheckerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done below, so a null parent with
    // attachToParent true makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_pin_checker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPinCheckerBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // id tracks the view being sought. For example, if cancel_pin and code_edit are found but
      // confirm_pin is not, the message names confirm_pin, and the two later ids are never
      // checked.
      id = R.id.cancel_pin;
      Button cancelPin = ViewBindings.findChildViewById(rootView, id);
      if (cancelPin == null) {
        break missingId;
      }

      id = R.id.code_edit;
      CodeEditText codeEdit = ViewBindings.findChildViewById(rootView, id);
      if (codeEdit == null) {
        break missingId;
      }

      id = R.id.confirm_pin;
      Button confirmPin = ViewBindings.findChildViewById(rootView, id);
      if (confirmPin == null) {
        break missingId;
      }

      id = R.id.pin_creation_error;
      TextView pinCreationError = ViewBindings.findChildViewById(rootView, id);
      if (pinCreationError == null) {
        break missingId;
      }

      id = R.id.pin_creation_title;
      TextView pinCreationTitle = ViewBindings.findChildViewById(rootView, id);
      if (pinCreationTitle == null) {
        break missingId;
      }

      // The root is cast only after all five lookups pass, so a missing child is reported before a
      // wrong root type would raise ClassCastException.
      return new ActivityPinCheckerBinding((ConstraintLayout) rootView, cancelPin, codeEdit,
          confirmPin, pinCreationError, pinCreationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
