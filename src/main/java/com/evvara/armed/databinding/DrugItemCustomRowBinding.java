/*
 * Binds a drug_item_custom_row layout: a LinearLayout root holding two TextViews, list_item and
 * list_item_bold. bind looks both text views up beneath the root, and inflate creates the tree and
 * then calls bind. listContainer is the root cast to LinearLayout, not a looked-up child, so it
 * and getRoot share one object.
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

public final class DrugItemCustomRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always the same instance as rootView, since bind passes the one root for both.
   */
  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final TextView listItem;

  @NonNull
  public final TextView listItemBold;

  private DrugItemCustomRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout listContainer, @NonNull TextView listItem,
      @NonNull TextView listItemBold) {
    this.rootView = rootView;
    this.listContainer = listContainer;
    this.listItem = listItem;
    this.listItemBold = listItemBold;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrugItemCustomRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrugItemCustomRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the branch below attaches manually and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.drug_item_custom_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrugItemCustomRowBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds its resource id for the exception below.
    int id;
    missingId: {
      // The cast comes first, so a root that is not a LinearLayout throws ClassCastException
      // before any lookup and no missing-view message is built.
      LinearLayout listContainer = (LinearLayout) rootView;

      id = R.id.list_item;
      TextView listItem = ViewBindings.findChildViewById(rootView, id);
      if (listItem == null) {
        break missingId;
      }

      id = R.id.list_item_bold;
      TextView listItemBold = ViewBindings.findChildViewById(rootView, id);
      if (listItemBold == null) {
        break missingId;
      }

      return new DrugItemCustomRowBinding((LinearLayout) rootView, listContainer, listItem,
          listItemBold);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
