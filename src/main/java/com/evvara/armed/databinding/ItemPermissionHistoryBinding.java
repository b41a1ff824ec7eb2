/*
 * Wraps the item_permission_history layout so callers get its root and three text views as typed
 * fields, with no lookups of their own. Both inflate overloads end in bind. bind looks each child
 * up by ID, casts the root to RelativeLayout and throws as soon as a child is missing, so a
 * binding that is returned has every field set.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;

public final class ItemPermissionHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView doctorName;

  /**
   * Refers to the same object as rootView, because bind fills it by casting the root rather than
   * by a child lookup.
   */
  @NonNull
  public final RelativeLayout labPermission;

  @NonNull
  public final TextView permissionInfo;

  private ItemPermissionHistoryBinding(@NonNull RelativeLayout rootView, @NonNull TextView date,
      @NonNull TextView doctorName, @NonNull RelativeLayout labPermission,
      @NonNull TextView permissionInfo) {
    this.rootView = rootView;
    this.date = date;
    this.doctorName = doctorName;
    this.labPermission = labPermission;
    this.permissionInfo = permissionInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPermissionHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and is not
    // added to any view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPermissionHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the parent only supplies layout params. The addView
    // below does any attaching, which keeps root as the layout's own top view for bind to cast.
    View root = inflater.inflate(R.layout.item_permission_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPermissionHistoryBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its ID.
    int id;
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.doctor_name;
      TextView doctorName = ViewBindings.findChildViewById(rootView, id);
      if (doctorName == null) {
        break missingId;
      }

      // Takes the root itself instead of searching for it. A root that is not a RelativeLayout
      // fails here with ClassCastException, before permission_info is looked up.
      RelativeLayout labPermission = (RelativeLayout) rootView;

      id = R.id.permission_info;
      TextView permissionInfo = ViewBindings.findChildViewById(rootView, id);
      if (permissionInfo == null) {
        break missingId;
      }

      return new ItemPermissionHistoryBinding((RelativeLayout) rootView, date, doctorName,
          labPermission, permissionInfo);
    }
    // id still holds the ID that failed. For example, a layout that has date but lacks doctor_name
    // stops at the second check and gives a message ending in id/doctor_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
