/*
 * Binds the views of the telcell_layout layout, a TextInputEditText and its TextInputLayout under
 * a LinearLayout root, to typed final fields. inflate inflates the layout and hands its root to
 * bind. bind finds both children by id and builds the binding only if both exist; otherwise it
 * throws, naming the missing id.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evvara.armed.R;

public final class TelcellLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText mobileNumber;

  @NonNull
  public final TextInputLayout mobileNumberLayout;

  private TelcellLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText mobileNumber, @NonNull TextInputLayout mobileNumberLayout) {
    this.rootView = rootView;
    this.mobileNumber = mobileNumber;
    this.mobileNumberLayout = mobileNumberLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TelcellLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout attributes on the LinearLayout root are not applied when it is
    // inflated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TelcellLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attach stays false, so only the attachToParent
    // branch adds the view, and that branch needs a non-null parent.
    View root = inflater.inflate(R.layout.telcell_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TelcellLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      // mobile_number is checked first, so if both views are missing the message names
      // mobile_number, not mobile_number_layout.
      id = R.id.mobile_number;
      TextInputEditText mobileNumber = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumber == null) {
        break missingId;
      }

      id = R.id.mobile_number_layout;
      TextInputLayout mobileNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumberLayout == null) {
        break missingId;
      }

      return new TelcellLayoutBinding((LinearLayout) rootView, mobileNumber, mobileNumberLayout);
    }
    // getResourceName turns the id left by the failed lookup into a readable name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
