/*
 * Turns an inflated fragment_full_screen_loading layout into an object with typed fields for its
 * animation, two images, processing container and message text. inflate builds the layout
 * detached, optionally adds it to a parent, and passes the root to bind. bind resolves five child
 * ids in order and throws at the first one that is absent. The root must be a RelativeLayout and
 * is exposed both through getRoot and as loadingFragment.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.evvara.armed.R;

public final class FragmentFullScreenLoadingBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object is stored again in loadingFragment.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final ImageView doneCheck;

  @NonNull
  public final ImageView ellipse;

  @NonNull
  public final RelativeLayout loadingFragment;

  @NonNull
  public final ConstraintLayout processingLayout;

  @NonNull
  public final TextView processingMessage;

  private FragmentFullScreenLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView animation, @NonNull ImageView doneCheck,
      @NonNull ImageView ellipse, @NonNull RelativeLayout loadingFragment,
      @NonNull ConstraintLayout processingLayout, @NonNull TextView processingMessage) {
    this.rootView = rootView;
    this.animation = animation;
    this.doneCheck = doneCheck;
    this.ellipse = ellipse;
    this.loadingFragment = loadingFragment;
    this.processingLayout = processingLayout;
    this.processingMessage = processingMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFullScreenLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the result stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFullScreenLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here and done by hand below, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_full_screen_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFullScreenLoadingBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block to the throw below, with id still holding
    // the view that was absent.
    missingId: {
      id = R.id.animation;
      LottieAnimationView animation = ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.done_check;
      ImageView doneCheck = ViewBindings.findChildViewById(rootView, id);
      if (doneCheck == null) {
        break missingId;
      }

      id = R.id.ellipse;
      ImageView ellipse = ViewBindings.findChildViewById(rootView, id);
      if (ellipse == null) {
        break missingId;
      }

      // Taken from the root itself because child lookup searches only beneath the root; the cast
      // throws ClassCastException before the last two lookups if the root is not a RelativeLayout.
      RelativeLayout loadingFragment = (RelativeLayout) rootView;

      id = R.id.processing_layout;
      ConstraintLayout processingLayout = ViewBindings.findChildViewById(rootView, id);
      if (processingLayout == null) {
        break missingId;
      }

      id = R.id.processing_message;
      TextView processingMessage = ViewBindings.findChildViewById(rootView, id);
      if (processingMessage == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded.
      return new FragmentFullScreenLoadingBinding((RelativeLayout) rootView, animation, doneCheck,
          ellipse, loadingFragment, processingLayout, processingMessage);
    }
    // Builds the message from the full resource name of the last tried id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
