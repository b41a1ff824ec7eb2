/*
 * Gathers typed references to the 17 child views of the fragment_help_us layout and its
 * ConstraintLayout root, including text fields, their layouts and five MaterialCheckBox views. The
 * inflate overloads load the layout and hand the root to bind, which looks up each id in turn and
 * builds the object only when every lookup succeeds. The first absent id ends the lookups with a
 * NullPointerException naming it, so any instance has all fields set and none null.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evvara.armed.R;

public final class FragmentHelpUsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final TextInputEditText description;

  @NonNull
  public final TextInputLayout descriptionLayout;

  @NonNull
  public final ConstraintLayout helpUsLayout;

  @NonNull
  public final NestedScrollView helpUsScrollView;

  /**
   * Bound as a MaterialCheckBox, so a plain CheckBox under is_after_jan1 would fail the assignment
   * in bind with ClassCastException instead of being reported as missing.
   */
  @NonNull
  public final MaterialCheckBox isAfterJan1;

  @NonNull
  public final MaterialCheckBox isInpatients;

  @NonNull
  public final ConstraintLayout oldReports;

  @NonNull
  public final ImageView oldReportsIcon;

  @NonNull
  public final TextInputEditText phone;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final TextView reportingOfSymptomsLabel;

  @NonNull
  public final Button sendRequest;

  @NonNull
  public final ConstraintLayout title;

  @NonNull
  public final MaterialCheckBox wrongPayment;

  @NonNull
  public final MaterialCheckBox wrongVisit;

  @NonNull
  public final MaterialCheckBox wrongVisitType;

  /**
   * Called only from bind with every view already found. Five MaterialCheckBox and three
   * ConstraintLayout parameters besides the root share types, so a reordered argument list would
   * compile and bind views to the wrong fields.
   */
  private FragmentHelpUsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton close,
      @NonNull TextInputEditText description, @NonNull TextInputLayout descriptionLayout,
      @NonNull ConstraintLayout helpUsLayout, @NonNull NestedScrollView helpUsScrollView,
      @NonNull MaterialCheckBox isAfterJan1, @NonNull MaterialCheckBox isInpatients,
      @NonNull ConstraintLayout oldReports, @NonNull ImageView oldReportsIcon,
      @NonNull TextInputEditText phone, @NonNull TextInputLayout phoneLayout,
      @NonNull TextView reportingOfSymptomsLabel, @NonNull Button sendRequest,
      @NonNull ConstraintLayout title, @NonNull MaterialCheckBox wrongPayment,
      @NonNull MaterialCheckBox wrongVisit, @NonNull MaterialCheckBox wrongVisitType) {
    this.rootView = rootView;
    this.close = close;
    this.description = description;
    this.descriptionLayout = descriptionLayout;
    this.helpUsLayout = helpUsLayout;
    this.helpUsScrollView = helpUsScrollView;
    this.isAfterJan1 = isAfterJan1;
    this.isInpatients = isInpatients;
    this.oldReports = oldReports;
    this.oldReportsIcon = oldReportsIcon;
    this.phone = phone;
    this.phoneLayout = phoneLayout;
    this.reportingOfSymptomsLabel = reportingOfSymptomsLabel;
    this.sendRequest = sendRequest;
    this.title = title;
    this.wrongPayment = wrongPayment;
    this.wrongVisit = wrongVisit;
    this.wrongVisitType = wrongVisitType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpUsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout_ attributes on the root element are not applied and the
    // caller attaches the result itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching is requested, because with true the inflater returns parent
    // rather than the new root that bind needs; parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_help_us, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpUsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Every failed check breaks out of this block past the return, leaving id set to the lookup
    // that failed for the throw below.
    missingId: {
      // Lookups follow alphabetical id order, so with both close and wrong_visit absent the
      // exception names close.
      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.description;
      TextInputEditText description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.description_layout;
      TextInputLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = R.id.help_us_layout;
      ConstraintLayout helpUsLayout = ViewBindings.findChildViewById(rootView, id);
      if (helpUsLayout == null) {
        break missingId;
      }

      id = R.id.help_us_scroll_view;
      NestedScrollView helpUsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (helpUsScrollView == null) {
        break missingId;
      }

      id = R.id.is_after_jan1;
      MaterialCheckBox isAfterJan1 = ViewBindings.findChildViewById(rootView, id);
      if (isAfterJan1 == null) {
        break missingId;
      }

      id = R.id.is_inpatients;
      MaterialCheckBox isInpatients = ViewBindings.findChildViewById(rootView, id);
      if (isInpatients == null) {
        break missingId;
      }

      id = R.id.old_reports;
      ConstraintLayout oldReports = ViewBindings.findChildViewById(rootView, id);
      if (oldReports == null) {
        break missingId;
      }

      id = R.id.old_reports_icon;
      ImageView oldReportsIcon = ViewBindings.findChildViewById(rootView, id);
      if (oldReportsIcon == null) {
        break missingId;
      }

      id = R.id.phone;
      TextInputEditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.reporting_of_symptoms_label;
      TextView reportingOfSymptomsLabel = ViewBindings.findChildViewById(rootView, id);
      if (reportingOfSymptomsLabel == null) {
        break missingId;
      }

      id = R.id.send_request;
      Button sendRequest = ViewBindings.findChildViewById(rootView, id);
      if (sendRequest == null) {
        break missingId;
      }

      // Here title is a ConstraintLayout; the same id is bound as a TextView in
      // FragmentLabsBinding.
      id = R.id.title;
      ConstraintLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.wrong_payment;
      MaterialCheckBox wrongPayment = ViewBindings.findChildViewById(rootView, id);
      if (wrongPayment == null) {
        break missingId;
      }

      id = R.id.wrong_visit;
      MaterialCheckBox wrongVisit = ViewBindings.findChildViewById(rootView, id);
      if (wrongVisit == null) {
        break missingId;
      }

      id = R.id.wrong_visit_type;
      MaterialCheckBox wrongVisitType = ViewBindings.findChildViewById(rootView, id);
      if (wrongVisitType == null) {
        break missingId;
      }

      // Reached only when all 17 lookups succeed. The cast throws ClassCastException if the
      // layout's root element is not a ConstraintLayout.
      return new FragmentHelpUsBinding((ConstraintLayout) rootView, close, description,
          descriptionLayout, helpUsLayout, helpUsScrollView, isAfterJan1, isInpatients, oldReports,
          oldReportsIcon, phone, phoneLayout, reportingOfSymptomsLabel, sendRequest, title,
          wrongPayment, wrongVisit, wrongVisitType);
    }
    // Converts the failed numeric id into its full resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
