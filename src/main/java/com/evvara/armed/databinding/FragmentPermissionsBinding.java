/*
 * Wraps the fragment_permissions layout in an object holding its root ConstraintLayout and
 * thirteen typed child views, so callers read fields instead of repeating id lookups. Both inflate
 * methods build the view tree and pass its root to bind, which callers may also use directly on an
 * existing tree. bind looks each id up in a fixed order and either returns a fully filled instance
 * or throws at the first id it cannot find, so no instance ever holds a null view. All fields are
 * final and set once, in the private constructor.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.evvara.armed.R;
import com.evvara.armed.helpers.EmptyView;

/**
 * Instances come only from bind, because the constructor is private; each public field points at a
 * view inside the tree whose root getRoot returns.
 */
public final class FragmentPermissionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final ConstraintLayout emergencyAccess;

  @NonNull
  public final TextView emergencyAccessLabel;

  @NonNull
  public final SwitchMaterial emergencyAccessSwitch;

  @NonNull
  public final EmptyView emptyData;

  @NonNull
  public final ImageView history;

  @NonNull
  public final ConstraintLayout mobileAccess;

  @NonNull
  public final TextView mobileAccessLabel;

  @NonNull
  public final SwitchMaterial mobileAccessSwitch;

  @NonNull
  public final RecyclerView permissionsList;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final ConstraintLayout title;

  @NonNull
  public final TextView titleLabel;

  /**
   * Stores views that bind has already checked; it does no lookups or null checks of its own.
   */
  private FragmentPermissionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton close, @NonNull ConstraintLayout emergencyAccess,
      @NonNull TextView emergencyAccessLabel, @NonNull SwitchMaterial emergencyAccessSwitch,
      @NonNull EmptyView emptyData, @NonNull ImageView history,
      @NonNull ConstraintLayout mobileAccess, @NonNull TextView mobileAccessLabel,
      @NonNull SwitchMaterial mobileAccessSwitch, @NonNull RecyclerView permissionsList,
      @NonNull SwipeRefreshLayout swipeContainer, @NonNull ConstraintLayout title,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.close = close;
    this.emergencyAccess = emergencyAccess;
    this.emergencyAccessLabel = emergencyAccessLabel;
    this.emergencyAccessSwitch = emergencyAccessSwitch;
    this.emptyData = emptyData;
    this.history = history;
    this.mobileAccess = mobileAccess;
    this.mobileAccessLabel = mobileAccessLabel;
    this.mobileAccessSwitch = mobileAccessSwitch;
    this.permissionsList = permissionsList;
    this.swipeContainer = swipeContainer;
    this.title = title;
    this.titleLabel = titleLabel;
  }

  /**
   * Returns the same view object that bind received and cast, with no new lookup.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): there is no parent, so the root is neither attached
   * nor given layout params from a parent.
   */
  @NonNull
  public static FragmentPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must not be null, or the addView call below
   * throws a NullPointerException.
   */
  @NonNull
  public static FragmentPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to that
    // parent while returning the layout's own root detached; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If the layout lacks any expected id, bind throws here, after the root may already have been
    // added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree, not only one from inflate, but the root must be a ConstraintLayout or
   * the cast in the return throws ClassCastException.
   */
  @NonNull
  public static FragmentPermissionsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Ids are checked in alphabetical order of their names, so if both close and history were
      // missing, the message would name close, the first to fail.
      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.emergency_access;
      ConstraintLayout emergencyAccess = ViewBindings.findChildViewById(rootView, id);
      if (emergencyAccess == null) {
        break missingId;
      }

      id = R.id.emergency_access_label;
      TextView emergencyAccessLabel = ViewBindings.findChildViewById(rootView, id);
      if (emergencyAccessLabel == null) {
        break missingId;
      }

      id = R.id.emergency_access_switch;
      SwitchMaterial emergencyAccessSwitch = ViewBindings.findChildViewById(rootView, id);
      if (emergencyAccessSwitch == null) {
        break missingId;
      }

      id = R.id.empty_data;
      EmptyView emptyData = ViewBindings.findChildViewById(rootView, id);
      if (emptyData == null) {
        break missingId;
      }

      id = R.id.history;
      ImageView history = ViewBindings.findChildViewById(rootView, id);
      if (history == null) {
        break missingId;
      }

      id = R.id.mobile_access;
      ConstraintLayout mobileAccess = ViewBindings.findChildViewById(rootView, id);
      if (mobileAccess == null) {
        break missingId;
      }

      id = R.id.mobile_access_label;
      TextView mobileAccessLabel = ViewBindings.findChildViewById(rootView, id);
      if (mobileAccessLabel == null) {
        break missingId;
      }

      id = R.id.mobile_access_switch;
      SwitchMaterial mobileAccessSwitch = ViewBindings.findChildViewById(rootView, id);
      if (mobileAccessSwitch == null) {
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

      // Reached only when all thirteen lookups returned a view.
      return new FragmentPermissionsBinding((ConstraintLayout) rootView, close, emergencyAccess,
          emergencyAccessLabel, emergencyAccessSwitch, emptyData, history, mobileAccess,
          mobileAccessLabel, mobileAccessSwitch, permissionsList, swipeContainer, title,
          titleLabel);
    }
    // id still holds the value set just before the failing lookup; getResourceName turns it into a
    // readable name of the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a half-filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
