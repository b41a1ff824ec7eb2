/*
 * Binds the views of the patient_card_item layout to typed final fields. The root is a
 * NestedScrollView holding a ConstraintLayout container, four TextViews and a ShapeableImageView.
 * inflate inflates the layout and calls bind on its root. bind finds each child by id, reuses the
 * root itself as mainLayout, and either builds the binding or throws with the resource name of the
 * first view it could not find. Once built, the binding holds the same view objects for its
 * lifetime.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.evvara.armed.R;

public final class PatientCardItemBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout itemContainer;

  /**
   * Holds the same object as rootView, so changes made through mainLayout and through getRoot act
   * on one view.
   */
  @NonNull
  public final NestedScrollView mainLayout;

  @NonNull
  public final TextView patientBirthDate;

  @NonNull
  public final TextView patientFirstName;

  @NonNull
  public final TextView patientLastName;

  @NonNull
  public final TextView patientSsn;

  @NonNull
  public final ShapeableImageView profileImage;

  private PatientCardItemBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout itemContainer, @NonNull NestedScrollView mainLayout,
      @NonNull TextView patientBirthDate, @NonNull TextView patientFirstName,
      @NonNull TextView patientLastName, @NonNull TextView patientSsn,
      @NonNull ShapeableImageView profileImage) {
    this.rootView = rootView;
    this.itemContainer = itemContainer;
    this.mainLayout = mainLayout;
    this.patientBirthDate = patientBirthDate;
    this.patientFirstName = patientFirstName;
    this.patientLastName = patientLastName;
    this.patientSsn = patientSsn;
    this.profileImage = profileImage;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PatientCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so layout attributes on the root NestedScrollView are not applied until
    // the caller places it in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PatientCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attach stays false, so the attachToParent branch is
    // the only place the view is added, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.patient_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PatientCardItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    // Lookups run in the order item_container, patient_birth_date, patient_first_name,
    // patient_last_name, patient_ssn, profile_image, so when several views are missing only the
    // first one in this order is reported.
    missingId: {
      id = R.id.item_container;
      ConstraintLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      // The root is not searched for by id; it is taken directly by cast, which throws
      // ClassCastException if the layout root is not a NestedScrollView.
      NestedScrollView mainLayout = (NestedScrollView) rootView;

      id = R.id.patient_birth_date;
      TextView patientBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (patientBirthDate == null) {
        break missingId;
      }

      id = R.id.patient_first_name;
      TextView patientFirstName = ViewBindings.findChildViewById(rootView, id);
      if (patientFirstName == null) {
        break missingId;
      }

      id = R.id.patient_last_name;
      TextView patientLastName = ViewBindings.findChildViewById(rootView, id);
      if (patientLastName == null) {
        break missingId;
      }

      id = R.id.patient_ssn;
      TextView patientSsn = ViewBindings.findChildViewById(rootView, id);
      if (patientSsn == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ShapeableImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      return new PatientCardItemBinding((NestedScrollView) rootView, itemContainer, mainLayout,
          patientBirthDate, patientFirstName, patientLastName, patientSsn, profileImage);
    }
    // id still holds the value set just before the failed lookup, and getResourceName converts it
    // to a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
