/*
 * Holds the views of a doctor_info layout: name and specialty text, a Material ShapeableImageView
 * for the profile picture and a RatingBar. Callers either inflate the layout, which routes the new
 * root to bind, or call bind on an existing root. bind resolves the four children by id beneath
 * that root and builds the binding only when all are present; otherwise it throws naming the first
 * missing id.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.evvara.armed.R;

public final class DoctorInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView doctorName;

  @NonNull
  public final TextView doctorSpec;

  @NonNull
  public final ShapeableImageView profileImage;

  @NonNull
  public final RatingBar rating;

  private DoctorInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView doctorName,
      @NonNull TextView doctorSpec, @NonNull ShapeableImageView profileImage,
      @NonNull RatingBar rating) {
    this.rootView = rootView;
    this.doctorName = doctorName;
    this.doctorSpec = doctorSpec;
    this.profileImage = profileImage;
    this.rating = rating;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoctorInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DoctorInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching while still letting a non-null parent supply
    // layout parameters; addView below does the attaching, so a null parent with attachToParent
    // true throws there.
    View root = inflater.inflate(R.layout.doctor_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoctorInfoBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds its resource id for the exception below.
    int id;
    // Checked in the order doctor_name, doctor_spec, profile_image, rating; with several missing,
    // only the earliest in that order is reported.
    missingId: {
      id = R.id.doctor_name;
      TextView doctorName = ViewBindings.findChildViewById(rootView, id);
      if (doctorName == null) {
        break missingId;
      }

      id = R.id.doctor_spec;
      TextView doctorSpec = ViewBindings.findChildViewById(rootView, id);
      if (doctorSpec == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ShapeableImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.rating;
      RatingBar rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, otherwise this cast throws ClassCastException
      // after all four lookups have succeeded.
      return new DoctorInfoBinding((ConstraintLayout) rootView, doctorName, doctorSpec,
          profileImage, rating);
    }
    // The message uses the full resource name, e.g. "Missing required view with ID:
    // com.evvara.armed:id/rating".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
