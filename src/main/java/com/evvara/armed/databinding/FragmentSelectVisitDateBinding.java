/*
 * Gives typed access to the fragment_select_visit_date layout through sixteen public view fields.
 * They cover lists for available dates, times and service options, a confirm button, an
 * empty-state view, divider views, and a replacement-doctor block with image, name and specialty.
 * inflate produces the tree and passes its root to bind, which checks fifteen required ids in a
 * fixed order. bind builds the holder only when every id is found. The root container is reachable
 * both through getRoot and through selectVisitDateLayout, which hold the same object.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.evvara.armed.R;
import com.evvara.armed.helpers.EmptyView;

public final class FragmentSelectVisitDateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView availableDatesList;

  @NonNull
  public final RecyclerView availableTimesList;

  @NonNull
  public final Button confirmDateTime;

  /**
   * Declared as a plain View, so callers get only general View operations such as visibility and
   * layout, not any widget-specific API.
   */
  @NonNull
  public final View dateTimeLine;

  @NonNull
  public final ConstraintLayout dateTimePicker;

  @NonNull
  public final View datetimeLowerLine;

  @NonNull
  public final View datetimeUpperLine;

  /**
   * EmptyView is the app's own helper class; the layout must declare this id with that exact class
   * or bind fails.
   */
  @NonNull
  public final EmptyView emptyData;

  @NonNull
  public final ConstraintLayout replacementDoctor;

  @NonNull
  public final ShapeableImageView replacementDoctorImg;

  @NonNull
  public final TextView replacementDoctorName;

  @NonNull
  public final TextView replacementDoctorSpec;

  /**
   * Refers to the same object as rootView, so changes made through either name affect the one root
   * container.
   */
  @NonNull
  public final ConstraintLayout selectVisitDateLayout;

  @NonNull
  public final RecyclerView servicesOptionsViewHorizontal;

  @NonNull
  public final TextView title;

  @NonNull
  public final View topLine;

  private FragmentSelectVisitDateBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView availableDatesList, @NonNull RecyclerView availableTimesList,
      @NonNull Button confirmDateTime, @NonNull View dateTimeLine,
      @NonNull ConstraintLayout dateTimePicker, @NonNull View datetimeLowerLine,
      @NonNull View datetimeUpperLine, @NonNull EmptyView emptyData,
      @NonNull ConstraintLayout replacementDoctor,
      @NonNull ShapeableImageView replacementDoctorImg, @NonNull TextView replacementDoctorName,
      @NonNull TextView replacementDoctorSpec, @NonNull ConstraintLayout selectVisitDateLayout,
      @NonNull RecyclerView servicesOptionsViewHorizontal, @NonNull TextView title,
      @NonNull View topLine) {
    this.rootView = rootView;
    this.availableDatesList = availableDatesList;
    this.availableTimesList = availableTimesList;
    this.confirmDateTime = confirmDateTime;
    this.dateTimeLine = dateTimeLine;
    this.dateTimePicker = dateTimePicker;
    this.datetimeLowerLine = datetimeLowerLine;
    this.datetimeUpperLine = datetimeUpperLine;
    this.emptyData = emptyData;
    this.replacementDoctor = replacementDoctor;
    this.replacementDoctorImg = replacementDoctorImg;
    this.replacementDoctorName = replacementDoctorName;
    this.replacementDoctorSpec = replacementDoctorSpec;
    this.selectVisitDateLayout = selectVisitDateLayout;
    this.servicesOptionsViewHorizontal = servicesOptionsViewHorizontal;
    this.title = title;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectVisitDateBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree with no parent layout params; the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectVisitDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view equal to the layout's root, which bind
    // and the root casts below depend on.
    View root = inflater.inflate(R.layout.fragment_select_visit_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectVisitDateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.available_dates_list;
      RecyclerView availableDatesList = ViewBindings.findChildViewById(rootView, id);
      if (availableDatesList == null) {
        break missingId;
      }

      id = R.id.available_times_list;
      RecyclerView availableTimesList = ViewBindings.findChildViewById(rootView, id);
      if (availableTimesList == null) {
        break missingId;
      }

      id = R.id.confirm_date_time;
      Button confirmDateTime = ViewBindings.findChildViewById(rootView, id);
      if (confirmDateTime == null) {
        break missingId;
      }

      id = R.id.date_time_line;
      View dateTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeLine == null) {
        break missingId;
      }

      id = R.id.date_time_picker;
      ConstraintLayout dateTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (dateTimePicker == null) {
        break missingId;
      }

      id = R.id.datetime_lower_line;
      View datetimeLowerLine = ViewBindings.findChildViewById(rootView, id);
      if (datetimeLowerLine == null) {
        break missingId;
      }

      id = R.id.datetime_upper_line;
      View datetimeUpperLine = ViewBindings.findChildViewById(rootView, id);
      if (datetimeUpperLine == null) {
        break missingId;
      }

      id = R.id.empty_data;
      // findChildViewById is generic, so a view with this id but a different class throws
      // ClassCastException on this assignment instead of taking the missing-view path.
      EmptyView emptyData = ViewBindings.findChildViewById(rootView, id);
      if (emptyData == null) {
        break missingId;
      }

      id = R.id.replacement_doctor;
      ConstraintLayout replacementDoctor = ViewBindings.findChildViewById(rootView, id);
      if (replacementDoctor == null) {
        break missingId;
      }

      id = R.id.replacement_doctor_img;
      ShapeableImageView replacementDoctorImg = ViewBindings.findChildViewById(rootView, id);
      if (replacementDoctorImg == null) {
        break missingId;
      }

      id = R.id.replacement_doctor_name;
      TextView replacementDoctorName = ViewBindings.findChildViewById(rootView, id);
      if (replacementDoctorName == null) {
        break missingId;
      }

      id = R.id.replacement_doctor_spec;
      TextView replacementDoctorSpec = ViewBindings.findChildViewById(rootView, id);
      if (replacementDoctorSpec == null) {
        break missingId;
      }

      // The root is not looked up but cast and reused, so this step can never break out. A root of
      // another type throws ClassCastException here, before services_options_view_horizontal,
      // title and top_line are checked.
      ConstraintLayout selectVisitDateLayout = (ConstraintLayout) rootView;

      id = R.id.services_options_view_horizontal;
      RecyclerView servicesOptionsViewHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (servicesOptionsViewHorizontal == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Three RecyclerViews and four
      // plain Views sit among them, so swapping two of the same type would compile yet bind the
      // wrong view.
      return new FragmentSelectVisitDateBinding((ConstraintLayout) rootView, availableDatesList,
          availableTimesList, confirmDateTime, dateTimeLine, dateTimePicker, datetimeLowerLine,
          datetimeUpperLine, emptyData, replacementDoctor, replacementDoctorImg,
          replacementDoctorName, replacementDoctorSpec, selectVisitDateLayout,
          servicesOptionsViewHorizontal, title, topLine);
    }
    // For example, a layout missing only top_line passes the fourteen earlier lookups and the root
    // cast, then lands here with id set to R.id.top_line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
