/*
 * Holds typed references to the two text views of the visit creation success layout, whose root is
 * a ConstraintLayout. inflate builds the layout and hands its root to bind, which finds each text
 * view by id or throws with the name of the one that is missing.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;

public final class FragmentVisitCreationSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bookingSuccessful;

  @NonNull
  public final TextView congrats;

  private FragmentVisitCreationSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bookingSuccessful, @NonNull TextView congrats) {
    this.rootView = rootView;
    this.bookingSuccessful = bookingSuccessful;
    this.congrats = congrats;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVisitCreationSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVisitCreationSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand instead of by the inflater, so the view passed to bind is always
    // the layout root; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_visit_creation_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVisitCreationSuccessBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.booking_successful;
      TextView bookingSuccessful = ViewBindings.findChildViewById(rootView, id);
      if (bookingSuccessful == null) {
        break missingId;
      }

      // Example: if booking_successful is found but congrats is not, id still holds R.id.congrats
      // when the block is left, so the exception names congrats.
      id = R.id.congrats;
      TextView congrats = ViewBindings.findChildViewById(rootView, id);
      if (congrats == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentVisitCreationSuccessBinding((ConstraintLayout) rootView, bookingSuccessful,
          congrats);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
