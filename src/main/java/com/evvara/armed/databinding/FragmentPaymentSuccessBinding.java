/*
 * Binds the payment confirmation layout, rooted in a ConstraintLayout, to four child views: a
 * Button, a TextView, a Lottie animation view and a plain View. inflate builds the tree and passes
 * it to bind. bind checks the four ids alphabetically and either throws with the first missing id
 * or constructs the binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.evvara.armed.R;

public final class FragmentPaymentSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView message;

  @NonNull
  public final LottieAnimationView paymentSuccess;

  /**
   * Typed as plain View, so a view of any class with id top_line satisfies the lookup.
   */
  @NonNull
  public final View topLine;

  private FragmentPaymentSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button continueButton, @NonNull TextView message,
      @NonNull LottieAnimationView paymentSuccess, @NonNull View topLine) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.message = message;
    this.paymentSuccess = paymentSuccess;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the layout root as the returned view for bind; a true
    // attachToParent requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_payment_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentSuccessBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // If continue_button is present but message and top_line are absent, the error names
      // message, the next id checked.
      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.payment_success;
      LottieAnimationView paymentSuccess = ViewBindings.findChildViewById(rootView, id);
      if (paymentSuccess == null) {
        break missingId;
      }

      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after all four views are found.
      return new FragmentPaymentSuccessBinding((ConstraintLayout) rootView, continueButton, message,
          paymentSuccess, topLine);
    }
    // id holds the failed lookup, which getResourceName turns into its package:type/entry name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
