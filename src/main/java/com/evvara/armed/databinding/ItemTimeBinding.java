/*
 * Binds the item_time layout: a header, a time text view and a time-slot ConstraintLayout inside a
 * LinearLayout root, which is also exposed as dateLayout. bind casts the root first, then resolves
 * the three children by ID in order and throws on the first missing one.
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

public final class ItemTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, assigned from the cast root.
   */
  @NonNull
  public final LinearLayout dateLayout;

  @NonNull
  public final TextView header;

  @NonNull
  public final TextView time;

  @NonNull
  public final ConstraintLayout timeSlot;

  private ItemTimeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dateLayout,
      @NonNull TextView header, @NonNull TextView time, @NonNull ConstraintLayout timeSlot) {
    this.rootView = rootView;
    this.dateLayout = dateLayout;
    this.header = header;
    this.time = time;
    this.timeSlot = timeSlot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false during inflation. The addView below performs it on request, keeping root as
    // the layout's top view.
    View root = inflater.inflate(R.layout.item_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimeBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its ID.
    int id;
    missingId: {
      // Runs before any lookup, so a root that is not a LinearLayout throws ClassCastException
      // before any child is checked. id is unset here, but every break comes after it is assigned.
      LinearLayout dateLayout = (LinearLayout) rootView;

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.time_slot;
      // Checked last. If both header and time_slot are absent, only header is reported.
      ConstraintLayout timeSlot = ViewBindings.findChildViewById(rootView, id);
      if (timeSlot == null) {
        break missingId;
      }

      return new ItemTimeBinding((LinearLayout) rootView, dateLayout, header, time, timeSlot);
    }
    // Turns the failed ID into its resource name for the exception text, for example one ending in
    // id/time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
