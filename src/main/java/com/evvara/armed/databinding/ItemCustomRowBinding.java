/*
 * Binds the item_custom_row layout, whose root LinearLayout holds a single required list_item text
 * view; bind checks that child and throws if it is absent.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;

public final class ItemCustomRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as the root, stored under its own name, so getRoot and listContainer are
   * interchangeable.
   */
  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final TextView listItem;

  private ItemCustomRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout listContainer, @NonNull TextView listItem) {
    this.rootView = rootView;
    this.listContainer = listContainer;
    this.listItem = listItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here; adding to it happens below.
    View root = inflater.inflate(R.layout.item_custom_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomRowBinding bind(@NonNull View rootView) {
    // Only list_item can be missing, so a failure message always ends in the list_item resource
    // name.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException even when list_item exists.
      LinearLayout listContainer = (LinearLayout) rootView;

      id = R.id.list_item;
      TextView listItem = ViewBindings.findChildViewById(rootView, id);
      if (listItem == null) {
        break missingId;
      }

      return new ItemCustomRowBinding((LinearLayout) rootView, listContainer, listItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
