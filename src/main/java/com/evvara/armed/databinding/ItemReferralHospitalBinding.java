/*
 * Binds the item_referral_hospital layout, exposing two text views and the root as typed fields.
 * inflate always goes through bind, which resolves the children by ID in a fixed order and throws
 * on the first one that is absent.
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

public final class ItemReferralHospitalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView hospitalAddress;

  /**
   * Same object as rootView: bind assigns the cast root here.
   */
  @NonNull
  public final RelativeLayout hospitalLayout;

  @NonNull
  public final TextView hospitalName;

  private ItemReferralHospitalBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView hospitalAddress, @NonNull RelativeLayout hospitalLayout,
      @NonNull TextView hospitalName) {
    this.rootView = rootView;
    this.hospitalAddress = hospitalAddress;
    this.hospitalLayout = hospitalLayout;
    this.hospitalName = hospitalName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReferralHospitalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReferralHospitalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout params during inflation. Adding to it is a
    // separate step so that root stays the layout's top view.
    View root = inflater.inflate(R.layout.item_referral_hospital, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReferralHospitalBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its ID.
    int id;
    missingId: {
      id = R.id.hospital_address;
      // Checked first. If hospital_address is absent, hospital_name is never looked up, and the
      // message names id/hospital_address.
      TextView hospitalAddress = ViewBindings.findChildViewById(rootView, id);
      if (hospitalAddress == null) {
        break missingId;
      }

      // Aliases the root instead of looking it up. Casting a root of another class throws
      // ClassCastException.
      RelativeLayout hospitalLayout = (RelativeLayout) rootView;

      id = R.id.hospital_name;
      TextView hospitalName = ViewBindings.findChildViewById(rootView, id);
      if (hospitalName == null) {
        break missingId;
      }

      return new ItemReferralHospitalBinding((RelativeLayout) rootView, hospitalAddress,
          hospitalLayout, hospitalName);
    }
    // Resolves the integer ID to its resource name so the exception text names the missing view
    // rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
