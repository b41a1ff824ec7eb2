/*
 * Binds the item_notification layout: a RelativeLayout root with an icon and a LinearLayout body
 * holding title and info text views. inflate builds the view tree, optionally attaches it, then
 * calls bind. bind resolves the four children by id in a fixed order, casts the root, and returns
 * an immutable binding, or throws naming the first child not found. The root is exposed twice, as
 * getRoot and as notificationLayout.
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

import com.evvara.armed.R;

@SuppressLint("NonConstantResourceId") public final class ItemNotificationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested LinearLayout, distinct from the root; it is found by id like the text views.
   */
  @NonNull
  public final LinearLayout notificationBody;

  @NonNull
  public final ImageView notificationIcon;

  @NonNull
  public final TextView notificationInfo;

  /**
   * Set from the same root as rootView, so both fields name one view.
   */
  @NonNull
  public final RelativeLayout notificationLayout;

  @NonNull
  public final TextView notificationTitle;

  private ItemNotificationBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout notificationBody, @NonNull ImageView notificationIcon,
      @NonNull TextView notificationInfo, @NonNull RelativeLayout notificationLayout,
      @NonNull TextView notificationTitle) {
    this.rootView = rootView;
    this.notificationBody = notificationBody;
    this.notificationIcon = notificationIcon;
    this.notificationInfo = notificationInfo;
    this.notificationLayout = notificationLayout;
    this.notificationTitle = notificationTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only, since attach is false here. When attachToParent
    // is true, addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, so a break carries the missing one to the
    // exception below.
    missingId: {
      id = R.id.notification_body;
      LinearLayout notificationBody = ViewBindings.findChildViewById(rootView, id);
      if (notificationBody == null) {
        break missingId;
      }

      id = R.id.notification_icon;
      ImageView notificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationIcon == null) {
        break missingId;
      }

      id = R.id.notification_info;
      TextView notificationInfo = ViewBindings.findChildViewById(rootView, id);
      if (notificationInfo == null) {
        break missingId;
      }

      // The cast runs after three lookups. A root that is not a RelativeLayout throws
      // ClassCastException here once body, icon and info are all present.
      RelativeLayout notificationLayout = (RelativeLayout) rootView;

      id = R.id.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      return new ItemNotificationBinding((RelativeLayout) rootView, notificationBody,
          notificationIcon, notificationInfo, notificationLayout, notificationTitle);
    }
    // Example: if notification_title is the only missing view, every earlier step succeeds and the
    // message ends with "com.evvara.armed:id/notification_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
