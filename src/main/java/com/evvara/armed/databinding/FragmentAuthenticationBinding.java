/*
 * Wraps the fragment_authentication layout, locating seventeen descendant views by id and keeping
 * them as typed fields beside the root. Inflation always happens detached, with optional manual
 * attaching afterwards, and then control passes to bind, the single lookup path. bind walks the
 * ids in a fixed order, leaving the labeled block at the first miss and reporting that id by name
 * in an exception. Because the constructor runs only at the end of that block, no instance can
 * exist with a missing view.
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

import com.evvara.armed.R;

public final class FragmentAuthenticationBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it as ConstraintLayout instead of the plain View
   * type ViewBinding declares.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView authTitle;

  @NonNull
  public final ImageView changeUserIcon;

  @NonNull
  public final ConstraintLayout changeUserLayout;

  @NonNull
  public final TextView changeUserTitle;

  @NonNull
  public final Button confirm;

  @NonNull
  public final ImageView ehealthOperatorIcon;

  @NonNull
  public final ConstraintLayout ehealthOperatorLayout;

  @NonNull
  public final TextView fromApp;

  @NonNull
  public final TextView languageTitle;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView nameIcon;

  @NonNull
  public final ConstraintLayout nameLayout;

  @NonNull
  public final TextView nameTitle;

  @NonNull
  public final Button reject;

  @NonNull
  public final ImageView timeIcon;

  @NonNull
  public final ConstraintLayout timeLayout;

  @NonNull
  public final TextView timeTitle;

  /**
   * Reachable only from bind, after all seventeen views were found; argument order matches the
   * lookup order.
   */
  private FragmentAuthenticationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView authTitle, @NonNull ImageView changeUserIcon,
      @NonNull ConstraintLayout changeUserLayout, @NonNull TextView changeUserTitle,
      @NonNull Button confirm, @NonNull ImageView ehealthOperatorIcon,
      @NonNull ConstraintLayout ehealthOperatorLayout, @NonNull TextView fromApp,
      @NonNull TextView languageTitle, @NonNull ImageView logo, @NonNull ImageView nameIcon,
      @NonNull ConstraintLayout nameLayout, @NonNull TextView nameTitle, @NonNull Button reject,
      @NonNull ImageView timeIcon, @NonNull ConstraintLayout timeLayout,
      @NonNull TextView timeTitle) {
    this.rootView = rootView;
    this.authTitle = authTitle;
    this.changeUserIcon = changeUserIcon;
    this.changeUserLayout = changeUserLayout;
    this.changeUserTitle = changeUserTitle;
    this.confirm = confirm;
    this.ehealthOperatorIcon = ehealthOperatorIcon;
    this.ehealthOperatorLayout = ehealthOperatorLayout;
    this.fromApp = fromApp;
    this.languageTitle = languageTitle;
    this.logo = logo;
    this.nameIcon = nameIcon;
    this.nameLayout = nameLayout;
    this.nameTitle = nameTitle;
    this.reject = reject;
    this.timeIcon = timeIcon;
    this.timeLayout = timeLayout;
    this.timeTitle = timeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates without a parent and returns the view unattached.
   */
  @NonNull
  public static FragmentAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root for that container
    // while still returning the root itself, which bind must receive to search it and cast it.
    View root = inflater.inflate(R.layout.fragment_authentication, parent, false);
    // Manual attaching keeps the returned root unchanged; with attachToParent true, a null parent
    // throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuthenticationBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    // id is overwritten before every lookup, so when a break leaves the block it holds the first
    // id, in this order, that had no matching view.
    missingId: {
      id = R.id.auth_title;
      TextView authTitle = ViewBindings.findChildViewById(rootView, id);
      if (authTitle == null) {
        break missingId;
      }

      id = R.id.change_user_icon;
      ImageView changeUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (changeUserIcon == null) {
        break missingId;
      }

      id = R.id.change_user_layout;
      ConstraintLayout changeUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeUserLayout == null) {
        break missingId;
      }

      id = R.id.change_user_title;
      TextView changeUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (changeUserTitle == null) {
        break missingId;
      }

      id = R.id.confirm;
      // Both confirm and reject further down must be Button instances; a view of another class
      // under either id throws ClassCastException at the assignment.
      Button confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.ehealth_operator_icon;
      ImageView ehealthOperatorIcon = ViewBindings.findChildViewById(rootView, id);
      if (ehealthOperatorIcon == null) {
        break missingId;
      }

      id = R.id.ehealth_operator_layout;
      ConstraintLayout ehealthOperatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (ehealthOperatorLayout == null) {
        break missingId;
      }

      id = R.id.from_app;
      TextView fromApp = ViewBindings.findChildViewById(rootView, id);
      if (fromApp == null) {
        break missingId;
      }

      id = R.id.language_title;
      TextView languageTitle = ViewBindings.findChildViewById(rootView, id);
      if (languageTitle == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.name_icon;
      ImageView nameIcon = ViewBindings.findChildViewById(rootView, id);
      if (nameIcon == null) {
        break missingId;
      }

      id = R.id.name_layout;
      ConstraintLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.name_title;
      TextView nameTitle = ViewBindings.findChildViewById(rootView, id);
      if (nameTitle == null) {
        break missingId;
      }

      id = R.id.reject;
      Button reject = ViewBindings.findChildViewById(rootView, id);
      if (reject == null) {
        break missingId;
      }

      id = R.id.time_icon;
      ImageView timeIcon = ViewBindings.findChildViewById(rootView, id);
      if (timeIcon == null) {
        break missingId;
      }

      id = R.id.time_layout;
      ConstraintLayout timeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLayout == null) {
        break missingId;
      }

      id = R.id.time_title;
      TextView timeTitle = ViewBindings.findChildViewById(rootView, id);
      if (timeTitle == null) {
        break missingId;
      }

      // Runs only once every lookup has returned a view. The root must itself be a
      // ConstraintLayout, or the cast throws ClassCastException.
      return new FragmentAuthenticationBinding((ConstraintLayout) rootView, authTitle,
          changeUserIcon, changeUserLayout, changeUserTitle, confirm, ehealthOperatorIcon,
          ehealthOperatorLayout, fromApp, languageTitle, logo, nameIcon, nameLayout, nameTitle,
          reject, timeIcon, timeLayout, timeTitle);
    }
    // Resolves the numeric id to its package:type/entry name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // An exception rather than a null result keeps callers from receiving a binding with empty
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
