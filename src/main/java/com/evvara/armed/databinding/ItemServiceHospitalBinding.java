/*
 * Binds the item_service_hospital layout, exposing one name text view beside the RelativeLayout
 * root. inflate passes the new view to bind, which throws if the name child is absent.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;

public final class ItemServiceHospitalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView name;

  private ItemServiceHospitalBinding(@NonNull RelativeLayout rootView, @NonNull TextView name) {
    this.rootView = rootView;
    this.name = name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceHospitalBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflated root is unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceHospitalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached. Attaching is a separate addView step taken only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_service_hospital, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceHospitalBinding bind(@NonNull View rootView) {
    int id;
    // name is the only required child. If it is absent, the break skips the constructor and the
    // message below names id/name.
    missingId: {
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after the name lookup
      // has passed.
      return new ItemServiceHospitalBinding((RelativeLayout) rootView, name);
    }
    // Converts the failed ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
