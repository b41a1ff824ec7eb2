/*
 * Binds the fragment_appointments layout by finding fourteen of its descendant views and keeping
 * them, with the root, in typed final fields. The inflate overloads produce a detached root, or
 * attach it by hand, then pass it to bind. bind checks each id in turn and fails fast on the first
 * one it cannot find, so a constructed instance always has every field set. Two fields use view
 * classes from the app's helpers package, but they are located and checked the same way as the
 * platform widgets.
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
import com.evvara.armed.helpers.EmptyView;
import com.evvara.armed.helpers.VisitActionButton;

public final class FragmentAppointmentsBinding implements ViewBinding {
  /**
   * Returned by getRoot; it holds the view that was passed to bind after the cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView appointmentsList;

  @NonNull
  public final Button bookNewVisit;

  @NonNull
  public final EmptyView emptyData;

  @NonNull
  public final ConstraintLayout reportingOfSymptoms;

  @NonNull
  public final ImageView reportingOfSymptomsIcon;

  @NonNull
  public final TextView reportingOfSymptomsLabel;

  @NonNull
  public final ImageView showBugReport;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final ConstraintLayout title;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final ConstraintLayout titleTop;

  @NonNull
  public final ConstraintLayout waitingHelperCall;

  @NonNull
  public final VisitActionButton waitingHelperCallAction;

  @NonNull
  public final TextView waitingHelperCallLabel;

  /**
   * Only bind calls this, and only after every lookup succeeded, so the non-null annotations hold
   * for all fifteen arguments.
   */
  private FragmentAppointmentsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView appointmentsList, @NonNull Button bookNewVisit,
      @NonNull EmptyView emptyData, @NonNull ConstraintLayout reportingOfSymptoms,
      @NonNull ImageView reportingOfSymptomsIcon, @NonNull TextView reportingOfSymptomsLabel,
      @NonNull ImageView showBugReport, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull ConstraintLayout title, @NonNull TextView titleLabel,
      @NonNull ConstraintLayout titleTop, @NonNull ConstraintLayout waitingHelperCall,
      @NonNull VisitActionButton waitingHelperCallAction,
      @NonNull TextView waitingHelperCallLabel) {
    this.rootView = rootView;
    this.appointmentsList = appointmentsList;
    this.bookNewVisit = bookNewVisit;
    this.emptyData = emptyData;
    this.reportingOfSymptoms = reportingOfSymptoms;
    this.reportingOfSymptomsIcon = reportingOfSymptomsIcon;
    this.reportingOfSymptomsLabel = reportingOfSymptomsLabel;
    this.showBugReport = showBugReport;
    this.swipeRefresh = swipeRefresh;
    this.title = title;
    this.titleLabel = titleLabel;
    this.titleTop = titleTop;
    this.waitingHelperCall = waitingHelperCall;
    this.waitingHelperCallAction = waitingHelperCallAction;
    this.waitingHelperCallLabel = waitingHelperCallLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching.
   */
  @NonNull
  public static FragmentAppointmentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppointmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given: the parent only shapes the
    // LayoutParams, and the returned value is the layout root, which bind needs in order to cast
    // it to ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_appointments, parent, false);
    // A true flag with a null parent fails at addView, so callers that want attaching must supply
    // the container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppointmentsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call with id still set to
    // the value it failed on. Lookup order decides which id is reported when more than one is
    // absent.
    missingId: {
      id = R.id.appointments_list;
      RecyclerView appointmentsList = ViewBindings.findChildViewById(rootView, id);
      if (appointmentsList == null) {
        break missingId;
      }

      id = R.id.book_new_visit;
      Button bookNewVisit = ViewBindings.findChildViewById(rootView, id);
      if (bookNewVisit == null) {
        break missingId;
      }

      id = R.id.empty_data;
      // EmptyView is matched by class through the typed assignment, so a plain view carrying this
      // id would throw ClassCastException rather than count as missing.
      EmptyView emptyData = ViewBindings.findChildViewById(rootView, id);
      if (emptyData == null) {
        break missingId;
      }

      id = R.id.reporting_of_symptoms;
      ConstraintLayout reportingOfSymptoms = ViewBindings.findChildViewById(rootView, id);
      if (reportingOfSymptoms == null) {
        break missingId;
      }

      id = R.id.reporting_of_symptoms_icon;
      ImageView reportingOfSymptomsIcon = ViewBindings.findChildViewById(rootView, id);
      if (reportingOfSymptomsIcon == null) {
        break missingId;
      }

      id = R.id.reporting_of_symptoms_label;
      TextView reportingOfSymptomsLabel = ViewBindings.findChildViewById(rootView, id);
      if (reportingOfSymptomsLabel == null) {
        break missingId;
      }

      id = R.id.show_bug_report;
      ImageView showBugReport = ViewBindings.findChildViewById(rootView, id);
      if (showBugReport == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.title;
      ConstraintLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // Unlike the other ids, this one is written in camel case, and the field keeps the same
      // spelling; renaming the id in the layout means renaming it here too.
      id = R.id.titleTop;
      ConstraintLayout titleTop = ViewBindings.findChildViewById(rootView, id);
      if (titleTop == null) {
        break missingId;
      }

      id = R.id.waiting_helper_call;
      ConstraintLayout waitingHelperCall = ViewBindings.findChildViewById(rootView, id);
      if (waitingHelperCall == null) {
        break missingId;
      }

      id = R.id.waiting_helper_call_action;
      // Like EmptyView above, VisitActionButton is enforced only by the assignment's cast, not by
      // findChildViewById itself.
      VisitActionButton waitingHelperCallAction = ViewBindings.findChildViewById(rootView, id);
      if (waitingHelperCallAction == null) {
        break missingId;
      }

      id = R.id.waiting_helper_call_label;
      TextView waitingHelperCallLabel = ViewBindings.findChildViewById(rootView, id);
      if (waitingHelperCallLabel == null) {
        break missingId;
      }

      // All fourteen children exist by this point; the remaining risk is the root cast, which
      // throws ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentAppointmentsBinding((ConstraintLayout) rootView, appointmentsList,
          bookNewVisit, emptyData, reportingOfSymptoms, reportingOfSymptomsIcon,
          reportingOfSymptomsLabel, showBugReport, swipeRefresh, title, titleLabel, titleTop,
          waitingHelperCall, waitingHelperCallAction, waitingHelperCallLabel);
    }
    // Converts the failing integer id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
