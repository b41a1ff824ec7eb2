/*
 * Binds the patients visits screen layout, rooted in a ConstraintLayout, to eighteen child views
 * found by id, including five ConstraintLayout containers, a CodeEditText, a RecyclerView and a
 * SwipeRefreshLayout. inflate builds the tree from the layout resource and passes it to bind. bind
 * looks up the ids in alphabetical order of their names and throws with the first one missing;
 * otherwise it hands all eighteen views to the private constructor. Every field is final and
 * non-null, and stays fixed for the life of the instance.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;
import com.evvara.armed.helpers.CodeEditText;
import com.evvara.armed.helpers.EmptyView;

public final class FragmentPatientsVisitsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; in this binding no public field refers to the root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CodeEditText codeEdit;

  @NonNull
  public final Button confirmPin;

  @NonNull
  public final TextView docPinDescription;

  @NonNull
  public final TextView docPinTitle;

  /**
   * One of five ConstraintLayout fields besides the root. Each is a separate container found by
   * its own id, so a layout change that merges or renames these containers makes bind throw at
   * runtime.
   */
  @NonNull
  public final ConstraintLayout doctorLoginPinPage;

  /**
   * Uses the same id constant, empty_data, as the notifications binding. Lookups search only under
   * the given root view, so the two layouts do not interfere.
   */
  @NonNull
  public final EmptyView emptyData;

  @NonNull
  public final ConstraintLayout futureVisits;

  @NonNull
  public final TextView futureVisitsLabel;

  @NonNull
  public final ImageView hospitalSelectArrow;

  /**
   * Like hospitalSelectArrow, a plain ImageView; the binding attaches no click handling to either.
   */
  @NonNull
  public final ImageView hospitalSelectDateChange;

  @NonNull
  public final TextView hospitalTitle;

  @NonNull
  public final ConstraintLayout newVisitsModeTab;

  @NonNull
  public final ConstraintLayout pastVisits;

  @NonNull
  public final TextView pastVisitsLabel;

  @NonNull
  public final RecyclerView patientsVisitsList;

  @NonNull
  public final Button registerNewVisit;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final ConstraintLayout visitsModeTab;

  /**
   * Nineteen parameters: the root, then the views in alphabetical id order. bind passes them by
   * position, and neighbours often share a type, such as docPinDescription and docPinTitle, so a
   * swapped argument still compiles; any edit must keep this list and the call in bind aligned.
   */
  private FragmentPatientsVisitsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CodeEditText codeEdit, @NonNull Button confirmPin,
      @NonNull TextView docPinDescription, @NonNull TextView docPinTitle,
      @NonNull ConstraintLayout doctorLoginPinPage, @NonNull EmptyView emptyData,
      @NonNull ConstraintLayout futureVisits, @NonNull TextView futureVisitsLabel,
      @NonNull ImageView hospitalSelectArrow, @NonNull ImageView hospitalSelectDateChange,
      @NonNull TextView hospitalTitle, @NonNull ConstraintLayout newVisitsModeTab,
      @NonNull ConstraintLayout pastVisits, @NonNull TextView pastVisitsLabel,
      @NonNull RecyclerView patientsVisitsList, @NonNull Button registerNewVisit,
      @NonNull SwipeRefreshLayout swipeContainer, @NonNull ConstraintLayout visitsModeTab) {
    this.rootView = rootView;
    this.codeEdit = codeEdit;
    this.confirmPin = confirmPin;
    this.docPinDescription = docPinDescription;
    this.docPinTitle = docPinTitle;
    this.doctorLoginPinPage = doctorLoginPinPage;
    this.emptyData = emptyData;
    this.futureVisits = futureVisits;
    this.futureVisitsLabel = futureVisitsLabel;
    this.hospitalSelectArrow = hospitalSelectArrow;
    this.hospitalSelectDateChange = hospitalSelectDateChange;
    this.hospitalTitle = hospitalTitle;
    this.newVisitsModeTab = newVisitsModeTab;
    this.pastVisits = pastVisits;
    this.pastVisitsLabel = pastVisitsLabel;
    this.patientsVisitsList = patientsVisitsList;
    this.registerNewVisit = registerNewVisit;
    this.swipeContainer = swipeContainer;
    this.visitsModeTab = visitsModeTab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPatientsVisitsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatientsVisitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root, which bind requires; parent, if
    // given, only sets layout params before the optional addView below.
    View root = inflater.inflate(R.layout.fragment_patients_visits, parent, false);
    // Callers passing true must also pass a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPatientsVisitsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // Lookups run alphabetically from code_edit to visits_mode_tab; for example, if both
      // future_visits and swipe_container are missing, the error reports future_visits.
      id = R.id.code_edit;
      CodeEditText codeEdit = ViewBindings.findChildViewById(rootView, id);
      if (codeEdit == null) {
        break missingId;
      }

      id = R.id.confirm_pin;
      Button confirmPin = ViewBindings.findChildViewById(rootView, id);
      if (confirmPin == null) {
        break missingId;
      }

      id = R.id.doc_pin_description;
      TextView docPinDescription = ViewBindings.findChildViewById(rootView, id);
      if (docPinDescription == null) {
        break missingId;
      }

      id = R.id.doc_pin_title;
      TextView docPinTitle = ViewBindings.findChildViewById(rootView, id);
      if (docPinTitle == null) {
        break missingId;
      }

      id = R.id.doctor_login_pin_page;
      ConstraintLayout doctorLoginPinPage = ViewBindings.findChildViewById(rootView, id);
      if (doctorLoginPinPage == null) {
        break missingId;
      }

      // The result is assigned to a typed local, so a view with this id but of a different class
      // fails with ClassCastException at the assignment, not with the missing-view exception
      // below.
      id = R.id.empty_data;
      EmptyView emptyData = ViewBindings.findChildViewById(rootView, id);
      if (emptyData == null) {
        break missingId;
      }

      id = R.id.future_visits;
      ConstraintLayout futureVisits = ViewBindings.findChildViewById(rootView, id);
      if (futureVisits == null) {
        break missingId;
      }

      id = R.id.future_visits_label;
      TextView futureVisitsLabel = ViewBindings.findChildViewById(rootView, id);
      if (futureVisitsLabel == null) {
        break missingId;
      }

      id = R.id.hospital_select_arrow;
      ImageView hospitalSelectArrow = ViewBindings.findChildViewById(rootView, id);
      if (hospitalSelectArrow == null) {
        break missingId;
      }

      id = R.id.hospital_select_date_change;
      ImageView hospitalSelectDateChange = ViewBindings.findChildViewById(rootView, id);
      if (hospitalSelectDateChange == null) {
        break missingId;
      }

      id = R.id.hospital_title;
      TextView hospitalTitle = ViewBindings.findChildViewById(rootView, id);
      if (hospitalTitle == null) {
        break missingId;
      }

      id = R.id.new_visits_mode_tab;
      ConstraintLayout newVisitsModeTab = ViewBindings.findChildViewById(rootView, id);
      if (newVisitsModeTab == null) {
        break missingId;
      }

      id = R.id.past_visits;
      ConstraintLayout pastVisits = ViewBindings.findChildViewById(rootView, id);
      if (pastVisits == null) {
        break missingId;
      }

      id = R.id.past_visits_label;
      TextView pastVisitsLabel = ViewBindings.findChildViewById(rootView, id);
      if (pastVisitsLabel == null) {
        break missingId;
      }

      id = R.id.patients_visits_list;
      RecyclerView patientsVisitsList = ViewBindings.findChildViewById(rootView, id);
      if (patientsVisitsList == null) {
        break missingId;
      }

      id = R.id.register_new_visit;
      Button registerNewVisit = ViewBindings.findChildViewById(rootView, id);
      if (registerNewVisit == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.visits_mode_tab;
      ConstraintLayout visitsModeTab = ViewBindings.findChildViewById(rootView, id);
      if (visitsModeTab == null) {
        break missingId;
      }

      // The root is cast only after all eighteen lookups succeed, so a root of another type raises
      // ClassCastException here rather than the missing-view exception.
      return new FragmentPatientsVisitsBinding((ConstraintLayout) rootView, codeEdit, confirmPin,
          docPinDescription, docPinTitle, doctorLoginPinPage, emptyData, futureVisits,
          futureVisitsLabel, hospitalSelectArrow, hospitalSelectDateChange, hospitalTitle,
          newVisitsModeTab, pastVisits, pastVisitsLabel, patientsVisitsList, registerNewVisit,
          swipeContainer, visitsModeTab);
    }
    // id holds the value whose lookup failed; getResourceName renders it as package:type/entry for
    // the message, for example one ending in id/code_edit when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
