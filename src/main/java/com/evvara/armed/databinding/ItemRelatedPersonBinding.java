/*
 * Binds the item_related_person layout: a profile image, name, date of birth, an info container
 * and a switch button. The root serves both as rootView and as labRelatedPerson. bind checks five
 * children in order and throws on the first that is absent, so no binding is ever returned partly
 * filled.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.evvara.armed.R;

public final class ItemRelatedPersonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, set from the cast root in bind.
   */
  @NonNull
  public final RelativeLayout labRelatedPerson;

  @NonNull
  public final TextView profileDateOfBirth;

  /**
   * A Material ShapeableImageView, so the child with profile_image must be of that class or a
   * subclass.
   */
  @NonNull
  public final ShapeableImageView profileImage;

  @NonNull
  public final LinearLayout profileInfo;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final Button switchPerson;

  private ItemRelatedPersonBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout labRelatedPerson, @NonNull TextView profileDateOfBirth,
      @NonNull ShapeableImageView profileImage, @NonNull LinearLayout profileInfo,
      @NonNull TextView profileName, @NonNull Button switchPerson) {
    this.rootView = rootView;
    this.labRelatedPerson = labRelatedPerson;
    this.profileDateOfBirth = profileDateOfBirth;
    this.profileImage = profileImage;
    this.profileInfo = profileInfo;
    this.profileName = profileName;
    this.switchPerson = switchPerson;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRelatedPersonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the item is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRelatedPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. The addView below does it on request, so root is always the
    // layout's own top view.
    View root = inflater.inflate(R.layout.item_related_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRelatedPersonBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its ID.
    int id;
    missingId: {
      // Runs before any lookup, so a root of the wrong class throws ClassCastException before any
      // child is checked. id is not yet set, but no break can happen until it is.
      RelativeLayout labRelatedPerson = (RelativeLayout) rootView;

      id = R.id.profile_date_of_birth;
      TextView profileDateOfBirth = ViewBindings.findChildViewById(rootView, id);
      if (profileDateOfBirth == null) {
        break missingId;
      }

      id = R.id.profile_image;
      // The result is cast to the declared type on assignment. A view with this ID but another
      // class throws ClassCastException rather than reaching the missing-view error.
      ShapeableImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profile_info;
      LinearLayout profileInfo = ViewBindings.findChildViewById(rootView, id);
      if (profileInfo == null) {
        break missingId;
      }

      id = R.id.profile_name;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.switch_person;
      // Checked last. For example, if profile_image and switch_person are both absent, only
      // profile_image is reported, because lookups stop at the first null.
      Button switchPerson = ViewBindings.findChildViewById(rootView, id);
      if (switchPerson == null) {
        break missingId;
      }

      return new ItemRelatedPersonBinding((RelativeLayout) rootView, labRelatedPerson,
          profileDateOfBirth, profileImage, profileInfo, profileName, switchPerson);
    }
    // Converts the failing ID into its resource name for the exception text, for example a name
    // ending in id/profile_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
