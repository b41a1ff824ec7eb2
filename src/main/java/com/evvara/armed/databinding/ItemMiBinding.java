/*
 * Binds the item_mi layout: a RelativeLayout root with a logo, a right-arrow image and a name text
 * view. inflate creates the tree and passes its root to bind. bind checks each child by id in a
 * fixed order and returns a binding exposing the root as both getRoot and miLayout, or throws
 * naming the first missing child.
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

@SuppressLint("NonConstantResourceId") public final class ItemMiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrowRight;

  @NonNull
  public final ImageView logo;

  /**
   * Refers to the same RelativeLayout as rootView.
   */
  @NonNull
  public final RelativeLayout miLayout;

  @NonNull
  public final TextView name;

  private ItemMiBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrowRight,
      @NonNull ImageView logo, @NonNull RelativeLayout miLayout, @NonNull TextView name) {
    this.rootView = rootView;
    this.arrowRight = arrowRight;
    this.logo = logo;
    this.miLayout = miLayout;
    this.name = name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false lets the parent shape layout params without attaching. Attaching happens only
    // through addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_mi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMiBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it identifies the absent view.
    missingId: {
      id = R.id.arrow_right;
      ImageView arrowRight = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // The root is cast after arrow_right and logo are found, so a wrong root type fails here
      // only when both of those exist.
      RelativeLayout miLayout = (RelativeLayout) rootView;

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ItemMiBinding((RelativeLayout) rootView, arrowRight, logo, miLayout, name);
    }
    // Example: if only name is missing, the earlier lookups and the cast succeed, and the error
    // names "com.evvara.armed:id/name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
