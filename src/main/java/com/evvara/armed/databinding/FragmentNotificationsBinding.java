/*
 * Binds the notifications screen layout, rooted in a ConstraintLayout, to eight typed child-view
 * fields. inflate builds the tree from the layout resource and passes it to bind. bind looks up
 * each child by id in a fixed order and throws with the first id it cannot find; otherwise it
 * constructs the binding, so all fields are non-null. The root is cast rather than looked up and
 * is reachable only through getRoot.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.evvara.armed.R;
import com.evvara.armed.helpers.EmptyView;

public final class FragmentNotificationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView emptyData;

  /**
   * A Lottie animation view; the binding only keeps the reference and neither configures nor
   * starts it.
   */
  @NonNull
  public final LottieAnimationView faceDetecting;

  /**
   * A nested ConstraintLayout inside the root, separate from rootView even though both have the
   * same type.
   */
  @NonNull
  public final ConstraintLayout faceDetectingLayout;

  @NonNull
  public final TextView faceDetectingTitle;

  @NonNull
  public final RecyclerView notifications;

  @NonNull
  public final Button passValidation;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, after all eight lookups have returned non-null views.
   */
  private FragmentNotificationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyView emptyData, @NonNull LottieAnimationView faceDetecting,
      @NonNull ConstraintLayout faceDetectingLayout, @NonNull TextView faceDetectingTitle,
      @NonNull RecyclerView notifications, @NonNull Button passValidation,
      @NonNull SwipeRefreshLayout swipeContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.emptyData = emptyData;
    this.faceDetecting = faceDetecting;
    this.faceDetectingLayout = faceDetectingLayout;
    this.faceDetectingTitle = faceDetectingTitle;
    this.notifications = notifications;
    this.passValidation = passValidation;
    this.swipeContainer = swipeContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created without parent layout params and
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root rather than parent, which
    // bind needs; any attaching happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
    // A true attachToParent with a null parent fails at addView, so callers that attach must pass
    // a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // Ids are checked alphabetically, which decides the reported id: if both empty_data and
      // title are absent, empty_data is named.
      id = R.id.empty_data;
      EmptyView emptyData = ViewBindings.findChildViewById(rootView, id);
      if (emptyData == null) {
        break missingId;
      }

      id = R.id.face_detecting;
      LottieAnimationView faceDetecting = ViewBindings.findChildViewById(rootView, id);
      if (faceDetecting == null) {
        break missingId;
      }

      id = R.id.face_detecting_layout;
      ConstraintLayout faceDetectingLayout = ViewBindings.findChildViewById(rootView, id);
      if (faceDetectingLayout == null) {
        break missingId;
      }

      id = R.id.face_detecting_title;
      TextView faceDetectingTitle = ViewBindings.findChildViewById(rootView, id);
      if (faceDetectingTitle == null) {
        break missingId;
      }

      id = R.id.notifications;
      RecyclerView notifications = ViewBindings.findChildViewById(rootView, id);
      if (notifications == null) {
        break missingId;
      }

      id = R.id.pass_validation;
      Button passValidation = ViewBindings.findChildViewById(rootView, id);
      if (passValidation == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException only here, after every child was found.
      return new FragmentNotificationsBinding((ConstraintLayout) rootView, emptyData,
          faceDetecting, faceDetectingLayout, faceDetectingTitle, notifications, passValidation,
          swipeContainer, title);
    }
    // At this point id holds the id whose lookup returned null, and getResourceName turns it into
    // its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
