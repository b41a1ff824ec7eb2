/*
 * Wraps one inflated armed_autocomplete_view layout and exposes its two required children, the
 * drug_name autocomplete field and the remove_drug image, as final fields. Both inflate overloads
 * pass the new view tree to bind, which looks each child up by id under the root. bind either
 * builds the binding or throws for the first child it cannot find.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;
import com.evvara.armed.helpers.ArmedAutocompleTextView;

public final class ArmedAutocompleteViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ArmedAutocompleTextView drugName;

  @NonNull
  public final ImageView removeDrug;

  private ArmedAutocompleteViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ArmedAutocompleTextView drugName, @NonNull ImageView removeDrug) {
    this.rootView = rootView;
    this.drugName = drugName;
    this.removeDrug = removeDrug;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArmedAutocompleteViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArmedAutocompleteViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout parameters and never attaches the view;
    // attaching is done below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.armed_autocomplete_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArmedAutocompleteViewBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds its resource id for the exception below.
    int id;
    // Lookups run in the order drug_name then remove_drug, so if both are absent the exception
    // names drug_name.
    missingId: {
      id = R.id.drug_name;
      ArmedAutocompleTextView drugName = ViewBindings.findChildViewById(rootView, id);
      if (drugName == null) {
        break missingId;
      }

      id = R.id.remove_drug;
      ImageView removeDrug = ViewBindings.findChildViewById(rootView, id);
      if (removeDrug == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a ConstraintLayout, even
      // when both children were found.
      return new ArmedAutocompleteViewBinding((ConstraintLayout) rootView, drugName, removeDrug);
    }
    // Only the first missing view is named, e.g. "Missing required view with ID:
    // com.evvara.armed:id/remove_drug".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
