/*
 * Turns the fragment_security layout into a typed holder of six named views: a title bar with its
 * label and close button, and a biometric row with a label, a container and a Material switch.
 * inflate creates the tree and delegates to bind. bind resolves each id in turn and fails on the
 * first absent one, so any returned binding has every field non-null. An instance keeps only view
 * references and no other state.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.evvara.armed.R;

public final class FragmentSecurityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView biometricLabel;

  @NonNull
  public final ConstraintLayout biometricLayout;

  @NonNull
  public final SwitchMaterial biometricSwitch;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final ConstraintLayout title;

  @NonNull
  public final TextView titleLabel;

  private FragmentSecurityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView biometricLabel, @NonNull ConstraintLayout biometricLayout,
      @NonNull SwitchMaterial biometricSwitch, @NonNull ImageButton close,
      @NonNull ConstraintLayout title, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.biometricLabel = biometricLabel;
    this.biometricLayout = biometricLayout;
    this.biometricSwitch = biometricSwitch;
    this.close = close;
    this.title = title;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for a standalone tree: no parent supplies layout params and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so bind receives the inflated root itself rather than the
    // parent that LayoutInflater returns when it attaches.
    View root = inflater.inflate(R.layout.fragment_security, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSecurityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.biometric_label;
      TextView biometricLabel = ViewBindings.findChildViewById(rootView, id);
      if (biometricLabel == null) {
        break missingId;
      }

      // Both the container and the switch are looked up by id, and each is found as long as it
      // lies anywhere beneath rootView, however deeply nested.
      id = R.id.biometric_layout;
      ConstraintLayout biometricLayout = ViewBindings.findChildViewById(rootView, id);
      if (biometricLayout == null) {
        break missingId;
      }

      id = R.id.biometric_switch;
      SwitchMaterial biometricSwitch = ViewBindings.findChildViewById(rootView, id);
      if (biometricSwitch == null) {
        break missingId;
      }

      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.title;
      ConstraintLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout without a check; a layout whose root has another type
      // throws ClassCastException here, after all six ids were found.
      return new FragmentSecurityBinding((ConstraintLayout) rootView, biometricLabel,
          biometricLayout, biometricSwitch, close, title, titleLabel);
    }
    // getResourceName yields the package:type/entry form, so the message names the exact id that
    // was missing; the thrown type is NullPointerException even though no null was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
