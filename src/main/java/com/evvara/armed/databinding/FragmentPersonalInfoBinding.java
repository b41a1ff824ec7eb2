/*
 * Turns the fragment_personal_info layout into an object holding its root ConstraintLayout and
 * thirty-one typed child views. Most entries, such as first name, passport or ssn, come as three
 * views: a value TextView, a ConstraintLayout around it and a title TextView. The phone and bank
 * account groups each add an ImageView, and the bank account group also carries a TextInputLayout
 * and a TextInputEditText. inflate builds the tree and passes its root to bind, which checks every
 * id in turn and builds an instance only when none is missing. Fields are final and assigned once,
 * so a binding never changes which views it points at.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evvara.armed.R;

/**
 * Constructed only through bind, since the constructor is private, so every public field is
 * non-null once an instance exists.
 */
public final class FragmentPersonalInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bankAccount;

  @NonNull
  public final ImageView bankAccountEdit;

  @NonNull
  public final TextInputLayout bankAccountEditLayout;

  @NonNull
  public final ConstraintLayout bankAccountLayout;

  @NonNull
  public final TextInputEditText bankAccountTextInput;

  @NonNull
  public final TextView bankAccountTitle;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final TextView firstName;

  @NonNull
  public final ConstraintLayout firstNameLayout;

  @NonNull
  public final TextView firstNameTitle;

  @NonNull
  public final TextView insurances;

  @NonNull
  public final ConstraintLayout insurancesLayout;

  @NonNull
  public final TextView insurancesTitle;

  @NonNull
  public final TextView lastName;

  @NonNull
  public final ConstraintLayout lastNameLayout;

  @NonNull
  public final TextView lastNameTitle;

  @NonNull
  public final TextView passport;

  @NonNull
  public final ConstraintLayout passportLayout;

  @NonNull
  public final TextView passportTitle;

  @NonNull
  public final TextView phone;

  @NonNull
  public final ImageView phoneEdit;

  @NonNull
  public final ConstraintLayout phoneLayout;

  @NonNull
  public final TextView phoneTitle;

  @NonNull
  public final TextView socialGroup;

  @NonNull
  public final ConstraintLayout socialGroupLayout;

  @NonNull
  public final TextView socialGroupTitle;

  @NonNull
  public final TextView ssn;

  @NonNull
  public final ConstraintLayout ssnLayout;

  @NonNull
  public final TextView ssnTitle;

  @NonNull
  public final ConstraintLayout title;

  @NonNull
  public final Button updateProfile;

  /**
   * Parameters follow the alphabetical order of the ids, the same order bind looks them up and
   * passes them in; swapping two arguments of the same type, such as two TextViews, would still
   * compile but would bind the wrong views.
   */
  private FragmentPersonalInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bankAccount, @NonNull ImageView bankAccountEdit,
      @NonNull TextInputLayout bankAccountEditLayout,
      @NonNull ConstraintLayout bankAccountLayout,
      @NonNull TextInputEditText bankAccountTextInput, @NonNull TextView bankAccountTitle,
      @NonNull ImageButton close, @NonNull TextView firstName,
      @NonNull ConstraintLayout firstNameLayout, @NonNull TextView firstNameTitle,
      @NonNull TextView insurances, @NonNull ConstraintLayout insurancesLayout,
      @NonNull TextView insurancesTitle, @NonNull TextView lastName,
      @NonNull ConstraintLayout lastNameLayout, @NonNull TextView lastNameTitle,
      @NonNull TextView passport, @NonNull ConstraintLayout passportLayout,
      @NonNull TextView passportTitle, @NonNull TextView phone, @NonNull ImageView phoneEdit,
      @NonNull ConstraintLayout phoneLayout, @NonNull TextView phoneTitle,
      @NonNull TextView socialGroup, @NonNull ConstraintLayout socialGroupLayout,
      @NonNull TextView socialGroupTitle, @NonNull TextView ssn,
      @NonNull ConstraintLayout ssnLayout, @NonNull TextView ssnTitle,
      @NonNull ConstraintLayout title, @NonNull Button updateProfile) {
    // Assignments copy references only; the views themselves stay in the tree under rootView.
    this.rootView = rootView;
    this.bankAccount = bankAccount;
    this.bankAccountEdit = bankAccountEdit;
    this.bankAccountEditLayout = bankAccountEditLayout;
    this.bankAccountLayout = bankAccountLayout;
    this.bankAccountTextInput = bankAccountTextInput;
    this.bankAccountTitle = bankAccountTitle;
    this.close = close;
    this.firstName = firstName;
    this.firstNameLayout = firstNameLayout;
    this.firstNameTitle = firstNameTitle;
    this.insurances = insurances;
    this.insurancesLayout = insurancesLayout;
    this.insurancesTitle = insurancesTitle;
    this.lastName = lastName;
    this.lastNameLayout = lastNameLayout;
    this.lastNameTitle = lastNameTitle;
    this.passport = passport;
    this.passportLayout = passportLayout;
    this.passportTitle = passportTitle;
    this.phone = phone;
    this.phoneEdit = phoneEdit;
    this.phoneLayout = phoneLayout;
    this.phoneTitle = phoneTitle;
    this.socialGroup = socialGroup;
    this.socialGroupLayout = socialGroupLayout;
    this.socialGroupTitle = socialGroupTitle;
    this.ssn = ssn;
    this.ssnLayout = ssnLayout;
    this.ssnTitle = ssnTitle;
    this.title = title;
    this.updateProfile = updateProfile;
  }

  /**
   * Returns the exact root view that bind received and cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent, the root is left detached and gets no
   * layout params from a parent.
   */
  @NonNull
  public static FragmentPersonalInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent,
   * parent.addView throws a NullPointerException.
   */
  @NonNull
  public static FragmentPersonalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // parent; parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_personal_info, parent, false);
    // Attaching happens before bind runs, so if bind then throws, parent still holds the new view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout with all thirty-one ids beneath it; the lookups stop at
   * the first id that is absent.
   */
  @NonNull
  public static FragmentPersonalInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Ids run in alphabetical order of their names. If bank_account_text_input were the only
      // missing one, the first four lookups would succeed, id would be left at
      // R.id.bank_account_text_input, and the error would name that view.
      id = R.id.bank_account;
      TextView bankAccount = ViewBindings.findChildViewById(rootView, id);
      if (bankAccount == null) {
        break missingId;
      }

      id = R.id.bank_account_edit;
      ImageView bankAccountEdit = ViewBindings.findChildViewById(rootView, id);
      if (bankAccountEdit == null) {
        break missingId;
      }

      id = R.id.bank_account_edit_layout;
      TextInputLayout bankAccountEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (bankAccountEditLayout == null) {
        break missingId;
      }

      id = R.id.bank_account_layout;
      ConstraintLayout bankAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (bankAccountLayout == null) {
        break missingId;
      }

      id = R.id.bank_account_text_input;
      TextInputEditText bankAccountTextInput = ViewBindings.findChildViewById(rootView, id);
      if (bankAccountTextInput == null) {
        break missingId;
      }

      id = R.id.bank_account_title;
      TextView bankAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (bankAccountTitle == null) {
        break missingId;
      }

      // close sits between the bank account and first name groups only because of where its name
      // falls alphabetically.
      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.first_name;
      TextView firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.first_name_layout;
      ConstraintLayout firstNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLayout == null) {
        break missingId;
      }

      id = R.id.first_name_title;
      TextView firstNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (firstNameTitle == null) {
        break missingId;
      }

      id = R.id.insurances;
      TextView insurances = ViewBindings.findChildViewById(rootView, id);
      if (insurances == null) {
        break missingId;
      }

      id = R.id.insurances_layout;
      ConstraintLayout insurancesLayout = ViewBindings.findChildViewById(rootView, id);
      if (insurancesLayout == null) {
        break missingId;
      }

      id = R.id.insurances_title;
      TextView insurancesTitle = ViewBindings.findChildViewById(rootView, id);
      if (insurancesTitle == null) {
        break missingId;
      }

      id = R.id.last_name;
      TextView lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.last_name_layout;
      ConstraintLayout lastNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastNameLayout == null) {
        break missingId;
      }

      id = R.id.last_name_title;
      TextView lastNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (lastNameTitle == null) {
        break missingId;
      }

      id = R.id.passport;
      TextView passport = ViewBindings.findChildViewById(rootView, id);
      if (passport == null) {
        break missingId;
      }

      id = R.id.passport_layout;
      ConstraintLayout passportLayout = ViewBindings.findChildViewById(rootView, id);
      if (passportLayout == null) {
        break missingId;
      }

      id = R.id.passport_title;
      TextView passportTitle = ViewBindings.findChildViewById(rootView, id);
      if (passportTitle == null) {
        break missingId;
      }

      // The phone group is checked as four ids, phone, phone_edit, phone_layout and phone_title; a
      // missing phone_edit fails the bind even when the phone value view exists.
      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phone_edit;
      ImageView phoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (phoneEdit == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      ConstraintLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.phone_title;
      TextView phoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (phoneTitle == null) {
        break missingId;
      }

      id = R.id.social_group;
      TextView socialGroup = ViewBindings.findChildViewById(rootView, id);
      if (socialGroup == null) {
        break missingId;
      }

      id = R.id.social_group_layout;
      ConstraintLayout socialGroupLayout = ViewBindings.findChildViewById(rootView, id);
      if (socialGroupLayout == null) {
        break missingId;
      }

      id = R.id.social_group_title;
      TextView socialGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (socialGroupTitle == null) {
        break missingId;
      }

      id = R.id.ssn;
      TextView ssn = ViewBindings.findChildViewById(rootView, id);
      if (ssn == null) {
        break missingId;
      }

      id = R.id.ssn_layout;
      ConstraintLayout ssnLayout = ViewBindings.findChildViewById(rootView, id);
      if (ssnLayout == null) {
        break missingId;
      }

      id = R.id.ssn_title;
      TextView ssnTitle = ViewBindings.findChildViewById(rootView, id);
      if (ssnTitle == null) {
        break missingId;
      }

      // Unlike the TextView titles of the individual groups, title is a ConstraintLayout; if a
      // view with this id exists but has another type, the assignment throws ClassCastException
      // instead of taking the missing-id path.
      id = R.id.title;
      ConstraintLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // update_profile comes last alphabetically, so passing this check means every lookup
      // succeeded.
      id = R.id.update_profile;
      Button updateProfile = ViewBindings.findChildViewById(rootView, id);
      if (updateProfile == null) {
        break missingId;
      }

      // Arguments must stay in the constructor's parameter order; the cast assumes the layout's
      // root element is a ConstraintLayout.
      return new FragmentPersonalInfoBinding((ConstraintLayout) rootView, bankAccount,
          bankAccountEdit, bankAccountEditLayout, bankAccountLayout, bankAccountTextInput,
          bankAccountTitle, close, firstName, firstNameLayout, firstNameTitle, insurances,
          insurancesLayout, insurancesTitle, lastName, lastNameLayout, lastNameTitle, passport,
          passportLayout, passportTitle, phone, phoneEdit, phoneLayout, phoneTitle, socialGroup,
          socialGroupLayout, socialGroupTitle, ssn, ssnLayout, ssnTitle, title, updateProfile);
    }
    // Only the last id assigned before the break reaches here, so the message names a single
    // missing view even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException rather than a resources exception, so a
    // caller that wants to handle a mismatched layout has to catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
