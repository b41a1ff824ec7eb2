/*
 * Holds the views of one doctor row from the item_doctor layout: a ShapeableImageView, a
 * booking-status ImageView and five text views under a RelativeLayout root. The static inflate
 * overloads build that tree and pass its root to bind, which is also the entry point for a view
 * inflated elsewhere from the same layout. bind checks each required child in declaration order
 * and either returns a fully populated binding or throws, naming the first missing id. All fields
 * are final, so a binding points at the same views for its whole life.
 */
package com.evvara.armed.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.evvara.armed.R;

@SuppressLint("NonConstantResourceId") public final class ItemDoctorBinding implements ViewBinding {
  /**
   * The root of the inflated layout. getRoot returns it, and doctorLayout refers to the same
   * object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bookingStatus;

  /**
   * The generic lookup is cast to the field type at assignment, so a child with this id that is
   * not a ShapeableImageView fails with ClassCastException.
   */
  @NonNull
  public final ShapeableImageView doctorImg;

  @NonNull
  public final RelativeLayout doctorLayout;

  @NonNull
  public final TextView doctorName;

  @NonNull
  public final TextView doctorSpec;

  @NonNull
  public final TextView ratingInfo;

  @NonNull
  public final TextView serviceName;

  @NonNull
  public final TextView servicePrice;

  private ItemDoctorBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bookingStatus,
      @NonNull ShapeableImageView doctorImg, @NonNull RelativeLayout doctorLayout,
      @NonNull TextView doctorName, @NonNull TextView doctorSpec, @NonNull TextView ratingInfo,
      @NonNull TextView serviceName, @NonNull TextView servicePrice) {
    this.rootView = rootView;
    this.bookingStatus = bookingStatus;
    this.doctorImg = doctorImg;
    this.doctorLayout = doctorLayout;
    this.doctorName = doctorName;
    this.doctorSpec = doctorSpec;
    this.ratingInfo = ratingInfo;
    this.serviceName = serviceName;
    this.servicePrice = servicePrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDoctorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container supplies layout params for the root, unlike the three-argument
    // form when it is given a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDoctorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflater call, so the parent only supplies layout params. The
    // root is added afterwards only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_doctor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDoctorBinding bind(@NonNull View rootView) {
    // id holds the resource id currently being checked; after a break it is the one that was
    // missing.
    int id;
    missingId: {
      id = R.id.booking_status;
      ImageView bookingStatus = ViewBindings.findChildViewById(rootView, id);
      if (bookingStatus == null) {
        break missingId;
      }

      id = R.id.doctor_img;
      ShapeableImageView doctorImg = ViewBindings.findChildViewById(rootView, id);
      if (doctorImg == null) {
        break missingId;
      }

      // The root is cast after two lookups. A wrong root type therefore surfaces as
      // ClassCastException only if booking_status and doctor_img were found.
      RelativeLayout doctorLayout = (RelativeLayout) rootView;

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

      id = R.id.rating_info;
      TextView ratingInfo = ViewBindings.findChildViewById(rootView, id);
      if (ratingInfo == null) {
        break missingId;
      }

      id = R.id.service_name;
      TextView serviceName = ViewBindings.findChildViewById(rootView, id);
      if (serviceName == null) {
        break missingId;
      }

      id = R.id.service_price;
      TextView servicePrice = ViewBindings.findChildViewById(rootView, id);
      if (servicePrice == null) {
        break missingId;
      }

      // rootView and doctorLayout receive the same view.
      return new ItemDoctorBinding((RelativeLayout) rootView, bookingStatus, doctorImg,
          doctorLayout, doctorName, doctorSpec, ratingInfo, serviceName, servicePrice);
    }
    // A missing view is reported by throwing, so bind never returns a binding with a null field.
    // For example, if only rating_info is absent, the message ends with
    // "com.evvara.armed:id/rating_info".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
