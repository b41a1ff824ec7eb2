/*
 * Gives callers typed fields for the views of the book-visit layout, so they never look views up
 * by id themselves. Both inflate overloads build the view tree and pass its root to bind. bind
 * looks up each of the seven child views in a fixed order and either returns a binding with every
 * field set or throws naming the first id it could not find, so a returned binding never holds a
 * null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;
import com.evvara.armed.helpers.BookVisitItemView;

public final class FragmentBookVisitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final BookVisitItemView doctorVisit;

  @NonNull
  public final BookVisitItemView homeVisit;

  @NonNull
  public final BookVisitItemView laboratoryVisit;

  @NonNull
  public final BookVisitItemView telehealth;

  @NonNull
  public final View topLine;

  @NonNull
  public final NestedScrollView visitModes;

  /**
   * Private, so a binding can only come from bind, which has already checked every view before
   * calling this.
   */
  private FragmentBookVisitBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button continueButton, @NonNull BookVisitItemView doctorVisit,
      @NonNull BookVisitItemView homeVisit, @NonNull BookVisitItemView laboratoryVisit,
      @NonNull BookVisitItemView telehealth, @NonNull View topLine,
      @NonNull NestedScrollView visitModes) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.doctorVisit = doctorVisit;
    this.homeVisit = homeVisit;
    this.laboratoryVisit = laboratoryVisit;
    this.telehealth = telehealth;
    this.topLine = topLine;
    this.visitModes = visitModes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Same object that bind cast to ConstraintLayout; bind throws ClassCastException instead if
    // the inflated root is some other view type.
    return rootView;
  }

  @NonNull
  public static FragmentBookVisitBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater creates no LayoutParams from the layout_* attributes on the
    // layout's root element, so sizing falls to whatever container the root is later added to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookVisitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left out here because LayoutInflater.inflate with attachToRoot true returns the
    // parent rather than the inflated root. parent is still passed so the root gets LayoutParams
    // from it, which means attachToParent true needs a non-null parent or addView below fails.
    View root = inflater.inflate(R.layout.fragment_book_visit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookVisitBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.doctor_visit;
      BookVisitItemView doctorVisit = ViewBindings.findChildViewById(rootView, id);
      if (doctorVisit == null) {
        break missingId;
      }

      id = R.id.home_visit;
      BookVisitItemView homeVisit = ViewBindings.findChildViewById(rootView, id);
      if (homeVisit == null) {
        break missingId;
      }

      id = R.id.laboratory_visit;
      BookVisitItemView laboratoryVisit = ViewBindings.findChildViewById(rootView, id);
      if (laboratoryVisit == null) {
        break missingId;
      }

      id = R.id.telehealth;
      BookVisitItemView telehealth = ViewBindings.findChildViewById(rootView, id);
      if (telehealth == null) {
        break missingId;
      }

      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.visit_modes;
      NestedScrollView visitModes = ViewBindings.findChildViewById(rootView, id);
      if (visitModes == null) {
        break missingId;
      }

      return new FragmentBookVisitBinding((ConstraintLayout) rootView, continueButton, doctorVisit,
          homeVisit, laboratoryVisit, telehealth, topLine, visitModes);
    }
    // Only reached through a break, so id holds the first lookup that failed: a layout lacking
    // continue_button stops at the first check, and the message names that id even if later views
    // are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
