/*
 * Binds activity_server_busy, a RelativeLayout screen with a Lottie animation, a status text,
 * title and subtitle texts, and a try-again button. inflate builds the tree from
 * R.layout.activity_server_busy and passes it to bind. bind uses the root itself as
 * loadingFragment, then looks up the other five views by id. It returns a complete binding, or
 * throws naming the first missing id. getRoot and loadingFragment return the same RelativeLayout.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.evvara.armed.R;

public final class ActivityServerBusyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a separate child: bind fills this field with the root view.
   */
  @NonNull
  public final RelativeLayout loadingFragment;

  @NonNull
  public final LottieAnimationView serverBusyImg;

  @NonNull
  public final TextView serverBusyText;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleSub;

  @NonNull
  public final Button tryAgain;

  private ActivityServerBusyBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout loadingFragment, @NonNull LottieAnimationView serverBusyImg,
      @NonNull TextView serverBusyText, @NonNull TextView title, @NonNull TextView titleSub,
      @NonNull Button tryAgain) {
    this.rootView = rootView;
    this.loadingFragment = loadingFragment;
    this.serverBusyImg = serverBusyImg;
    this.serverBusyText = serverBusyText;
    this.title = title;
    this.titleSub = titleSub;
    this.tryAgain = tryAgain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerBusyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerBusyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens separately below. attachToParent
    // true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_server_busy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerBusyBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // The cast comes before any lookup. A root that is not a RelativeLayout throws
      // ClassCastException at once, and the missing-view path below is never reached in that case.
      RelativeLayout loadingFragment_ = (RelativeLayout) rootView;

      id = R.id.server_busy_img;
      LottieAnimationView serverBusyImg = ViewBindings.findChildViewById(rootView, id);
      if (serverBusyImg == null) {
        break missingId;
      }

      id = R.id.server_busy_text;
      TextView serverBusyText = ViewBindings.findChildViewById(rootView, id);
      if (serverBusyText == null) {
        break missingId;
      }

      // For example, if server_busy_img and server_busy_text are found but title is not, id equals
      // R.id.title at the break, and title_sub and try_again are never checked.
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

      id = R.id.try_again;
      Button tryAgain = ViewBindings.findChildViewById(rootView, id);
      if (tryAgain == null) {
        break missingId;
      }

      // rootView is cast again here, so the rootView and loadingFragment fields hold the same
      // object.
      return new ActivityServerBusyBinding((RelativeLayout) rootView, loadingFragment_,
          serverBusyImg, serverBusyText, title, titleSub, tryAgain);
    }
    // Reached only through a break, with id still holding the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
