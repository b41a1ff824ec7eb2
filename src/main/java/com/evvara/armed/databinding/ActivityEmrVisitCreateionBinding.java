/*
 * Wraps the activity_emr_visit_createion layout, whose root ConstraintLayout is its only bound
 * view. Callers get a binding from an inflate overload or wrap an existing view with bind, then
 * reach the root through getRoot or emrVisitCreationActivityRoot.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evvara.armed.R;

public final class ActivityEmrVisitCreateionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout emrVisitCreationActivityRoot;

  private ActivityEmrVisitCreateionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout emrVisitCreationActivityRoot) {
    this.rootView = rootView;
    // Both fields hold the same object, because bind passes the root for both arguments.
    this.emrVisitCreationActivityRoot = emrVisitCreationActivityRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmrVisitCreateionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmrVisitCreateionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it without attaching; attaching
    // happens below, so parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_emr_visit_createion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmrVisitCreateionBinding bind(@NonNull View rootView) {
    // A null root fails here with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a ConstraintLayout.
    ConstraintLayout emrVisitCreationActivityRoot = (ConstraintLayout) rootView;

    return new ActivityEmrVisitCreateionBinding((ConstraintLayout) rootView,
        emrVisitCreationActivityRoot);
  }
}
