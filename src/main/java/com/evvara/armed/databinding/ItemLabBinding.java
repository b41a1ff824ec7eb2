/*
 * Binds the item_lab layout: a RelativeLayout root with an icon, a title and a date text view.
 * inflate builds the tree, optionally attaches it, and always finishes with bind. bind locates the
 * three children in order and returns a binding that also exposes the root as labLayout, or throws
 * naming the first child not found.
 */
package com.evvara.armed.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;

@SuppressLint("NonConstantResourceId") public final class ItemLabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemDate;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView itemTitle;

  /**
   * The same RelativeLayout as rootView, set from the one root in bind.
   */
  @NonNull
  public final RelativeLayout labLayout;

  private ItemLabBinding(@NonNull RelativeLayout rootView, @NonNull TextView itemDate,
      @NonNull ImageView itemIcon, @NonNull TextView itemTitle,
      @NonNull RelativeLayout labLayout) {
    this.rootView = rootView;
    this.itemDate = itemDate;
    this.itemIcon = itemIcon;
    this.itemTitle = itemTitle;
    this.labLayout = labLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false in the inflater call, so the parent only provides layout params. The manual
    // addView needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_lab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLabBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so after a break id names the missing child.
    missingId: {
      id = R.id.item_date;
      TextView itemDate = ViewBindings.findChildViewById(rootView, id);
      if (itemDate == null) {
        break missingId;
      }

      id = R.id.item_icon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a root of the wrong type with
      // all children present fails here with ClassCastException.
      RelativeLayout labLayout = (RelativeLayout) rootView;

      return new ItemLabBinding((RelativeLayout) rootView, itemDate, itemIcon, itemTitle, labLayout);
    }
    // Example: with item_icon absent, item_title is never looked up and the message ends with
    // "com.evvara.armed:id/item_icon".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
