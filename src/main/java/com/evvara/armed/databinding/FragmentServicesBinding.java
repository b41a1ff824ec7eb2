/*
 * Maps the fragment_services layout onto eleven typed view fields. They cover a title bar with
 * label and close button, a search field and its wrapper, a services list, a swipe-to-refresh
 * container, an empty-state view, and a buttons container with home-visit and lab-visit buttons.
 * inflate builds the tree and passes its root to bind, which requires every id and throws on the
 * first one missing. The resulting holder is created once and only exposes the views; it stores
 * nothing else.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evvara.armed.R;
import com.evvara.armed.helpers.EmptyView;

public final class FragmentServicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout buttons;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final EmptyView emptyData;

  @NonNull
  public final Button homeVisit;

  @NonNull
  public final Button labVisit;

  @NonNull
  public final TextInputEditText search;

  @NonNull
  public final TextInputLayout searchLayout;

  @NonNull
  public final RecyclerView servicesList;

  /**
   * Held as a SwipeRefreshLayout so callers can use its refresh API directly; the view with this
   * id must be that class.
   */
  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final ConstraintLayout title;

  @NonNull
  public final TextView titleLabel;

  private FragmentServicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout buttons, @NonNull ImageButton close, @NonNull EmptyView emptyData,
      @NonNull Button homeVisit, @NonNull Button labVisit,
      @NonNull TextInputEditText search, @NonNull TextInputLayout searchLayout,
      @NonNull RecyclerView servicesList, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull ConstraintLayout title, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.close = close;
    this.emptyData = emptyData;
    this.homeVisit = homeVisit;
    this.labVisit = labVisit;
    this.search = search;
    this.searchLayout = searchLayout;
    this.servicesList = servicesList;
    this.swipeContainer = swipeContainer;
    this.title = title;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServicesBinding inflate(@NonNull LayoutInflater inflater) {
    // Standalone inflation: no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root, and attaching happens only
    // in the branch below. That branch throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServicesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in alphabetical id order, matching the field order. When several ids are
      // absent, only the first in this order reaches the error message.
      id = R.id.buttons;
      ConstraintLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.empty_data;
      // EmptyView is the app's own helper class; a view with this id of any other class throws
      // ClassCastException on this assignment.
      EmptyView emptyData = ViewBindings.findChildViewById(rootView, id);
      if (emptyData == null) {
        break missingId;
      }

      id = R.id.home_visit;
      Button homeVisit = ViewBindings.findChildViewById(rootView, id);
      if (homeVisit == null) {
        break missingId;
      }

      id = R.id.lab_visit;
      Button labVisit = ViewBindings.findChildViewById(rootView, id);
      if (labVisit == null) {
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

      id = R.id.services_list;
      RecyclerView servicesList = ViewBindings.findChildViewById(rootView, id);
      if (servicesList == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.title;
      ConstraintLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The unchecked cast requires a ConstraintLayout root; another root type throws
      // ClassCastException here even after all eleven lookups succeed.
      return new FragmentServicesBinding((ConstraintLayout) rootView, buttons, close, emptyData,
          homeVisit, labVisit, search, searchLayout, servicesList, swipeContainer, title,
          titleLabel);
    }
    // For example, a layout without swipe_container passes buttons through services_list, breaks
    // at the ninth lookup, and reports the swipe_container resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
