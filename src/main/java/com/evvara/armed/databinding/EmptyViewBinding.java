/*
 * Binds an empty_view layout whose ConstraintLayout root holds a Lottie animation, a message
 * TextView, a Button and a tail ImageView. inflate turns the layout into a view tree and passes it
 * to bind. bind resolves the four children by id and either returns a binding holding all of them
 * or throws for the first one it cannot find. The fields are final and public, so callers set
 * text, listeners or animation state directly on them.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.evvara.armed.R;

public final class EmptyViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView doctorAnimation;

  @NonNull
  public final TextView emptyMessageText;

  @NonNull
  public final Button messageButton;

  @NonNull
  public final ImageView messageTail;

  private EmptyViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView doctorAnimation, @NonNull TextView emptyMessageText,
      @NonNull Button messageButton, @NonNull ImageView messageTail) {
    this.rootView = rootView;
    this.doctorAnimation = doctorAnimation;
    this.emptyMessageText = emptyMessageText;
    this.messageButton = messageButton;
    this.messageTail = messageTail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView gives an attached view only when parent
    // is non-null; a null parent with attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyViewBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds its resource id for the exception below.
    int id;
    // Lookup order is doctor_animation, empty_message_text, message_button, message_tail; id holds
    // the id of whichever lookup returned null first.
    missingId: {
      id = R.id.doctor_animation;
      LottieAnimationView doctorAnimation = ViewBindings.findChildViewById(rootView, id);
      if (doctorAnimation == null) {
        break missingId;
      }

      id = R.id.empty_message_text;
      TextView emptyMessageText = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageText == null) {
        break missingId;
      }

      id = R.id.message_button;
      Button messageButton = ViewBindings.findChildViewById(rootView, id);
      if (messageButton == null) {
        break missingId;
      }

      id = R.id.message_tail;
      ImageView messageTail = ViewBindings.findChildViewById(rootView, id);
      if (messageTail == null) {
        break missingId;
      }

      return new EmptyViewBinding((ConstraintLayout) rootView, doctorAnimation, emptyMessageText,
          messageButton, messageTail);
    }
    // For example, with only message_button missing, the message ends in
    // com.evvara.armed:id/message_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
