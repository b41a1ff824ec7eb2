/*
 * Binds the item_service_option layout, whose root is a LinearLayout exposed as both rootView and
 * serviceOptionLayout. bind looks up a ConstraintLayout and a label by ID, casts the root, and
 * throws on the first missing child.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;

public final class ItemServiceOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Resolved from the service_option_constrayn ID as a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout serviceOptionConstrayn;

  @NonNull
  public final TextView serviceOptionLabel;

  /**
   * Same object as rootView, taken from the cast root in bind.
   */
  @NonNull
  public final LinearLayout serviceOptionLayout;

  private ItemServiceOptionBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout serviceOptionConstrayn, @NonNull TextView serviceOptionLabel,
      @NonNull LinearLayout serviceOptionLayout) {
    this.rootView = rootView;
    this.serviceOptionConstrayn = serviceOptionConstrayn;
    this.serviceOptionLabel = serviceOptionLabel;
    this.serviceOptionLayout = serviceOptionLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params. Attaching is done afterwards by addView, so root
    // stays the layout's top view.
    View root = inflater.inflate(R.layout.item_service_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceOptionBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its ID.
    int id;
    missingId: {
      id = R.id.service_option_constrayn;
      // The result is cast on assignment, so a view with this ID that is not a ConstraintLayout
      // throws ClassCastException.
      ConstraintLayout serviceOptionConstrayn = ViewBindings.findChildViewById(rootView, id);
      if (serviceOptionConstrayn == null) {
        break missingId;
      }

      id = R.id.service_option_label;
      TextView serviceOptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (serviceOptionLabel == null) {
        break missingId;
      }

      // The root cast comes after both lookups. A missing child is reported before a root of the
      // wrong class would raise ClassCastException.
      LinearLayout serviceOptionLayout = (LinearLayout) rootView;

      return new ItemServiceOptionBinding((LinearLayout) rootView, serviceOptionConstrayn,
          serviceOptionLabel, serviceOptionLayout);
    }
    // For example, a layout with service_option_constrayn but no service_option_label gives a
    // message ending in id/service_option_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
