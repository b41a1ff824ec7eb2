/*
 * Binds the four required children of the item_change_family_doctor layout to typed fields, with
 * inflate creating the tree and bind resolving each child by id and throwing on the first one that
 * is absent.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;

public final class ItemChangeFamilyDoctorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView attach;

  @NonNull
  public final Button changeDoctor;

  @NonNull
  public final TextView infoLabel;

  /**
   * Despite the name, this field holds a ConstraintLayout container, not a text view; the lookup
   * in bind fails with ClassCastException if the title id belongs to a view of another type.
   */
  @NonNull
  public final ConstraintLayout title;

  private ItemChangeFamilyDoctorBinding(@NonNull RelativeLayout rootView, @NonNull ImageView attach,
      @NonNull Button changeDoctor, @NonNull TextView infoLabel, @NonNull ConstraintLayout title) {
    this.rootView = rootView;
    this.attach = attach;
    this.changeDoctor = changeDoctor;
    this.infoLabel = infoLabel;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChangeFamilyDoctorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChangeFamilyDoctorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the item view, not the parent, is what bind receives;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_change_family_doctor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChangeFamilyDoctorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups go attach, change_doctor, info_label, then title; the root is not stored in any
    // public field here, only in rootView.
    missingId: {
      id = R.id.attach;
      ImageView attach = ViewBindings.findChildViewById(rootView, id);
      if (attach == null) {
        break missingId;
      }

      id = R.id.change_doctor;
      Button changeDoctor = ViewBindings.findChildViewById(rootView, id);
      if (changeDoctor == null) {
        break missingId;
      }

      id = R.id.info_label;
      TextView infoLabel = ViewBindings.findChildViewById(rootView, id);
      if (infoLabel == null) {
        break missingId;
      }

      id = R.id.title;
      ConstraintLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemChangeFamilyDoctorBinding((RelativeLayout) rootView, attach, changeDoctor,
          infoLabel, title);
    }
    // If, say, change_doctor is absent, id still holds its value and the message names it by its
    // package-qualified resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
