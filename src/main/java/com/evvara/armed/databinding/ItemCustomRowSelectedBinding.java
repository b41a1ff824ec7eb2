/*
 * Binds the item_custom_row_selected layout. inflate loads the layout and hands its root to bind,
 * which looks up the two text views by id and wraps them with the root in an immutable holder. The
 * root LinearLayout is exposed twice: privately through getRoot and publicly as listContainer.
 * Callers either inflate a fresh row or call bind on a view already inflated from this layout. A
 * missing child makes bind throw instead of returning a partial binding.
 */
package com.evvara.armed.databinding;

import android.annotation.SuppressLint;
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

@SuppressLint("NonConstantResourceId") public final class ItemCustomRowSelectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout as rootView, because bind passes the one root for both.
   */
  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final TextView listItem;

  @NonNull
  public final TextView listItemBold;

  private ItemCustomRowSelectedBinding(@NonNull LinearLayout rootView,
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
  public static ItemCustomRowSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomRowSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only to supply layout params, with attach set to false.
    // Adding the view is done separately below, and when attachToParent is true the parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.item_custom_row_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomRowSelectedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before any id is checked.
      LinearLayout lLayout = (LinearLayout) rootView;

      // id is set before each lookup so that after a break it names the view that was not found.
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

      return new ItemCustomRowSelectedBinding((LinearLayout) rootView, lLayout, listItem,
          listItemBold);
    }
    // getResourceName gives the qualified name, e.g. "com.evvara.armed:id/list_item_bold" when
    // only the bold text view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
