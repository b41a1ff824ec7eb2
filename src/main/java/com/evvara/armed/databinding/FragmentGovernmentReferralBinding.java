/*
 * Collects typed references to the 26 child views of the fragment_government_referral layout, plus
 * its ConstraintLayout root, into one immutable object. Either inflate overload loads the layout
 * and passes the new root to bind. bind can also be called directly on a view inflated elsewhere.
 * bind resolves every id in a fixed order and reaches the private constructor only once all of
 * them are found, so each public field is non-null on any instance that exists. If one id is
 * absent, bind throws instead of returning a partly filled binding.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;
import com.evvara.armed.helpers.EmptyView;

public final class FragmentGovernmentReferralBinding implements ViewBinding {
  /**
   * Private, so callers reach it only through getRoot; it is the very view handed to bind, cast
   * once to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final Button continueButton;

  /**
   * bind only checks that a view with the empty_data id exists and is an EmptyView; it sets
   * nothing on it.
   */
  @NonNull
  public final EmptyView emptyData;

  @NonNull
  public final RecyclerView hospitalsList;

  @NonNull
  public final TextView referralCoverage;

  @NonNull
  public final LinearLayout referralCoverageLayout;

  @NonNull
  public final NestedScrollView referralData;

  @NonNull
  public final TextView referralDate;

  @NonNull
  public final TextView referralDateLabel;

  @NonNull
  public final LinearLayout referralDateLayout;

  @NonNull
  public final TextView referralNumber;

  @NonNull
  public final LinearLayout referralNumberLayout;

  @NonNull
  public final TextView referralPurpose;

  @NonNull
  public final LinearLayout referralPurposeLayout;

  @NonNull
  public final TextView referralService;

  @NonNull
  public final TextView referralServiceGroup;

  @NonNull
  public final LinearLayout referralServiceGroupLayout;

  @NonNull
  public final LinearLayout referralServiceLayout;

  @NonNull
  public final TextView referringHospital;

  @NonNull
  public final LinearLayout referringHospitalLayout;

  @NonNull
  public final TextView requestStatus;

  /**
   * Typed as a ConstraintLayout here, while FragmentLabsBinding binds the same R.id.title as a
   * TextView, so code shared across these bindings cannot assume one view class for that id.
   */
  @NonNull
  public final ConstraintLayout title;

  @NonNull
  public final TextView visitStartDate;

  @NonNull
  public final TextView visitStartLabel;

  @NonNull
  public final LinearLayout visitStartLayout;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument is null. Many
   * parameters share a type (eleven TextViews and eight LinearLayouts), so arguments swapped in
   * the call in bind would still compile and would silently bind the wrong views to these fields.
   */
  private FragmentGovernmentReferralBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelButton, @NonNull ImageButton close, @NonNull Button continueButton,
      @NonNull EmptyView emptyData, @NonNull RecyclerView hospitalsList,
      @NonNull TextView referralCoverage, @NonNull LinearLayout referralCoverageLayout,
      @NonNull NestedScrollView referralData, @NonNull TextView referralDate,
      @NonNull TextView referralDateLabel, @NonNull LinearLayout referralDateLayout,
      @NonNull TextView referralNumber, @NonNull LinearLayout referralNumberLayout,
      @NonNull TextView referralPurpose, @NonNull LinearLayout referralPurposeLayout,
      @NonNull TextView referralService, @NonNull TextView referralServiceGroup,
      @NonNull LinearLayout referralServiceGroupLayout, @NonNull LinearLayout referralServiceLayout,
      @NonNull TextView referringHospital, @NonNull LinearLayout referringHospitalLayout,
      @NonNull TextView requestStatus, @NonNull ConstraintLayout title,
      @NonNull TextView visitStartDate, @NonNull TextView visitStartLabel,
      @NonNull LinearLayout visitStartLayout) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.close = close;
    this.continueButton = continueButton;
    this.emptyData = emptyData;
    this.hospitalsList = hospitalsList;
    this.referralCoverage = referralCoverage;
    this.referralCoverageLayout = referralCoverageLayout;
    this.referralData = referralData;
    this.referralDate = referralDate;
    this.referralDateLabel = referralDateLabel;
    this.referralDateLayout = referralDateLayout;
    this.referralNumber = referralNumber;
    this.referralNumberLayout = referralNumberLayout;
    this.referralPurpose = referralPurpose;
    this.referralPurposeLayout = referralPurposeLayout;
    this.referralService = referralService;
    this.referralServiceGroup = referralServiceGroup;
    this.referralServiceGroupLayout = referralServiceGroupLayout;
    this.referralServiceLayout = referralServiceLayout;
    this.referringHospital = referringHospital;
    this.referringHospitalLayout = referringHospitalLayout;
    this.requestStatus = requestStatus;
    this.title = title;
    this.visitStartDate = visitStartDate;
    this.visitStartLabel = visitStartLabel;
    this.visitStartLayout = visitStartLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that bind received, with the ViewBinding return type narrowed to
    // ConstraintLayout so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentGovernmentReferralBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so layout_
    // attributes on the root element are dropped; the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGovernmentReferralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always refused here even when it was requested, because with true the inflater
    // would return parent instead of the new root, and bind needs the root. A given parent still
    // supplies layout params, and attaching is done by addView below.
    View root = inflater.inflate(R.layout.fragment_government_referral, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent makes this call
      // throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGovernmentReferralBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // A break from any check leaves this block and skips the return, so control falls to the throw
    // below with id still holding the id that failed.
    missingId: {
      // Ids are checked in alphabetical order of their names, so if the layout lacked both close
      // and title, the block breaks at close and the message names close, never title.
      id = R.id.cancel_button;
      // findChildViewById returns null when no descendant of rootView carries the id. Its generic
      // result takes the variable's type, so a view of another class under cancel_button fails
      // this assignment with ClassCastException rather than being reported as missing.
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.empty_data;
      EmptyView emptyData = ViewBindings.findChildViewById(rootView, id);
      if (emptyData == null) {
        break missingId;
      }

      id = R.id.hospitals_list;
      RecyclerView hospitalsList = ViewBindings.findChildViewById(rootView, id);
      if (hospitalsList == null) {
        break missingId;
      }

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

      id = R.id.referral_data;
      NestedScrollView referralData = ViewBindings.findChildViewById(rootView, id);
      if (referralData == null) {
        break missingId;
      }

      id = R.id.referral_date;
      TextView referralDate = ViewBindings.findChildViewById(rootView, id);
      if (referralDate == null) {
        break missingId;
      }

      id = R.id.referral_date_label;
      TextView referralDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (referralDateLabel == null) {
        break missingId;
      }

      id = R.id.referral_date_layout;
      LinearLayout referralDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (referralDateLayout == null) {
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

      id = R.id.referral_purpose;
      TextView referralPurpose = ViewBindings.findChildViewById(rootView, id);
      if (referralPurpose == null) {
        break missingId;
      }

      id = R.id.referral_purpose_layout;
      LinearLayout referralPurposeLayout = ViewBindings.findChildViewById(rootView, id);
      if (referralPurposeLayout == null) {
        break missingId;
      }

      id = R.id.referral_service;
      TextView referralService = ViewBindings.findChildViewById(rootView, id);
      if (referralService == null) {
        break missingId;
      }

      id = R.id.referral_service_group;
      TextView referralServiceGroup = ViewBindings.findChildViewById(rootView, id);
      if (referralServiceGroup == null) {
        break missingId;
      }

      id = R.id.referral_service_group_layout;
      LinearLayout referralServiceGroupLayout = ViewBindings.findChildViewById(rootView, id);
      if (referralServiceGroupLayout == null) {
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

      id = R.id.request_status;
      TextView requestStatus = ViewBindings.findChildViewById(rootView, id);
      if (requestStatus == null) {
        break missingId;
      }

      id = R.id.title;
      ConstraintLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.visit_start_date;
      TextView visitStartDate = ViewBindings.findChildViewById(rootView, id);
      if (visitStartDate == null) {
        break missingId;
      }

      id = R.id.visit_start_label;
      TextView visitStartLabel = ViewBindings.findChildViewById(rootView, id);
      if (visitStartLabel == null) {
        break missingId;
      }

      id = R.id.visit_start_layout;
      LinearLayout visitStartLayout = ViewBindings.findChildViewById(rootView, id);
      if (visitStartLayout == null) {
        break missingId;
      }

      // Runs only after all 26 lookups succeed. The cast assumes the layout's root element is a
      // ConstraintLayout and throws ClassCastException otherwise, even with every child present.
      return new FragmentGovernmentReferralBinding((ConstraintLayout) rootView, cancelButton, close,
          continueButton, emptyData, hospitalsList, referralCoverage, referralCoverageLayout,
          referralData, referralDate, referralDateLabel, referralDateLayout, referralNumber,
          referralNumberLayout, referralPurpose, referralPurposeLayout, referralService,
          referralServiceGroup, referralServiceGroupLayout, referralServiceLayout, referringHospital,
          referringHospitalLayout, requestStatus, title, visitStartDate, visitStartLabel,
          visitStartLayout);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // shows a readable resource name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception rather than returning null keeps the @NonNull promise of bind, and
    // of both inflate overloads, which return its result unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
