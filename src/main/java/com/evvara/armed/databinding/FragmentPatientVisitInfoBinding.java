/*
 * Binds the patient visit information layout, rooted in a NestedScrollView, to fourteen child
 * views looked up by id plus the root. inflate creates the view tree from its layout resource and
 * passes it to bind. bind resolves each id in a fixed order and throws on the first one missing;
 * otherwise it fills every public field through the private constructor. Because mainLayout is
 * taken from the root rather than found by id, it always refers to the same object getRoot
 * returns.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;

public final class FragmentPatientVisitInfoBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button addPrescription;

  /**
   * A ConstraintLayout found by the id buttons; it is a container view, not a Button.
   */
  @NonNull
  public final ConstraintLayout buttons;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView headerText1;

  /**
   * Holds the view with id header_text1_1. Field names drop the underscores, so headerText11,
   * headerText21, headerText31 and headerText41 pair with header_text1 to header_text4 and do not
   * mean an eleventh to forty-first header.
   */
  @NonNull
  public final TextView headerText11;

  @NonNull
  public final TextView headerText2;

  @NonNull
  public final TextView headerText21;

  @NonNull
  public final TextView headerText3;

  @NonNull
  public final TextView headerText31;

  @NonNull
  public final TextView headerText4;

  @NonNull
  public final TextView headerText41;

  @NonNull
  public final TextView headerText5;

  /**
   * Same object as rootView, obtained in bind by a cast rather than an id lookup.
   */
  @NonNull
  public final NestedScrollView mainLayout;

  /**
   * Only referenced here; any adapter or layout manager for this RecyclerView must be set by the
   * caller.
   */
  @NonNull
  public final RecyclerView patientCardListId;

  @NonNull
  public final Button previousButton;

  /**
   * Reachable only from bind, so a constructed instance never holds a null view.
   */
  private FragmentPatientVisitInfoBinding(@NonNull NestedScrollView rootView,
      @NonNull Button addPrescription, @NonNull ConstraintLayout buttons,
      @NonNull Button continueButton, @NonNull TextView headerText1, @NonNull TextView headerText11,
      @NonNull TextView headerText2, @NonNull TextView headerText21, @NonNull TextView headerText3,
      @NonNull TextView headerText31, @NonNull TextView headerText4, @NonNull TextView headerText41,
      @NonNull TextView headerText5, @NonNull NestedScrollView mainLayout,
      @NonNull RecyclerView patientCardListId, @NonNull Button previousButton) {
    this.rootView = rootView;
    this.addPrescription = addPrescription;
    this.buttons = buttons;
    this.continueButton = continueButton;
    this.headerText1 = headerText1;
    this.headerText11 = headerText11;
    this.headerText2 = headerText2;
    this.headerText21 = headerText21;
    this.headerText3 = headerText3;
    this.headerText31 = headerText31;
    this.headerText4 = headerText4;
    this.headerText41 = headerText41;
    this.headerText5 = headerText5;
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
  public static FragmentPatientVisitInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a null parent and no attachment; the root view then has no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatientVisitInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root itself, which bind casts;
    // parent only contributes layout params, and addView below does any attaching.
    View root = inflater.inflate(R.layout.fragment_patient_visit_info, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPatientVisitInfoBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.add_prescription;
      Button addPrescription = ViewBindings.findChildViewById(rootView, id);
      if (addPrescription == null) {
        break missingId;
      }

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

      // The headers are checked in alphabetical id order, 1, 1_1, 2, 2_1 and so on up to 5, so if
      // header_text2 and header_text4_1 are both absent the error reports header_text2.
      id = R.id.header_text1;
      TextView headerText1 = ViewBindings.findChildViewById(rootView, id);
      if (headerText1 == null) {
        break missingId;
      }

      id = R.id.header_text1_1;
      TextView headerText11 = ViewBindings.findChildViewById(rootView, id);
      if (headerText11 == null) {
        break missingId;
      }

      id = R.id.header_text2;
      TextView headerText2 = ViewBindings.findChildViewById(rootView, id);
      if (headerText2 == null) {
        break missingId;
      }

      id = R.id.header_text2_1;
      TextView headerText21 = ViewBindings.findChildViewById(rootView, id);
      if (headerText21 == null) {
        break missingId;
      }

      id = R.id.header_text3;
      TextView headerText3 = ViewBindings.findChildViewById(rootView, id);
      if (headerText3 == null) {
        break missingId;
      }

      id = R.id.header_text3_1;
      TextView headerText31 = ViewBindings.findChildViewById(rootView, id);
      if (headerText31 == null) {
        break missingId;
      }

      id = R.id.header_text4;
      TextView headerText4 = ViewBindings.findChildViewById(rootView, id);
      if (headerText4 == null) {
        break missingId;
      }

      id = R.id.header_text4_1;
      TextView headerText41 = ViewBindings.findChildViewById(rootView, id);
      if (headerText41 == null) {
        break missingId;
      }

      id = R.id.header_text5;
      TextView headerText5 = ViewBindings.findChildViewById(rootView, id);
      if (headerText5 == null) {
        break missingId;
      }

      // This cast runs only after the twelve lookups above succeed, so with a root of another type
      // those lookups still run and the cast then throws ClassCastException.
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

      return new FragmentPatientVisitInfoBinding((NestedScrollView) rootView, addPrescription,
          buttons, continueButton, headerText1, headerText11, headerText2, headerText21, headerText3,
          headerText31, headerText4, headerText41, headerText5, mainLayout, patientCardListId,
          previousButton);
    }
    // id is the last value set before the break, that is, the lookup that failed; getResourceName
    // yields its package:type/entry form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
