/*
 * Inflates or wraps the fragment_appointment_detail layout and exposes twenty-one of its
 * descendant views, plus its root, as typed final fields. Both inflate overloads end in bind,
 * which is the only place views are looked up, and callers that already hold an inflated tree can
 * call bind directly. bind resolves every id in a fixed sequence and calls the constructor only
 * after all lookups succeed, so a returned object never holds a null field. There is no static
 * state or caching, so each call walks the view tree again.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.evvara.armed.R;

public final class FragmentAppointmentDetailBinding implements ViewBinding {
  /**
   * Private and typed as ConstraintLayout so that getRoot returns the exact root view bind
   * received, already cast, without exposing it as a writable field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final LinearLayout doctorInfo;

  @NonNull
  public final TextView doctorName;

  @NonNull
  public final TextView doctorSpec;

  @NonNull
  public final HorizontalScrollView doctors;

  @NonNull
  public final LinearLayout doctorsLayout;

  @NonNull
  public final TextView hi;

  @NonNull
  public final TextView hiTitle;

  @NonNull
  public final TextView miLocation;

  @NonNull
  public final TextView miName;

  @NonNull
  public final ShapeableImageView profileImage;

  @NonNull
  public final RatingBar rating;

  @NonNull
  public final ImageView ratingExtra;

  @NonNull
  public final TextView serviceTitle;

  @NonNull
  public final LinearLayout services;

  @NonNull
  public final ConstraintLayout singleDoctor;

  @NonNull
  public final TextView visitDate;

  @NonNull
  public final NestedScrollView visitInfo;

  @NonNull
  public final LinearLayout visitInfoLayout;

  @NonNull
  public final TextView visitTime;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; the parameters follow the same order as the lookups in bind.
   */
  private FragmentAppointmentDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actions, @NonNull ImageButton close, @NonNull LinearLayout doctorInfo,
      @NonNull TextView doctorName, @NonNull TextView doctorSpec,
      @NonNull HorizontalScrollView doctors, @NonNull LinearLayout doctorsLayout,
      @NonNull TextView hi, @NonNull TextView hiTitle, @NonNull TextView miLocation,
      @NonNull TextView miName, @NonNull ShapeableImageView profileImage,
      @NonNull RatingBar rating, @NonNull ImageView ratingExtra, @NonNull TextView serviceTitle,
      @NonNull LinearLayout services, @NonNull ConstraintLayout singleDoctor,
      @NonNull TextView visitDate, @NonNull NestedScrollView visitInfo,
      @NonNull LinearLayout visitInfoLayout, @NonNull TextView visitTime) {
    this.rootView = rootView;
    this.actions = actions;
    this.close = close;
    this.doctorInfo = doctorInfo;
    this.doctorName = doctorName;
    this.doctorSpec = doctorSpec;
    this.doctors = doctors;
    this.doctorsLayout = doctorsLayout;
    this.hi = hi;
    this.hiTitle = hiTitle;
    this.miLocation = miLocation;
    this.miName = miName;
    this.profileImage = profileImage;
    this.rating = rating;
    this.ratingExtra = ratingExtra;
    this.serviceTitle = serviceTitle;
    this.services = services;
    this.singleDoctor = singleDoctor;
    this.visitDate = visitDate;
    this.visitInfo = visitInfo;
    this.visitInfoLayout = visitInfoLayout;
    this.visitTime = visitTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the inflated view comes back
   * detached and the caller decides where it goes.
   */
  @NonNull
  public static FragmentAppointmentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppointmentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that the inflater can build LayoutParams that suit it.
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent, which is the view bind must search and cast.
    View root = inflater.inflate(R.layout.fragment_appointment_detail, parent, false);
    // Attaching happens here by hand instead. When attachToParent is true, parent must be
    // non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppointmentDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    // Each step stores the id before its lookup, so after a break the variable still names the
    // absent view. When several views are missing, only the first in this sequence is reported.
    missingId: {
      id = R.id.actions;
      // The generic result is assigned to the declared type. A view that exists under this id but
      // has another class therefore throws ClassCastException here instead of breaking out.
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.doctor_info;
      LinearLayout doctorInfo = ViewBindings.findChildViewById(rootView, id);
      if (doctorInfo == null) {
        break missingId;
      }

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

      id = R.id.doctors;
      HorizontalScrollView doctors = ViewBindings.findChildViewById(rootView, id);
      if (doctors == null) {
        break missingId;
      }

      id = R.id.doctors_layout;
      LinearLayout doctorsLayout = ViewBindings.findChildViewById(rootView, id);
      if (doctorsLayout == null) {
        break missingId;
      }

      id = R.id.hi;
      TextView hi = ViewBindings.findChildViewById(rootView, id);
      if (hi == null) {
        break missingId;
      }

      id = R.id.hi_title;
      TextView hiTitle = ViewBindings.findChildViewById(rootView, id);
      if (hiTitle == null) {
        break missingId;
      }

      id = R.id.mi_location;
      TextView miLocation = ViewBindings.findChildViewById(rootView, id);
      if (miLocation == null) {
        break missingId;
      }

      id = R.id.mi_name;
      TextView miName = ViewBindings.findChildViewById(rootView, id);
      if (miName == null) {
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

      id = R.id.rating_extra;
      ImageView ratingExtra = ViewBindings.findChildViewById(rootView, id);
      if (ratingExtra == null) {
        break missingId;
      }

      id = R.id.service_title;
      TextView serviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (serviceTitle == null) {
        break missingId;
      }

      id = R.id.services;
      LinearLayout services = ViewBindings.findChildViewById(rootView, id);
      if (services == null) {
        break missingId;
      }

      id = R.id.single_doctor;
      ConstraintLayout singleDoctor = ViewBindings.findChildViewById(rootView, id);
      if (singleDoctor == null) {
        break missingId;
      }

      id = R.id.visit_date;
      TextView visitDate = ViewBindings.findChildViewById(rootView, id);
      if (visitDate == null) {
        break missingId;
      }

      id = R.id.visit_info;
      NestedScrollView visitInfo = ViewBindings.findChildViewById(rootView, id);
      if (visitInfo == null) {
        break missingId;
      }

      id = R.id.visit_info_layout;
      LinearLayout visitInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (visitInfoLayout == null) {
        break missingId;
      }

      id = R.id.visit_time;
      TextView visitTime = ViewBindings.findChildViewById(rootView, id);
      if (visitTime == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded. The cast also requires the root passed
      // to bind to be a ConstraintLayout; any other root throws ClassCastException even though
      // every child was found.
      return new FragmentAppointmentDetailBinding((ConstraintLayout) rootView, actions, close,
          doctorInfo, doctorName, doctorSpec, doctors, doctorsLayout, hi, hiTitle, miLocation,
          miName, profileImage, rating, ratingExtra, serviceTitle, services, singleDoctor,
          visitDate, visitInfo, visitInfoLayout, visitTime);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view readably instead of as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means bind either yields a fully filled binding or none
    // at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
