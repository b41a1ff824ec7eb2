/*
 * Binds the visit registration form layout under a scrolling root. The layout holds name,
 * birthday, email, mobile, SSN and passport text fields, each with its wrapping input layout, plus
 * a country auto-complete field, a gender radio group with its two buttons, an "or" row, and
 * continue and previous buttons. inflate creates the layout and passes its root to bind. bind
 * resolves each child by id and builds the instance only when all twenty-one lookups succeed. Each
 * public view field is final and set once in the private constructor, so callers read views
 * straight from the returned instance.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evvara.armed.R;

public final class FragmentVisitRegistrationBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextInputEditText birthday;

  /**
   * Each TextInputEditText here has a matching TextInputLayout field, and both are required, so a
   * layout that lacks either the field or its wrapper fails in bind.
   */
  @NonNull
  public final TextInputLayout birthdayLayout;

  @NonNull
  public final Button continueButton;

  /**
   * Whatever view carries R.id.country is assigned to this type in bind, so a view of another
   * class under that id fails there with ClassCastException.
   */
  @NonNull
  public final MaterialAutoCompleteTextView country;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText firstName;

  @NonNull
  public final TextInputLayout firstNameLayout;

  /**
   * The group and its two buttons are bound as separate fields; the buttons are looked up from the
   * root, not from inside the group.
   */
  @NonNull
  public final RadioGroup gender;

  @NonNull
  public final RadioButton genderFemale;

  @NonNull
  public final RadioButton genderMale;

  @NonNull
  public final TextInputEditText lastName;

  @NonNull
  public final TextInputLayout lastNameLayout;

  /**
   * Same object as rootView, taken in bind by casting the root rather than by an id lookup.
   */
  @NonNull
  public final NestedScrollView mainLayout;

  @NonNull
  public final TextInputEditText mobile;

  @NonNull
  public final TextInputLayout mobileLayout;

  @NonNull
  public final LinearLayout orLayout;

  @NonNull
  public final TextInputEditText passport;

  @NonNull
  public final TextInputLayout passportLayout;

  @NonNull
  public final Button previousButton;

  @NonNull
  public final TextInputEditText ssn;

  @NonNull
  public final TextInputLayout ssnLayout;

  /**
   * Only bind calls this, after every lookup has succeeded. Many arguments share a type, so
   * swapping two TextInputEditText or TextInputLayout arguments would still compile but wire the
   * wrong views; the argument order in bind must match this list.
   */
  private FragmentVisitRegistrationBinding(@NonNull NestedScrollView rootView,
      @NonNull TextInputEditText birthday, @NonNull TextInputLayout birthdayLayout,
      @NonNull Button continueButton, @NonNull MaterialAutoCompleteTextView country,
      @NonNull TextInputEditText email, @NonNull TextInputLayout emailLayout,
      @NonNull TextInputEditText firstName, @NonNull TextInputLayout firstNameLayout,
      @NonNull RadioGroup gender, @NonNull RadioButton genderFemale,
      @NonNull RadioButton genderMale, @NonNull TextInputEditText lastName,
      @NonNull TextInputLayout lastNameLayout, @NonNull NestedScrollView mainLayout,
      @NonNull TextInputEditText mobile, @NonNull TextInputLayout mobileLayout,
      @NonNull LinearLayout orLayout, @NonNull TextInputEditText passport,
      @NonNull TextInputLayout passportLayout, @NonNull Button previousButton,
      @NonNull TextInputEditText ssn, @NonNull TextInputLayout ssnLayout) {
    this.rootView = rootView;
    this.birthday = birthday;
    this.birthdayLayout = birthdayLayout;
    this.continueButton = continueButton;
    this.country = country;
    this.email = email;
    this.emailLayout = emailLayout;
    this.firstName = firstName;
    this.firstNameLayout = firstNameLayout;
    this.gender = gender;
    this.genderFemale = genderFemale;
    this.genderMale = genderMale;
    this.lastName = lastName;
    this.lastNameLayout = lastNameLayout;
    this.mainLayout = mainLayout;
    this.mobile = mobile;
    this.mobileLayout = mobileLayout;
    this.orLayout = orLayout;
    this.passport = passport;
    this.passportLayout = passportLayout;
    this.previousButton = previousButton;
    this.ssn = ssn;
    this.ssnLayout = ssnLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVisitRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVisitRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned view is the layout root that bind expects.
    // Attaching is done by hand afterwards, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_visit_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVisitRegistrationBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Lookups run in field-name order. The first null breaks out with id still set to that lookup,
    // so only one missing view is reported per failure even when several are absent.
    missingId: {
      // Example: if birthday and birthday_layout are found but continue_button is missing, the
      // break at the third check leaves id equal to R.id.continue_button, and the message names
      // that resource rather than any later missing one.
      id = R.id.birthday;
      TextInputEditText birthday = ViewBindings.findChildViewById(rootView, id);
      if (birthday == null) {
        break missingId;
      }

      id = R.id.birthday_layout;
      TextInputLayout birthdayLayout = ViewBindings.findChildViewById(rootView, id);
      if (birthdayLayout == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.country;
      MaterialAutoCompleteTextView country = ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.first_name;
      TextInputEditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.first_name_layout;
      TextInputLayout firstNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLayout == null) {
        break missingId;
      }

      id = R.id.gender;
      RadioGroup gender = ViewBindings.findChildViewById(rootView, id);
      if (gender == null) {
        break missingId;
      }

      id = R.id.gender_female;
      RadioButton genderFemale = ViewBindings.findChildViewById(rootView, id);
      if (genderFemale == null) {
        break missingId;
      }

      id = R.id.gender_male;
      RadioButton genderMale = ViewBindings.findChildViewById(rootView, id);
      if (genderMale == null) {
        break missingId;
      }

      id = R.id.last_name;
      TextInputEditText lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.last_name_layout;
      TextInputLayout lastNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastNameLayout == null) {
        break missingId;
      }

      // The root is not found by id; casting it means a root that is not a NestedScrollView throws
      // ClassCastException here, before the remaining lookups run.
      NestedScrollView mainLayout = (NestedScrollView) rootView;

      id = R.id.mobile;
      TextInputEditText mobile = ViewBindings.findChildViewById(rootView, id);
      if (mobile == null) {
        break missingId;
      }

      id = R.id.mobile_layout;
      TextInputLayout mobileLayout = ViewBindings.findChildViewById(rootView, id);
      if (mobileLayout == null) {
        break missingId;
      }

      id = R.id.or_layout;
      LinearLayout orLayout = ViewBindings.findChildViewById(rootView, id);
      if (orLayout == null) {
        break missingId;
      }

      id = R.id.passport;
      TextInputEditText passport = ViewBindings.findChildViewById(rootView, id);
      if (passport == null) {
        break missingId;
      }

      id = R.id.passport_layout;
      TextInputLayout passportLayout = ViewBindings.findChildViewById(rootView, id);
      if (passportLayout == null) {
        break missingId;
      }

      id = R.id.previous_button;
      Button previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.ssn;
      TextInputEditText ssn = ViewBindings.findChildViewById(rootView, id);
      if (ssn == null) {
        break missingId;
      }

      id = R.id.ssn_layout;
      TextInputLayout ssnLayout = ViewBindings.findChildViewById(rootView, id);
      if (ssnLayout == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups are non-null. The root is cast again and is the
      // same object as mainLayout.
      return new FragmentVisitRegistrationBinding((NestedScrollView) rootView, birthday,
          birthdayLayout, continueButton, country, email, emailLayout, firstName, firstNameLayout,
          gender, genderFemale, genderMale, lastName, lastNameLayout, mainLayout, mobile,
          mobileLayout, orLayout, passport, passportLayout, previousButton, ssn, ssnLayout);
    }
    // Runs only after a break; getResourceName turns the saved id into the full resource name that
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
