/*
 * Holds the twelve child views of the fragment_add_prescription form under a ConstraintLayout
 * root: a header, a close image, a confirm button, three EditText fields for day count, drug count
 * and note, five ArmedAutocompleTextView fields, and a LinearLayout container named
 * additionalDrugCont. inflate produces the view tree and passes it to bind, which resolves each
 * child by id and builds the binding only when every one exists. The fields are final, so a
 * binding stays tied to the tree it was built from for its whole life.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;
import com.evvara.armed.helpers.ArmedAutocompleTextView;

public final class FragmentAddPrescriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A LinearLayout found by id below the root; only the reference is held here, and views callers
   * add to it are not tracked by the binding.
   */
  @NonNull
  public final LinearLayout additionalDrugCont;

  @NonNull
  public final ImageView close;

  @NonNull
  public final Button confirm;

  @NonNull
  public final EditText dayCount;

  @NonNull
  public final ArmedAutocompleTextView diagnosis;

  @NonNull
  public final EditText drugCount;

  @NonNull
  public final ArmedAutocompleTextView drugName;

  @NonNull
  public final ArmedAutocompleTextView drugTakeCount;

  @NonNull
  public final ArmedAutocompleTextView drugTakeTime;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ArmedAutocompleTextView medicationBrandReason;

  @NonNull
  public final EditText note;

  /**
   * Private, so instances come only from bind, which has checked every argument for null first.
   */
  private FragmentAddPrescriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout additionalDrugCont, @NonNull ImageView close, @NonNull Button confirm,
      @NonNull EditText dayCount, @NonNull ArmedAutocompleTextView diagnosis,
      @NonNull EditText drugCount, @NonNull ArmedAutocompleTextView drugName,
      @NonNull ArmedAutocompleTextView drugTakeCount,
      @NonNull ArmedAutocompleTextView drugTakeTime, @NonNull TextView headerText,
      @NonNull ArmedAutocompleTextView medicationBrandReason, @NonNull EditText note) {
    this.rootView = rootView;
    this.additionalDrugCont = additionalDrugCont;
    this.close = close;
    this.confirm = confirm;
    this.dayCount = dayCount;
    this.diagnosis = diagnosis;
    this.drugCount = drugCount;
    this.drugName = drugName;
    this.drugTakeCount = drugTakeCount;
    this.drugTakeTime = drugTakeTime;
    this.headerText = headerText;
    this.medicationBrandReason = medicationBrandReason;
    this.note = note;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddPrescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddPrescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only informs layout parameters here; attaching is done afterwards by
    // addView, which throws NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_add_prescription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddPrescriptionBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds its resource id for the exception below.
    int id;
    // The twelve ids are checked in alphabetical order, from additional_drug_cont to note, and the
    // first null stops the search, so later missing views go unreported until that one is
    // restored.
    missingId: {
      id = R.id.additional_drug_cont;
      LinearLayout additionalDrugCont = ViewBindings.findChildViewById(rootView, id);
      if (additionalDrugCont == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.day_count;
      EditText dayCount = ViewBindings.findChildViewById(rootView, id);
      if (dayCount == null) {
        break missingId;
      }

      id = R.id.diagnosis;
      // Five children share the ArmedAutocompleTextView type; the generic result of
      // findChildViewById is checked against that type only at this assignment, so a view of
      // another type under this id throws ClassCastException here.
      ArmedAutocompleTextView diagnosis = ViewBindings.findChildViewById(rootView, id);
      if (diagnosis == null) {
        break missingId;
      }

      id = R.id.drug_count;
      EditText drugCount = ViewBindings.findChildViewById(rootView, id);
      if (drugCount == null) {
        break missingId;
      }

      id = R.id.drug_name;
      ArmedAutocompleTextView drugName = ViewBindings.findChildViewById(rootView, id);
      if (drugName == null) {
        break missingId;
      }

      id = R.id.drug_take_count;
      ArmedAutocompleTextView drugTakeCount = ViewBindings.findChildViewById(rootView, id);
      if (drugTakeCount == null) {
        break missingId;
      }

      id = R.id.drug_take_time;
      ArmedAutocompleTextView drugTakeTime = ViewBindings.findChildViewById(rootView, id);
      if (drugTakeTime == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.medication_brand_reason;
      ArmedAutocompleTextView medicationBrandReason = ViewBindings.findChildViewById(rootView, id);
      if (medicationBrandReason == null) {
        break missingId;
      }

      id = R.id.note;
      EditText note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the root cast still throws
      // ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new FragmentAddPrescriptionBinding((ConstraintLayout) rootView, additionalDrugCont,
          close, confirm, dayCount, diagnosis, drugCount, drugName, drugTakeCount, drugTakeTime,
          headerText, medicationBrandReason, note);
    }
    // For example, a layout without note yields "Missing required view with ID:
    // com.evvara.armed:id/note".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
