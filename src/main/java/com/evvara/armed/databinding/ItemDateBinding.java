/*
 * Wraps the item_date layout, a LinearLayout root holding a ConstraintLayout and three text views,
 * in a binding whose public fields give direct access to each view. Both inflate overloads route
 * through bind, so every entry point shares one validation path. bind resolves the children in a
 * fixed order and stops at the first missing one, throwing with that resource's name. The root is
 * stored both as rootView, returned by getRoot, and as the public dateLayout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;

@SuppressLint("NonConstantResourceId") public final class ItemDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout date;

  @NonNull
  public final TextView dateDayOfMonth;

  @NonNull
  public final TextView dateDayOfWeek;

  /**
   * Refers to the same LinearLayout as rootView, because bind assigns both from the one root.
   */
  @NonNull
  public final LinearLayout dateLayout;

  @NonNull
  public final TextView month;

  private ItemDateBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout date,
      @NonNull TextView dateDayOfMonth, @NonNull TextView dateDayOfWeek,
      @NonNull LinearLayout dateLayout, @NonNull TextView month) {
    this.rootView = rootView;
    this.date = date;
    this.dateDayOfMonth = dateDayOfMonth;
    this.dateDayOfWeek = dateDayOfWeek;
    this.dateLayout = dateLayout;
    this.month = month;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only for layout params here. Attaching is done below by addView, so when
    // attachToParent is true the parent must be non-null.
    View root = inflater.inflate(R.layout.item_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDateBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it runs, so a break leaves id naming the first view not found.
    // For example, if date_day_of_week is absent, date and date_day_of_month pass, the third check
    // breaks, month is never looked up, and the error names date_day_of_week.
    missingId: {
      id = R.id.date;
      ConstraintLayout date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.date_day_of_month;
      TextView dateDayOfMonth = ViewBindings.findChildViewById(rootView, id);
      if (dateDayOfMonth == null) {
        break missingId;
      }

      id = R.id.date_day_of_week;
      TextView dateDayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (dateDayOfWeek == null) {
        break missingId;
      }

      // This cast sits after three lookups. A root of another type whose first three children
      // exist therefore fails here with ClassCastException rather than with the missing-view
      // error.
      LinearLayout dateLayout = (LinearLayout) rootView;

      id = R.id.month;
      TextView month = ViewBindings.findChildViewById(rootView, id);
      if (month == null) {
        break missingId;
      }

      return new ItemDateBinding((LinearLayout) rootView, date, dateDayOfMonth, dateDayOfWeek,
          dateLayout, month);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
