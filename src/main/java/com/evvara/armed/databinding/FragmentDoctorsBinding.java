/*
 * Turns an inflated fragment_doctors layout into an object whose fields hold its fourteen child
 * views, each typed to match the layout. Both inflate overloads inflate the layout without
 * attaching it, optionally add it to the given parent, and pass the root to bind, which does all
 * the work. bind looks up each required id in a fixed order and stops at the first one that is
 * absent, throwing an exception that names it. The root itself must be a ConstraintLayout, since
 * bind casts it before building the binding.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evvara.armed.R;
import com.evvara.armed.helpers.EmptyView;

public final class FragmentDoctorsBinding implements ViewBinding {
  /**
   * The inflated layout root that getRoot hands back; it is the same view that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView doctorsList;

  @NonNull
  public final EmptyView emptyData;

  @NonNull
  public final ImageButton goBack;

  @NonNull
  public final RecyclerView miList;

  @NonNull
  public final ConstraintLayout onlineBooking;

  @NonNull
  public final TextView onlineBookingLabel;

  @NonNull
  public final TextInputEditText search;

  @NonNull
  public final TextInputLayout searchLayout;

  @NonNull
  public final MaterialAutoCompleteTextView specsList;

  @NonNull
  public final ConstraintLayout title;

  @NonNull
  public final ConstraintLayout titleInfo;

  @NonNull
  public final TextView titleName;

  @NonNull
  public final ConstraintLayout visited;

  @NonNull
  public final TextView visitedLabel;

  /**
   * Private, so bind is the only way to build one, and every field it receives has already passed
   * a null check there.
   */
  private FragmentDoctorsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView doctorsList, @NonNull EmptyView emptyData, @NonNull ImageButton goBack,
      @NonNull RecyclerView miList, @NonNull ConstraintLayout onlineBooking,
      @NonNull TextView onlineBookingLabel, @NonNull TextInputEditText search,
      @NonNull TextInputLayout searchLayout,
      @NonNull MaterialAutoCompleteTextView specsList, @NonNull ConstraintLayout title,
      @NonNull ConstraintLayout titleInfo, @NonNull TextView titleName,
      @NonNull ConstraintLayout visited, @NonNull TextView visitedLabel) {
    this.rootView = rootView;
    this.doctorsList = doctorsList;
    this.emptyData = emptyData;
    this.goBack = goBack;
    this.miList = miList;
    this.onlineBooking = onlineBooking;
    this.onlineBookingLabel = onlineBookingLabel;
    this.search = search;
    this.searchLayout = searchLayout;
    this.specsList = specsList;
    this.title = title;
    this.titleInfo = titleInfo;
    this.titleName = titleName;
    this.visited = visited;
    this.visitedLabel = visitedLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDoctorsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's own layout attributes get no parent to resolve
    // against and the view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDoctorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still given to inflate so the root's layout attributes are resolved against
    // it, but attaching is always false here and done by hand below; passing attachToParent true
    // therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_doctors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the inflated root, not on the parent, whether or not the root was added.
    return bind(root);
  }

  @NonNull
  public static FragmentDoctorsBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break the code below knows which view was absent.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and falling
    // through to the throw.
    missingId: {
      id = R.id.doctors_list;
      // Lookups run in field order, which decides the reported id: if both doctors_list and
      // mi_list were absent, the error would name doctors_list.
      RecyclerView doctorsList = ViewBindings.findChildViewById(rootView, id);
      if (doctorsList == null) {
        break missingId;
      }

      id = R.id.empty_data;
      EmptyView emptyData = ViewBindings.findChildViewById(rootView, id);
      if (emptyData == null) {
        break missingId;
      }

      id = R.id.go_back;
      ImageButton goBack = ViewBindings.findChildViewById(rootView, id);
      if (goBack == null) {
        break missingId;
      }

      id = R.id.mi_list;
      RecyclerView miList = ViewBindings.findChildViewById(rootView, id);
      if (miList == null) {
        break missingId;
      }

      id = R.id.online_booking;
      ConstraintLayout onlineBooking = ViewBindings.findChildViewById(rootView, id);
      if (onlineBooking == null) {
        break missingId;
      }

      id = R.id.online_booking_label;
      TextView onlineBookingLabel = ViewBindings.findChildViewById(rootView, id);
      if (onlineBookingLabel == null) {
        break missingId;
      }

      id = R.id.search;
      TextInputEditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.search_layout;
      TextInputLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.specs_list;
      MaterialAutoCompleteTextView specsList = ViewBindings.findChildViewById(rootView, id);
      if (specsList == null) {
        break missingId;
      }

      id = R.id.title;
      ConstraintLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_info;
      ConstraintLayout titleInfo = ViewBindings.findChildViewById(rootView, id);
      if (titleInfo == null) {
        break missingId;
      }

      id = R.id.title_name;
      TextView titleName = ViewBindings.findChildViewById(rootView, id);
      if (titleName == null) {
        break missingId;
      }

      id = R.id.visited;
      ConstraintLayout visited = ViewBindings.findChildViewById(rootView, id);
      if (visited == null) {
        break missingId;
      }

      id = R.id.visited_label;
      TextView visitedLabel = ViewBindings.findChildViewById(rootView, id);
      if (visitedLabel == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the cast fails with ClassCastException
      // if the layout's root is not a ConstraintLayout.
      return new FragmentDoctorsBinding((ConstraintLayout) rootView, doctorsList, emptyData,
          goBack, miList, onlineBooking, onlineBookingLabel, search, searchLayout, specsList,
          title, titleInfo, titleName, visited, visitedLabel);
    }
    // getResourceName gives the full name, of the form package:id/entry, for the id left by the
    // last lookup that was tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
