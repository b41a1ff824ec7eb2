/*
 * Wraps the inflated patient card layout so callers get typed, non-null references to its button
 * bar, continue and previous buttons and list, with the scrolling root exposed both as getRoot()
 * and as mainLayout. Callers get an instance from inflate, which builds the layout and passes its
 * root to bind, or by passing an existing root straight to bind. bind fails fast with the name of
 * the first required child id it cannot find.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;

public final class FragmentViewPatientCardBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout buttons;

  @NonNull
  public final Button continueButton;

  /**
   * Same object as rootView: bind takes it by casting the root rather than by looking up an id.
   */
  @NonNull
  public final NestedScrollView mainLayout;

  @NonNull
  public final RecyclerView patientCardListId;

  @NonNull
  public final Button previousButton;

  private FragmentViewPatientCardBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout buttons, @NonNull Button continueButton,
      @NonNull NestedScrollView mainLayout, @NonNull RecyclerView patientCardListId,
      @NonNull Button previousButton) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.continueButton = continueButton;
    this.mainLayout = mainLayout;
    this.patientCardListId = patientCardListId;
    this.previousButton = previousButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewPatientCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewPatientCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent, and that root is what bind needs. When attachToParent is true, parent must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_view_patient_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewPatientCardBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.buttons;
      ConstraintLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // The root is cast, not found by id, so binding a root that is not a NestedScrollView throws
      // ClassCastException here.
      NestedScrollView mainLayout = (NestedScrollView) rootView;

      id = R.id.patient_card_list_id;
      RecyclerView patientCardListId = ViewBindings.findChildViewById(rootView, id);
      if (patientCardListId == null) {
        break missingId;
      }

      id = R.id.previous_button;
      Button previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      return new FragmentViewPatientCardBinding((NestedScrollView) rootView, buttons,
          continueButton, mainLayout, patientCardListId, previousButton);
    }
    // Reached only through a break; getResourceName turns the id saved at that point into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
