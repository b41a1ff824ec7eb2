/*
 * Wraps a book_visit_item layout: bind finds the description text, icon and label text below the
 * given root and stores them with the root in final fields. inflate builds the view tree from the
 * layout and hands it to bind, attaching it to a parent only on request. visitMode is not a
 * separate child but the root itself, so it and getRoot return the same ConstraintLayout.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;

public final class BookVisitItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView visitDescription;

  @NonNull
  public final ImageView visitIcon;

  @NonNull
  public final TextView visitLabel;

  /**
   * Same object as rootView; bind sets it from the cast root rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout visitMode;

  private BookVisitItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView visitDescription, @NonNull ImageView visitIcon,
      @NonNull TextView visitLabel, @NonNull ConstraintLayout visitMode) {
    this.rootView = rootView;
    this.visitDescription = visitDescription;
    this.visitIcon = visitIcon;
    this.visitLabel = visitLabel;
    this.visitMode = visitMode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookVisitItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookVisitItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from adding the view, while a non-null parent still
    // supplies layout parameters; the manual addView below needs parent to be non-null.
    View root = inflater.inflate(R.layout.book_visit_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookVisitItemBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds its resource id for the exception below.
    int id;
    // Order is description, icon, label; the first null ends the block with id still naming that
    // view.
    missingId: {
      id = R.id.visit_description;
      TextView visitDescription = ViewBindings.findChildViewById(rootView, id);
      if (visitDescription == null) {
        break missingId;
      }

      id = R.id.visit_icon;
      ImageView visitIcon = ViewBindings.findChildViewById(rootView, id);
      if (visitIcon == null) {
        break missingId;
      }

      id = R.id.visit_label;
      TextView visitLabel = ViewBindings.findChildViewById(rootView, id);
      if (visitLabel == null) {
        break missingId;
      }

      ConstraintLayout visitMode = (ConstraintLayout) rootView;

      return new BookVisitItemBinding((ConstraintLayout) rootView, visitDescription, visitIcon,
          visitLabel, visitMode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
