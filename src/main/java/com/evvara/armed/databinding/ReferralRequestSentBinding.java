/*
 * Binds the views of the referral_request_sent layout to typed final fields. The root is a
 * ConstraintLayout, and the five values for coverage, number, service, referring hospital and
 * request date are each bound as a TextView together with a LinearLayout. inflate inflates the
 * layout and calls bind. bind performs ten id lookups in a fixed order and builds the binding only
 * when every one succeeds. Otherwise it throws with the resource name of the first view that could
 * not be found. The binding keeps those view references unchanged after construction.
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

public final class ReferralRequestSentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView referralCoverage;

  @NonNull
  public final LinearLayout referralCoverageLayout;

  @NonNull
  public final TextView referralNumber;

  @NonNull
  public final LinearLayout referralNumberLayout;

  @NonNull
  public final TextView referralService;

  @NonNull
  public final LinearLayout referralServiceLayout;

  @NonNull
  public final TextView referringHospital;

  @NonNull
  public final LinearLayout referringHospitalLayout;

  @NonNull
  public final TextView requestDate;

  @NonNull
  public final LinearLayout requestDateLayout;

  private ReferralRequestSentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView referralCoverage, @NonNull LinearLayout referralCoverageLayout,
      @NonNull TextView referralNumber, @NonNull LinearLayout referralNumberLayout,
      @NonNull TextView referralService, @NonNull LinearLayout referralServiceLayout,
      @NonNull TextView referringHospital, @NonNull LinearLayout referringHospitalLayout,
      @NonNull TextView requestDate, @NonNull LinearLayout requestDateLayout) {
    this.rootView = rootView;
    this.referralCoverage = referralCoverage;
    this.referralCoverageLayout = referralCoverageLayout;
    this.referralNumber = referralNumber;
    this.referralNumberLayout = referralNumberLayout;
    this.referralService = referralService;
    this.referralServiceLayout = referralServiceLayout;
    this.referringHospital = referringHospital;
    this.referringHospitalLayout = referringHospitalLayout;
    this.requestDate = requestDate;
    this.requestDateLayout = requestDateLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReferralRequestSentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, layout attributes on the root ConstraintLayout are not applied during
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReferralRequestSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach set to false yields the parent's layout params, and
    // attaching is left to the flag below, which calls addView and so needs a non-null parent.
    View root = inflater.inflate(R.layout.referral_request_sent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReferralRequestSentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    // Each lookup sets id first, so the break carries the failing id; for example, if the first
    // four views exist but referral_service does not, the exception names referral_service, and
    // the later layouts are never searched.
    missingId: {
      id = R.id.referral_coverage;
      TextView referralCoverage = ViewBindings.findChildViewById(rootView, id);
      if (referralCoverage == null) {
        break missingId;
      }

      id = R.id.referral_coverage_layout;
      LinearLayout referralCoverageLayout = ViewBindings.findChildViewById(rootView, id);
      if (referralCoverageLayout == null) {
        break missingId;
      }

      id = R.id.referral_number;
      TextView referralNumber = ViewBindings.findChildViewById(rootView, id);
      if (referralNumber == null) {
        break missingId;
      }

      id = R.id.referral_number_layout;
      LinearLayout referralNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (referralNumberLayout == null) {
        break missingId;
      }

      id = R.id.referral_service;
      TextView referralService = ViewBindings.findChildViewById(rootView, id);
      if (referralService == null) {
        break missingId;
      }

      id = R.id.referral_service_layout;
      LinearLayout referralServiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (referralServiceLayout == null) {
        break missingId;
      }

      id = R.id.referring_hospital;
      TextView referringHospital = ViewBindings.findChildViewById(rootView, id);
      if (referringHospital == null) {
        break missingId;
      }

      id = R.id.referring_hospital_layout;
      LinearLayout referringHospitalLayout = ViewBindings.findChildViewById(rootView, id);
      if (referringHospitalLayout == null) {
        break missingId;
      }

      id = R.id.request_date;
      TextView requestDate = ViewBindings.findChildViewById(rootView, id);
      if (requestDate == null) {
        break missingId;
      }

      // This is the last of the ten lookups; reaching the return below means every field can be
      // assigned a non-null view, as the annotations on the constructor require.
      id = R.id.request_date_layout;
      LinearLayout requestDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (requestDateLayout == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; a different root type throws
      // ClassCastException here instead of the missing-view error.
      return new ReferralRequestSentBinding((ConstraintLayout) rootView, referralCoverage,
          referralCoverageLayout, referralNumber, referralNumberLayout, referralService,
          referralServiceLayout, referringHospital, referringHospitalLayout, requestDate,
          requestDateLayout);
    }
    // getResourceName maps the numeric id back to its resource name so the message shows which
    // view is absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
