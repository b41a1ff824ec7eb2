/*
 * Wraps the fragment_permissions_history layout: inflate builds its views, and bind resolves the
 * root ConstraintLayout plus six children into final fields. bind tries the ids one after another
 * and throws a NullPointerException naming the first absent id, so an instance exists only when
 * all six views were found.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;
import com.evvara.armed.helpers.EmptyView;

/**
 * Private construction through bind keeps every public field non-null for the life of the
 * instance.
 */
public final class FragmentPermissionsHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final EmptyView emptyData;

  @NonNull
  public final RecyclerView permissionsList;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final ConstraintLayout title;

  @NonNull
  public final TextView titleLabel;

  private FragmentPermissionsHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton close, @NonNull EmptyView emptyData,
      @NonNull RecyclerView permissionsList, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull ConstraintLayout title, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.close = close;
    this.emptyData = emptyData;
    this.permissionsList = permissionsList;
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
  public static FragmentPermissionsHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPermissionsHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout params; attachToRoot stays false so the returned view is the
    // layout's root, and attaching is left to the check below.
    View root = inflater.inflate(R.layout.fragment_permissions_history, parent, false);
    // With attachToParent true, parent must be non-null; the view is added before bind runs, so a
    // failing bind leaves it in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a ConstraintLayout, and looks each id up under that root.
   */
  @NonNull
  public static FragmentPermissionsHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Checked in alphabetical id order, so if close and title_label were both missing, the
      // exception would name close.
      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.empty_data;
      EmptyView emptyData = ViewBindings.findChildViewById(rootView, id);
      if (emptyData == null) {
        break missingId;
      }

      id = R.id.permissions_list;
      RecyclerView permissionsList = ViewBindings.findChildViewById(rootView, id);
      if (permissionsList == null) {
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

      // Only reached after all six lookups returned views; a root of another type makes this cast
      // throw ClassCastException.
      return new FragmentPermissionsHistoryBinding((ConstraintLayout) rootView, close, emptyData,
          permissionsList, swipeContainer, title, titleLabel);
    }
    // getResourceName turns the stored int id back into a name of the form package:id/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
