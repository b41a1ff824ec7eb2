/*
 * Binds the views of the item_appinment layout to typed fields so calling code can fill in one
 * visit entry without its own findViewById calls. Either inflate overload builds the view tree
 * from the layout and hands its root to bind. bind looks up each required child by id, stops at
 * the first one that is absent and throws, and otherwise passes every view it found to the private
 * constructor. The resulting object holds only references into that one view tree and keeps no
 * other state, so it is tied to the tree it was built from and is not reused across trees.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;

public final class ItemAppinmentBinding implements ViewBinding {
  /**
   * The view the layout was inflated into; getRoot exposes it, and it is the same object stored in
   * appointmentLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field is non-null once an instance exists, because bind reaches the constructor
   * only after each child lookup has returned a view.
   */
  @NonNull
  public final Button addPrescription;

  /**
   * Not filled by a child lookup: bind casts the root itself into this field, so changing this
   * view's padding, background or children changes the whole item's root.
   */
  @NonNull
  public final RelativeLayout appointmentLayout;

  @NonNull
  public final TextView covers;

  @NonNull
  public final ImageView coversArrow;

  @NonNull
  public final TextView coversLabel;

  @NonNull
  public final ConstraintLayout coversLayout;

  @NonNull
  public final ConstraintLayout coversLayoutExpand;

  @NonNull
  public final LinearLayout doctorImages;

  @NonNull
  public final ConstraintLayout doctorInfo;

  @NonNull
  public final TextView doctorName;

  @NonNull
  public final TextView doctorSpec;

  @NonNull
  public final LinearLayout documents;

  @NonNull
  public final ImageView documentsArrow;

  @NonNull
  public final TextView documentsLabel;

  @NonNull
  public final ConstraintLayout documentsLayout;

  @NonNull
  public final ConstraintLayout documentsLayoutExpand;

  @NonNull
  public final TextView healthIssue;

  @NonNull
  public final ImageView healthIssueArrow;

  @NonNull
  public final TextView healthIssueLabel;

  @NonNull
  public final ConstraintLayout healthIssueLayout;

  @NonNull
  public final ConstraintLayout healthIssueLayoutExpand;

  @NonNull
  public final ConstraintLayout miInfo;

  @NonNull
  public final TextView miName;

  @NonNull
  public final ConstraintLayout missingVisitReported;

  @NonNull
  public final TextView missingVisitReportedTitle;

  @NonNull
  public final TextView paymentStatus;

  /**
   * Typed as a RatingBar: the generic lookup in bind casts at the assignment, so a view with the
   * rating id but of another type fails right there with a ClassCastException rather than later.
   */
  @NonNull
  public final RatingBar rating;

  @NonNull
  public final ImageView ratingExtra;

  @NonNull
  public final ImageView reportVisit;

  @NonNull
  public final TextView service;

  @NonNull
  public final ImageView serviceArrow;

  @NonNull
  public final TextView serviceLabel;

  @NonNull
  public final ConstraintLayout serviceLayout;

  @NonNull
  public final ConstraintLayout serviceLayoutExpand;

  @NonNull
  public final TextView showTitle;

  @NonNull
  public final LinearLayout visitActions;

  @NonNull
  public final ConstraintLayout visitAddInfoLayout;

  @NonNull
  public final TextView visitDate;

  @NonNull
  public final TextView visitNumber;

  @NonNull
  public final ConstraintLayout visitNumberLayout;

  @NonNull
  public final TextView visitRoom;

  @NonNull
  public final TextView visitRoomTitle;

  /**
   * Private so bind is the only way to build an instance; it keeps the given references as they
   * are, so each field and the view tree share the same view object.
   */
  private ItemAppinmentBinding(@NonNull RelativeLayout rootView, @NonNull Button addPrescription,
      @NonNull RelativeLayout appointmentLayout, @NonNull TextView covers,
      @NonNull ImageView coversArrow, @NonNull TextView coversLabel,
      @NonNull ConstraintLayout coversLayout, @NonNull ConstraintLayout coversLayoutExpand,
      @NonNull LinearLayout doctorImages, @NonNull ConstraintLayout doctorInfo,
      @NonNull TextView doctorName, @NonNull TextView doctorSpec, @NonNull LinearLayout documents,
      @NonNull ImageView documentsArrow, @NonNull TextView documentsLabel,
      @NonNull ConstraintLayout documentsLayout,
      @NonNull ConstraintLayout documentsLayoutExpand, @NonNull TextView healthIssue,
      @NonNull ImageView healthIssueArrow, @NonNull TextView healthIssueLabel,
      @NonNull ConstraintLayout healthIssueLayout,
      @NonNull ConstraintLayout healthIssueLayoutExpand, @NonNull ConstraintLayout miInfo,
      @NonNull TextView miName, @NonNull ConstraintLayout missingVisitReported,
      @NonNull TextView missingVisitReportedTitle, @NonNull TextView paymentStatus,
      @NonNull RatingBar rating, @NonNull ImageView ratingExtra, @NonNull ImageView reportVisit,
      @NonNull TextView service, @NonNull ImageView serviceArrow, @NonNull TextView serviceLabel,
      @NonNull ConstraintLayout serviceLayout, @NonNull ConstraintLayout serviceLayoutExpand,
      @NonNull TextView showTitle, @NonNull LinearLayout visitActions,
      @NonNull ConstraintLayout visitAddInfoLayout, @NonNull TextView visitDate,
      @NonNull TextView visitNumber, @NonNull ConstraintLayout visitNumberLayout,
      @NonNull TextView visitRoom, @NonNull TextView visitRoomTitle) {
    this.rootView = rootView;
    this.addPrescription = addPrescription;
    this.appointmentLayout = appointmentLayout;
    this.covers = covers;
    this.coversArrow = coversArrow;
    this.coversLabel = coversLabel;
    this.coversLayout = coversLayout;
    this.coversLayoutExpand = coversLayoutExpand;
    this.doctorImages = doctorImages;
    this.doctorInfo = doctorInfo;
    this.doctorName = doctorName;
    this.doctorSpec = doctorSpec;
    this.documents = documents;
    this.documentsArrow = documentsArrow;
    this.documentsLabel = documentsLabel;
    this.documentsLayout = documentsLayout;
    this.documentsLayoutExpand = documentsLayoutExpand;
    this.healthIssue = healthIssue;
    this.healthIssueArrow = healthIssueArrow;
    this.healthIssueLabel = healthIssueLabel;
    this.healthIssueLayout = healthIssueLayout;
    this.healthIssueLayoutExpand = healthIssueLayoutExpand;
    this.miInfo = miInfo;
    this.miName = miName;
    this.missingVisitReported = missingVisitReported;
    this.missingVisitReportedTitle = missingVisitReportedTitle;
    this.paymentStatus = paymentStatus;
    this.rating = rating;
    this.ratingExtra = ratingExtra;
    this.reportVisit = reportVisit;
    this.service = service;
    this.serviceArrow = serviceArrow;
    this.serviceLabel = serviceLabel;
    this.serviceLayout = serviceLayout;
    this.serviceLayoutExpand = serviceLayoutExpand;
    this.showTitle = showTitle;
    this.visitActions = visitActions;
    this.visitAddInfoLayout = visitAddInfoLayout;
    this.visitDate = visitDate;
    this.visitNumber = visitNumber;
    this.visitNumberLayout = visitNumberLayout;
    this.visitRoom = visitRoom;
    this.visitRoomTitle = visitRoomTitle;
  }

  /**
   * Returns the RelativeLayout type rather than plain View, so callers can add the item to a
   * parent or use it as a list item view without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached item: with no parent the inflater has no container to build
   * LayoutParams for the root from, so the root's layout_ sizes from the XML are not applied until
   * something adds it to a parent.
   */
  @NonNull
  public static ItemAppinmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Use this overload when a parent is known so the root gets LayoutParams that fit that parent;
   * attachToParent only decides whether the view is also added to it now.
   */
  @NonNull
  public static ItemAppinmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach: with attach set it would return the parent
    // instead of the inflated view, and bind needs the item root itself.
    View root = inflater.inflate(R.layout.item_appinment, parent, false);
    // parent must be non-null whenever attachToParent is true, since it is dereferenced here; the
    // root is appended after any children the parent already has.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before binding, so if a child is missing and bind throws, the new view may
    // already sit inside parent when the exception reaches the caller.
    return bind(root);
  }

  /**
   * Also usable on a view inflated elsewhere, such as one a list adapter already holds, as long as
   * it came from this layout and its root is a RelativeLayout.
   */
  @NonNull
  public static ItemAppinmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Every successful path returns from inside this block; control reaches the throw below only
    // through a break, with id holding the id whose lookup just failed.
    missingId: {
      // Lookups run in field order, and id is set before each one so the error names the exact
      // view that was not found; if add_prescription and covers were both absent, only
      // add_prescription would be reported.
      id = R.id.add_prescription;
      Button addPrescription = ViewBindings.findChildViewById(rootView, id);
      if (addPrescription == null) {
        break missingId;
      }

      // The root needs no lookup and so has no null check; if the root is not a RelativeLayout,
      // this cast throws ClassCastException instead of the missing-view error, but only after
      // add_prescription was found.
      RelativeLayout appointmentLayout = (RelativeLayout) rootView;

      id = R.id.covers;
      TextView covers = ViewBindings.findChildViewById(rootView, id);
      if (covers == null) {
        break missingId;
      }

      id = R.id.covers_arrow;
      ImageView coversArrow = ViewBindings.findChildViewById(rootView, id);
      if (coversArrow == null) {
        break missingId;
      }

      id = R.id.covers_label;
      TextView coversLabel = ViewBindings.findChildViewById(rootView, id);
      if (coversLabel == null) {
        break missingId;
      }

      id = R.id.covers_layout;
      ConstraintLayout coversLayout = ViewBindings.findChildViewById(rootView, id);
      if (coversLayout == null) {
        break missingId;
      }

      id = R.id.covers_layout_expand;
      ConstraintLayout coversLayoutExpand = ViewBindings.findChildViewById(rootView, id);
      if (coversLayoutExpand == null) {
        break missingId;
      }

      id = R.id.doctor_images;
      LinearLayout doctorImages = ViewBindings.findChildViewById(rootView, id);
      if (doctorImages == null) {
        break missingId;
      }

      id = R.id.doctor_info;
      ConstraintLayout doctorInfo = ViewBindings.findChildViewById(rootView, id);
      if (doctorInfo == null) {
        break missingId;
      }

      id = R.id.doctor_name;
      TextView doctorName = ViewBindings.findChildViewById(rootView, id);
      if (doctorName == null) {
        break missingId;
      }

      id = R.id.doctor_spec;
      TextView doctorSpec = ViewBindings.findChildViewById(rootView, id);
      if (doctorSpec == null) {
        break missingId;
      }

      id = R.id.documents;
      LinearLayout documents = ViewBindings.findChildViewById(rootView, id);
      if (documents == null) {
        break missingId;
      }

      id = R.id.documents_arrow;
      ImageView documentsArrow = ViewBindings.findChildViewById(rootView, id);
      if (documentsArrow == null) {
        break missingId;
      }

      id = R.id.documents_label;
      TextView documentsLabel = ViewBindings.findChildViewById(rootView, id);
      if (documentsLabel == null) {
        break missingId;
      }

      id = R.id.documents_layout;
      ConstraintLayout documentsLayout = ViewBindings.findChildViewById(rootView, id);
      if (documentsLayout == null) {
        break missingId;
      }

      id = R.id.documents_layout_expand;
      ConstraintLayout documentsLayoutExpand = ViewBindings.findChildViewById(rootView, id);
      if (documentsLayoutExpand == null) {
        break missingId;
      }

      id = R.id.health_issue;
      TextView healthIssue = ViewBindings.findChildViewById(rootView, id);
      if (healthIssue == null) {
        break missingId;
      }

      id = R.id.health_issue_arrow;
      ImageView healthIssueArrow = ViewBindings.findChildViewById(rootView, id);
      if (healthIssueArrow == null) {
        break missingId;
      }

      id = R.id.health_issue_label;
      TextView healthIssueLabel = ViewBindings.findChildViewById(rootView, id);
      if (healthIssueLabel == null) {
        break missingId;
      }

      id = R.id.health_issue_layout;
      ConstraintLayout healthIssueLayout = ViewBindings.findChildViewById(rootView, id);
      if (healthIssueLayout == null) {
        break missingId;
      }

      id = R.id.health_issue_layout_expand;
      ConstraintLayout healthIssueLayoutExpand = ViewBindings.findChildViewById(rootView, id);
      if (healthIssueLayoutExpand == null) {
        break missingId;
      }

      id = R.id.mi_info;
      ConstraintLayout miInfo = ViewBindings.findChildViewById(rootView, id);
      if (miInfo == null) {
        break missingId;
      }

      id = R.id.mi_name;
      TextView miName = ViewBindings.findChildViewById(rootView, id);
      if (miName == null) {
        break missingId;
      }

      id = R.id.missing_visit_reported;
      ConstraintLayout missingVisitReported = ViewBindings.findChildViewById(rootView, id);
      if (missingVisitReported == null) {
        break missingId;
      }

      id = R.id.missing_visit_reported_title;
      TextView missingVisitReportedTitle = ViewBindings.findChildViewById(rootView, id);
      if (missingVisitReportedTitle == null) {
        break missingId;
      }

      id = R.id.payment_status;
      TextView paymentStatus = ViewBindings.findChildViewById(rootView, id);
      if (paymentStatus == null) {
        break missingId;
      }

      id = R.id.rating;
      RatingBar rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.rating_extra;
      ImageView ratingExtra = ViewBindings.findChildViewById(rootView, id);
      if (ratingExtra == null) {
        break missingId;
      }

      id = R.id.report_visit;
      ImageView reportVisit = ViewBindings.findChildViewById(rootView, id);
      if (reportVisit == null) {
        break missingId;
      }

      id = R.id.service;
      TextView service = ViewBindings.findChildViewById(rootView, id);
      if (service == null) {
        break missingId;
      }

      id = R.id.service_arrow;
      ImageView serviceArrow = ViewBindings.findChildViewById(rootView, id);
      if (serviceArrow == null) {
        break missingId;
      }

      id = R.id.service_label;
      TextView serviceLabel = ViewBindings.findChildViewById(rootView, id);
      if (serviceLabel == null) {
        break missingId;
      }

      id = R.id.service_layout;
      ConstraintLayout serviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (serviceLayout == null) {
        break missingId;
      }

      id = R.id.service_layout_expand;
      ConstraintLayout serviceLayoutExpand = ViewBindings.findChildViewById(rootView, id);
      if (serviceLayoutExpand == null) {
        break missingId;
      }

      id = R.id.show_title;
      TextView showTitle = ViewBindings.findChildViewById(rootView, id);
      if (showTitle == null) {
        break missingId;
      }

      id = R.id.visit_actions;
      LinearLayout visitActions = ViewBindings.findChildViewById(rootView, id);
      if (visitActions == null) {
        break missingId;
      }

      id = R.id.visit_add_info_layout;
      ConstraintLayout visitAddInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (visitAddInfoLayout == null) {
        break missingId;
      }

      id = R.id.visit_date;
      TextView visitDate = ViewBindings.findChildViewById(rootView, id);
      if (visitDate == null) {
        break missingId;
      }

      id = R.id.visit_number;
      TextView visitNumber = ViewBindings.findChildViewById(rootView, id);
      if (visitNumber == null) {
        break missingId;
      }

      id = R.id.visit_number_layout;
      ConstraintLayout visitNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (visitNumberLayout == null) {
        break missingId;
      }

      id = R.id.visit_room;
      TextView visitRoom = ViewBindings.findChildViewById(rootView, id);
      if (visitRoom == null) {
        break missingId;
      }

      id = R.id.visit_room_title;
      TextView visitRoomTitle = ViewBindings.findChildViewById(rootView, id);
      if (visitRoomTitle == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter, so getRoot and appointmentLayout return
      // the same object.
      return new ItemAppinmentBinding((RelativeLayout) rootView, addPrescription,
          appointmentLayout, covers, coversArrow, coversLabel, coversLayout, coversLayoutExpand,
          doctorImages, doctorInfo, doctorName, doctorSpec, documents, documentsArrow,
          documentsLabel, documentsLayout, documentsLayoutExpand, healthIssue, healthIssueArrow,
          healthIssueLabel, healthIssueLayout, healthIssueLayoutExpand, miInfo, miName,
          missingVisitReported, missingVisitReportedTitle, paymentStatus, rating, ratingExtra,
          reportVisit, service, serviceArrow, serviceLabel, serviceLayout, serviceLayoutExpand,
          showTitle, visitActions, visitAddInfoLayout, visitDate, visitNumber, visitNumberLayout,
          visitRoom, visitRoomTitle);
    }
    // getResourceName turns the numeric id into its package-qualified name; for example a missing
    // visit_room view gives a name ending in :id/visit_room, which is far easier to trace than the
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so neither bind nor either inflate declares it; a layout that
    // lacks a view fails at bind time instead of leaving a null field to be used later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
