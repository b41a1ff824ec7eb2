/*
 * Binds the item_permission layout: a RelativeLayout root containing a SwitchMaterial toggle, a
 * doctor image, a history icon, a LinearLayout info block and text views. inflate creates the
 * tree, optionally adds it to a parent, and always ends in bind. bind resolves each child by id in
 * a fixed order, stops at the first missing one with an exception, and otherwise returns a binding
 * whose final fields keep the found views. The root is reachable through getRoot and as
 * labPermission.
 */
package com.evvara.armed.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.evvara.armed.R;

@SuppressLint("NonConstantResourceId") public final class ItemPermissionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The lookup result is cast to SwitchMaterial at assignment, so a child with this id of another
   * class fails with ClassCastException.
   */
  @NonNull
  public final SwitchMaterial changePermissionStatus;

  @NonNull
  public final TextView doctorFullName;

  @NonNull
  public final ShapeableImageView doctorImage;

  @NonNull
  public final ImageView history;

  @NonNull
  public final TextView hospitalInfo;

  /**
   * Refers to the same RelativeLayout as rootView, set from the root in bind.
   */
  @NonNull
  public final RelativeLayout labPermission;

  @NonNull
  public final LinearLayout permissionInfo;

  @NonNull
  public final TextView status;

  private ItemPermissionBinding(@NonNull RelativeLayout rootView,
      @NonNull SwitchMaterial changePermissionStatus, @NonNull TextView doctorFullName,
      @NonNull ShapeableImageView doctorImage, @NonNull ImageView history,
      @NonNull TextView hospitalInfo, @NonNull RelativeLayout labPermission,
      @NonNull LinearLayout permissionInfo, @NonNull TextView status) {
    this.rootView = rootView;
    this.changePermissionStatus = changePermissionStatus;
    this.doctorFullName = doctorFullName;
    this.doctorImage = doctorImage;
    this.history = history;
    this.hospitalInfo = hospitalInfo;
    this.labPermission = labPermission;
    this.permissionInfo = permissionInfo;
    this.status = status;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false in the inflater call, so the parent affects only layout params. Attaching is
    // done by addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPermissionBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it holds the id that was not found.
    missingId: {
      id = R.id.change_permission_status;
      SwitchMaterial changePermissionStatus = ViewBindings.findChildViewById(rootView, id);
      if (changePermissionStatus == null) {
        break missingId;
      }

      id = R.id.doctor_full_name;
      TextView doctorFullName = ViewBindings.findChildViewById(rootView, id);
      if (doctorFullName == null) {
        break missingId;
      }

      id = R.id.doctor_image;
      ShapeableImageView doctorImage = ViewBindings.findChildViewById(rootView, id);
      if (doctorImage == null) {
        break missingId;
      }

      id = R.id.history;
      ImageView history = ViewBindings.findChildViewById(rootView, id);
      if (history == null) {
        break missingId;
      }

      id = R.id.hospital_info;
      TextView hospitalInfo = ViewBindings.findChildViewById(rootView, id);
      if (hospitalInfo == null) {
        break missingId;
      }

      // The root cast comes after five lookups. A root of the wrong type fails here only once the
      // switch, name, image, history and hospital views are found.
      RelativeLayout labPermission = (RelativeLayout) rootView;

      id = R.id.permission_info;
      LinearLayout permissionInfo = ViewBindings.findChildViewById(rootView, id);
      if (permissionInfo == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // The root goes in twice, as rootView and labPermission, and the other arguments follow
      // field order.
      return new ItemPermissionBinding((RelativeLayout) rootView, changePermissionStatus,
          doctorFullName, doctorImage, history, hospitalInfo, labPermission, permissionInfo,
          status);
    }
    // Example: with permission_info absent, status is never looked up and the exception message
    // ends with "com.evvara.armed:id/permission_info".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
