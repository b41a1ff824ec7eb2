/*
 * Binds the item_family_doctor layout, a RelativeLayout root holding two buttons, a doctor image,
 * text fields, a requirement icon, a ConstraintLayout and a plain top view. inflate creates the
 * tree from that layout, optionally adds it to a parent, and then delegates to bind. bind resolves
 * the ten children by id in a fixed order, casts the root once, and builds an immutable binding,
 * or throws for the first missing child. The root is reachable both through getRoot and as the
 * public doctorLayout field.
 */
package com.evvara.armed.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.evvara.armed.R;

@SuppressLint("NonConstantResourceId") public final class ItemFamilyDoctorBinding implements ViewBinding {
  /**
   * The root view of the layout; doctorLayout holds the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView bookVisitRequirement;

  @NonNull
  public final ImageView bookVisitRequirementIcon;

  @NonNull
  public final Button changeDoctor;

  @NonNull
  public final ShapeableImageView doctorImg;

  @NonNull
  public final RelativeLayout doctorLayout;

  @NonNull
  public final TextView doctorName;

  @NonNull
  public final TextView doctorSpec;

  @NonNull
  public final ConstraintLayout message;

  @NonNull
  public final TextView miInfo;

  /**
   * Typed as a plain View, so any view class carrying the top_view id is accepted without a cast
   * failure.
   */
  @NonNull
  public final View topView;

  private ItemFamilyDoctorBinding(@NonNull RelativeLayout rootView, @NonNull Button actionButton,
      @NonNull TextView bookVisitRequirement, @NonNull ImageView bookVisitRequirementIcon,
      @NonNull Button changeDoctor, @NonNull ShapeableImageView doctorImg,
      @NonNull RelativeLayout doctorLayout, @NonNull TextView doctorName,
      @NonNull TextView doctorSpec, @NonNull ConstraintLayout message, @NonNull TextView miInfo,
      @NonNull View topView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.bookVisitRequirement = bookVisitRequirement;
    this.bookVisitRequirementIcon = bookVisitRequirementIcon;
    this.changeDoctor = changeDoctor;
    this.doctorImg = doctorImg;
    this.doctorLayout = doctorLayout;
    this.doctorName = doctorName;
    this.doctorSpec = doctorSpec;
    this.message = message;
    this.miInfo = miInfo;
    this.topView = topView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFamilyDoctorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFamilyDoctorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params, with attach false. addView below
    // attaches the view when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_family_doctor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFamilyDoctorBinding bind(@NonNull View rootView) {
    // id is overwritten before every lookup, so on a break it identifies the child that was not
    // found. That id feeds the exception message after the labelled block.
    int id;
    missingId: {
      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.book_visit_requirement;
      TextView bookVisitRequirement = ViewBindings.findChildViewById(rootView, id);
      if (bookVisitRequirement == null) {
        break missingId;
      }

      id = R.id.book_visit_requirement_icon;
      ImageView bookVisitRequirementIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookVisitRequirementIcon == null) {
        break missingId;
      }

      id = R.id.change_doctor;
      Button changeDoctor = ViewBindings.findChildViewById(rootView, id);
      if (changeDoctor == null) {
        break missingId;
      }

      id = R.id.doctor_img;
      ShapeableImageView doctorImg = ViewBindings.findChildViewById(rootView, id);
      if (doctorImg == null) {
        break missingId;
      }

      // The cast comes after five successful lookups. A root that is not a RelativeLayout throws
      // ClassCastException here only if those five views exist.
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

      // Fetched as a ConstraintLayout, so a child with this id of another layout class fails the
      // assignment cast.
      id = R.id.message;
      ConstraintLayout message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.mi_info;
      TextView miInfo = ViewBindings.findChildViewById(rootView, id);
      if (miInfo == null) {
        break missingId;
      }

      id = R.id.top_view;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      // The arguments follow field order, with the root passed twice: as rootView and as
      // doctorLayout.
      return new ItemFamilyDoctorBinding((RelativeLayout) rootView, actionButton,
          bookVisitRequirement, bookVisitRequirementIcon, changeDoctor, doctorImg, doctorLayout,
          doctorName, doctorSpec, message, miInfo, topView);
    }
    // Example: if only top_view is missing, all nine earlier lookups and the root cast succeed,
    // and the exception names "com.evvara.armed:id/top_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
