/*
 * Binds activity_start, a ConstraintLayout root with a single TextView whose id is loading.
 * inflate builds the tree and passes it to bind. bind looks up that one child and throws naming it
 * if it is absent. startActivityRoot is the root itself, the same object that getRoot returns.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;

public final class ActivityStartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView loading;

  @NonNull
  public final ConstraintLayout startActivityRoot;

  private ActivityStartBinding(@NonNull ConstraintLayout rootView, @NonNull TextView loading,
      @NonNull ConstraintLayout startActivityRoot) {
    this.rootView = rootView;
    this.loading = loading;
    this.startActivityRoot = startActivityRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens separately below. A null parent
    // with attachToParent true therefore makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStartBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // loading is the only lookup, so R.id.loading is the only name the error below can report.
      id = R.id.loading;
      TextView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // Not looked up. The root is cast instead, which throws ClassCastException if the layout
      // root is not a ConstraintLayout.
      ConstraintLayout startActivityRoot = (ConstraintLayout) rootView;

      // rootView and startActivityRoot end up as the same object.
      return new ActivityStartBinding((ConstraintLayout) rootView, loading, startActivityRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
