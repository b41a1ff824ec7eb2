/*
 * Binds the doctor-card layout, whose text views, icons, buttons, nested ConstraintLayouts and
 * ShapeableImageView become public final fields. Callers get an instance only through inflate or
 * bind; inflate builds the tree from the layout and hands its root to bind. bind checks sixteen
 * ids in declaration order and returns only when every one is found, otherwise throwing with the
 * first missing name. The fields point into that single view tree, so the binding stays tied to
 * one inflation and reflects whatever state those views hold.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.evvara.armed.R;

public final class FragmentDoctorCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final Button book;

  @NonNull
  public final Button call;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final ConstraintLayout doctorInfo;

  @NonNull
  public final TextView doctorSpec;

  @NonNull
  public final TextView fullName;

  @NonNull
  public final ImageView mapIcon;

  @NonNull
  public final TextView miAddress;

  @NonNull
  public final ConstraintLayout miInfoLayout;

  @NonNull
  public final TextView miName;

  @NonNull
  public final ConstraintLayout personInfo;

  @NonNull
  public final TextView phone;

  @NonNull
  public final ImageView phoneIcon;

  @NonNull
  public final ConstraintLayout phoneLayout;

  @NonNull
  public final ShapeableImageView profileImage;

  /**
   * Private, so only bind calls it after every lookup has succeeded. Fields are matched by
   * argument position, so the order of parameters here must match the order bind passes them in.
   */
  private FragmentDoctorCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionsLayout, @NonNull Button book, @NonNull Button call,
      @NonNull ImageButton close, @NonNull ConstraintLayout doctorInfo,
      @NonNull TextView doctorSpec, @NonNull TextView fullName, @NonNull ImageView mapIcon,
      @NonNull TextView miAddress, @NonNull ConstraintLayout miInfoLayout, @NonNull TextView miName,
      @NonNull ConstraintLayout personInfo, @NonNull TextView phone, @NonNull ImageView phoneIcon,
      @NonNull ConstraintLayout phoneLayout, @NonNull ShapeableImageView profileImage) {
    this.rootView = rootView;
    this.actionsLayout = actionsLayout;
    this.book = book;
    this.call = call;
    this.close = close;
    this.doctorInfo = doctorInfo;
    this.doctorSpec = doctorSpec;
    this.fullName = fullName;
    this.mapIcon = mapIcon;
    this.miAddress = miAddress;
    this.miInfoLayout = miInfoLayout;
    this.miName = miName;
    this.personInfo = personInfo;
    this.phone = phone;
    this.phoneIcon = phoneIcon;
    this.phoneLayout = phoneLayout;
    this.profileImage = profileImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDoctorCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no LayoutParams are built from the root element's layout_* attributes,
    // so its size depends on the container it is added to later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDoctorCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root; passing true would
    // return parent instead. Passing parent still gives the root proper LayoutParams, but
    // attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_doctor_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDoctorCardBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // The lookup order decides which id the error names when several are missing. actions_layout
      // is checked first, so a tree lacking both actions_layout and book reports actions_layout.
      id = R.id.actions_layout;
      LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.book;
      Button book = ViewBindings.findChildViewById(rootView, id);
      if (book == null) {
        break missingId;
      }

      id = R.id.call;
      Button call = ViewBindings.findChildViewById(rootView, id);
      if (call == null) {
        break missingId;
      }

      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.doctor_info;
      ConstraintLayout doctorInfo = ViewBindings.findChildViewById(rootView, id);
      if (doctorInfo == null) {
        break missingId;
      }

      id = R.id.doctor_spec;
      TextView doctorSpec = ViewBindings.findChildViewById(rootView, id);
      if (doctorSpec == null) {
        break missingId;
      }

      id = R.id.full_name;
      TextView fullName = ViewBindings.findChildViewById(rootView, id);
      if (fullName == null) {
        break missingId;
      }

      id = R.id.map_icon;
      ImageView mapIcon = ViewBindings.findChildViewById(rootView, id);
      if (mapIcon == null) {
        break missingId;
      }

      id = R.id.mi_address;
      TextView miAddress = ViewBindings.findChildViewById(rootView, id);
      if (miAddress == null) {
        break missingId;
      }

      id = R.id.mi_info_layout;
      ConstraintLayout miInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (miInfoLayout == null) {
        break missingId;
      }

      id = R.id.mi_name;
      TextView miName = ViewBindings.findChildViewById(rootView, id);
      if (miName == null) {
        break missingId;
      }

      id = R.id.person_info;
      ConstraintLayout personInfo = ViewBindings.findChildViewById(rootView, id);
      if (personInfo == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phone_icon;
      ImageView phoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneIcon == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      ConstraintLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.profile_image;
      // findChildViewById is generic, so the cast to ShapeableImageView happens at this
      // assignment. If a view with this id exists but is of a different type, this throws
      // ClassCastException rather than taking the missing-view path.
      ShapeableImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups found a view. The root is cast to ConstraintLayout
      // here, which throws if the layout's root has another type.
      return new FragmentDoctorCardBinding((ConstraintLayout) rootView, actionsLayout, book, call,
          close, doctorInfo, doctorSpec, fullName, mapIcon, miAddress, miInfoLayout, miName,
          personInfo, phone, phoneIcon, phoneLayout, profileImage);
    }
    // Example: if every view up to mi_info_layout is found but mi_name is absent, id is
    // R.id.mi_name when the block is left. The NullPointerException message then ends with that
    // id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
