/*
 * Binds activity_version_update, a RelativeLayout screen with a Lottie animation, title and
 * subtitle texts, an actions LinearLayout, and update-now and cancel buttons. inflate builds the
 * tree from R.layout.activity_version_update and passes it to bind. bind looks up six children by
 * id in a fixed order. Only after all of them succeed does it take the root itself as
 * versionUpdateActivityRoot. A missing child throws a NullPointerException naming the first id
 * that was absent.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.evvara.armed.R;

public final class ActivityVersionUpdateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final Button cancel;

  /**
   * The id server_busy_img also appears in the server-busy binding. Each bind searches only its
   * own root, so the two never resolve to each other's views.
   */
  @NonNull
  public final LottieAnimationView serverBusyImg;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleSub;

  @NonNull
  public final Button updateNow;

  /**
   * Filled with the root view itself, not with a looked-up child.
   */
  @NonNull
  public final RelativeLayout versionUpdateActivityRoot;

  private ActivityVersionUpdateBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout actionsLayout, @NonNull Button cancel,
      @NonNull LottieAnimationView serverBusyImg, @NonNull TextView title,
      @NonNull TextView titleSub, @NonNull Button updateNow,
      @NonNull RelativeLayout versionUpdateActivityRoot) {
    this.rootView = rootView;
    this.actionsLayout = actionsLayout;
    this.cancel = cancel;
    this.serverBusyImg = serverBusyImg;
    this.title = title;
    this.titleSub = titleSub;
    this.updateNow = updateNow;
    this.versionUpdateActivityRoot = versionUpdateActivityRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVersionUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVersionUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below. attachToParent true
    // therefore needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_version_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVersionUpdateBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // For example, if actions_layout and cancel are found but server_busy_img is not, id equals
      // R.id.server_busy_img at the break, and the later three ids go unchecked.
      id = R.id.actions_layout;
      LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.server_busy_img;
      LottieAnimationView serverBusyImg = ViewBindings.findChildViewById(rootView, id);
      if (serverBusyImg == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_sub;
      TextView titleSub = ViewBindings.findChildViewById(rootView, id);
      if (titleSub == null) {
        break missingId;
      }

      id = R.id.update_now;
      Button updateNow = ViewBindings.findChildViewById(rootView, id);
      if (updateNow == null) {
        break missingId;
      }

      // The cast comes after all six lookups, so a missing child is reported before a wrong root
      // type would raise ClassCastException.
      RelativeLayout versionUpdateRoot = (RelativeLayout) rootView;

      // The root is passed twice, so rootView and versionUpdateActivityRoot refer to the same
      // RelativeLayout.
      return new ActivityVersionUpdateBinding((RelativeLayout) rootView, actionsLayout, cancel,
          serverBusyImg, title, titleSub, updateNow, versionUpdateRoot);
    }
    // Reached only through a break, with id still holding the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
