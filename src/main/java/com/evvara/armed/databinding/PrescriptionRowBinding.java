/*
 * Binds the views of the prescription_row layout, an ImageView and a TextView under a
 * ConstraintLayout root, to typed final fields. inflate inflates the layout and passes its root to
 * bind. bind looks up the two children by id and exposes the root a second time as
 * prescriptionRowRoot. If either child is missing, bind throws with the name of the missing id.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;

public final class PrescriptionRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  /**
   * Holds the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout prescriptionRowRoot;

  @NonNull
  public final TextView text;

  private PrescriptionRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull ConstraintLayout prescriptionRowRoot, @NonNull TextView text) {
    this.rootView = rootView;
    this.image = image;
    this.prescriptionRowRoot = prescriptionRowRoot;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrescriptionRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrescriptionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params for the root without attaching it, and addView below needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.prescription_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrescriptionRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root is taken directly by cast rather than looked up, and a root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout prescriptionRowRoot = (ConstraintLayout) rootView;

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new PrescriptionRowBinding((ConstraintLayout) rootView, image, prescriptionRowRoot,
          text);
    }
    // If image is missing, id is R.id.image; if only text is missing, it is R.id.text, and that
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
