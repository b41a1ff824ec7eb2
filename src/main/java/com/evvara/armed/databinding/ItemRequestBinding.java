/*
 * Binds the item_request layout, exposing four request text views, a response view and the root
 * under two names. Inflation leads into bind, which resolves each child by ID in a fixed order and
 * throws if one is missing. A binding is only built when all five are found.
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

public final class ItemRequestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the root itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout labRelatedPerson;

  @NonNull
  public final TextView requestDate;

  @NonNull
  public final TextView requestInfo;

  @NonNull
  public final TextView requestStatus;

  @NonNull
  public final TextView requestSubInfo;

  @NonNull
  public final TextView response;

  private ItemRequestBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout labRelatedPerson, @NonNull TextView requestDate,
      @NonNull TextView requestInfo, @NonNull TextView requestStatus,
      @NonNull TextView requestSubInfo, @NonNull TextView response) {
    this.rootView = rootView;
    this.labRelatedPerson = labRelatedPerson;
    this.requestDate = requestDate;
    this.requestInfo = requestInfo;
    this.requestStatus = requestStatus;
    this.requestSubInfo = requestSubInfo;
    this.response = response;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The following addView attaches only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRequestBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its ID.
    int id;
    missingId: {
      // The cast runs before the lookups. A root that is not a RelativeLayout throws
      // ClassCastException before any child is searched.
      RelativeLayout labRelatedPerson = (RelativeLayout) rootView;

      id = R.id.request_date;
      TextView requestDate = ViewBindings.findChildViewById(rootView, id);
      if (requestDate == null) {
        break missingId;
      }

      id = R.id.request_info;
      TextView requestInfo = ViewBindings.findChildViewById(rootView, id);
      if (requestInfo == null) {
        break missingId;
      }

      // A missing request_status ends the search here. request_sub_info and response are then
      // never checked, and the message ends in id/request_status.
      id = R.id.request_status;
      TextView requestStatus = ViewBindings.findChildViewById(rootView, id);
      if (requestStatus == null) {
        break missingId;
      }

      id = R.id.request_sub_info;
      TextView requestSubInfo = ViewBindings.findChildViewById(rootView, id);
      if (requestSubInfo == null) {
        break missingId;
      }

      id = R.id.response;
      // Each lookup's result is cast to TextView on assignment, so a view with this ID of another
      // class throws ClassCastException instead.
      TextView response = ViewBindings.findChildViewById(rootView, id);
      if (response == null) {
        break missingId;
      }

      return new ItemRequestBinding((RelativeLayout) rootView, labRelatedPerson, requestDate,
          requestInfo, requestStatus, requestSubInfo, response);
    }
    // Names the first ID that could not be found, taken from the last value assigned to id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
