/*
 * Wraps the fragment_pin_creation layout, holding its root ConstraintLayout and five child views,
 * one of them a CodeEditText from the app's helpers package. inflate builds the tree and passes
 * its root to bind, which returns an instance only when all five ids resolve and otherwise throws
 * a NullPointerException naming the first missing one.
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

/**
 * All five public fields are final and non-null, because the private constructor is reached only
 * from bind.
 */
public final class FragmentPinCreationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CodeEditText codeEdit;

  @NonNull
  public final Button confirmPin;

  @NonNull
  public final TextView pinCreationDescription;

  @NonNull
  public final TextView pinCreationError;

  @NonNull
  public final TextView pinCreationTitle;

  private FragmentPinCreationBinding(@NonNull ConstraintLayout rootView,
      @NonNull CodeEditText codeEdit, @NonNull Button confirmPin,
      @NonNull TextView pinCreationDescription, @NonNull TextView pinCreationError,
      @NonNull TextView pinCreationTitle) {
    this.rootView = rootView;
    this.codeEdit = codeEdit;
    this.confirmPin = confirmPin;
    this.pinCreationDescription = pinCreationDescription;
    this.pinCreationError = pinCreationError;
    this.pinCreationTitle = pinCreationTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPinCreationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPinCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root itself; parent, if given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_pin_creation, parent, false);
    // A true flag with a null parent throws at addView; a view added here stays in parent even if
    // bind then fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPinCreationBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Lookups follow alphabetical id order: if pin_creation_error were the only missing id, the
      // first three lookups would succeed and the message would name pin_creation_error.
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

      id = R.id.pin_creation_description;
      TextView pinCreationDescription = ViewBindings.findChildViewById(rootView, id);
      if (pinCreationDescription == null) {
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

      // The cast requires the layout root to be a ConstraintLayout; any other type throws
      // ClassCastException here.
      return new FragmentPinCreationBinding((ConstraintLayout) rootView, codeEdit, confirmPin,
          pinCreationDescription, pinCreationError, pinCreationTitle);
    }
    // id holds the value from the failed step, which is resolved to a readable resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
