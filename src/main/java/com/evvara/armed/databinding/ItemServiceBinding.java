/*
 * Binds the item_service layout: a checkbox, name and price views, a layout for the item row, and
 * a recommended section with a label, an arrow, an expandable ConstraintLayout and a divider view.
 * bind checks eight children in a fixed order and throws on the first one that is absent. None of
 * the fields aliases the root here, so every one comes from a lookup.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.evvara.armed.R;

public final class ItemServiceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView recommendedArrow;

  /**
   * The expandable area of the recommended section, resolved as a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout recommendedExpand;

  /**
   * Typed as a plain View, so any view class with this ID is accepted.
   */
  @NonNull
  public final View recommendedExpandLine;

  @NonNull
  public final TextView recommendedLabel;

  /**
   * A Material MaterialCheckBox, so the child with service_check must be that class or a subclass.
   */
  @NonNull
  public final MaterialCheckBox serviceCheck;

  @NonNull
  public final ConstraintLayout serviceItemLayout;

  @NonNull
  public final TextView serviceName;

  @NonNull
  public final TextView servicePrice;

  private ItemServiceBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView recommendedArrow, @NonNull ConstraintLayout recommendedExpand,
      @NonNull View recommendedExpandLine, @NonNull TextView recommendedLabel,
      @NonNull MaterialCheckBox serviceCheck, @NonNull ConstraintLayout serviceItemLayout,
      @NonNull TextView serviceName, @NonNull TextView servicePrice) {
    this.rootView = rootView;
    this.recommendedArrow = recommendedArrow;
    this.recommendedExpand = recommendedExpand;
    this.recommendedExpandLine = recommendedExpandLine;
    this.recommendedLabel = recommendedLabel;
    this.serviceCheck = serviceCheck;
    this.serviceItemLayout = serviceItemLayout;
    this.serviceName = serviceName;
    this.servicePrice = servicePrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached, with no parent to derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false during inflation so root is the layout's own top view. The addView below
    // attaches it on request.
    View root = inflater.inflate(R.layout.item_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its ID.
    int id;
    missingId: {
      id = R.id.recommended_arrow;
      // Lookups run in the order of the fields. The result is cast on assignment, so a view with
      // this ID but another class throws ClassCastException instead of the missing-view error.
      ImageView recommendedArrow = ViewBindings.findChildViewById(rootView, id);
      if (recommendedArrow == null) {
        break missingId;
      }

      id = R.id.recommended_expand;
      ConstraintLayout recommendedExpand = ViewBindings.findChildViewById(rootView, id);
      if (recommendedExpand == null) {
        break missingId;
      }

      id = R.id.recommended_expand_line;
      View recommendedExpandLine = ViewBindings.findChildViewById(rootView, id);
      if (recommendedExpandLine == null) {
        break missingId;
      }

      id = R.id.recommended_label;
      TextView recommendedLabel = ViewBindings.findChildViewById(rootView, id);
      if (recommendedLabel == null) {
        break missingId;
      }

      // If service_check is absent, the four earlier views have already been found and the three
      // later ones are never looked up. The message then ends in id/service_check.
      id = R.id.service_check;
      MaterialCheckBox serviceCheck = ViewBindings.findChildViewById(rootView, id);
      if (serviceCheck == null) {
        break missingId;
      }

      id = R.id.service_item_layout;
      ConstraintLayout serviceItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (serviceItemLayout == null) {
        break missingId;
      }

      id = R.id.service_name;
      TextView serviceName = ViewBindings.findChildViewById(rootView, id);
      if (serviceName == null) {
        break missingId;
      }

      id = R.id.service_price;
      TextView servicePrice = ViewBindings.findChildViewById(rootView, id);
      if (servicePrice == null) {
        break missingId;
      }

      // The root cast happens only here, after all eight lookups. A missing child is therefore
      // reported before a wrong root class would be.
      return new ItemServiceBinding((RelativeLayout) rootView, recommendedArrow, recommendedExpand,
          recommendedExpandLine, recommendedLabel, serviceCheck, serviceItemLayout, serviceName,
          servicePrice);
    }
    // Turns the last tried ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
