/*
 * Binds the 13 child views of the fragment_labs layout and its ConstraintLayout root into final
 * public fields. inflate loads the layout and passes the root to bind, which finds each id in a
 * fixed order and either builds the object or throws NullPointerException naming the first id it
 * could not find. A returned instance therefore never holds a null field.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.evvara.armed.R;
import com.evvara.armed.helpers.EmptyView;

public final class FragmentLabsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dataLayout;

  @NonNull
  public final NestedScrollView dataScrollView;

  @NonNull
  public final EmptyView emptyData;

  @NonNull
  public final RecyclerView labsList;

  /**
   * Typed as plain View, so any view class placed under line_dashed passes the lookup in bind;
   * only its absence fails.
   */
  @NonNull
  public final View lineDashed;

  @NonNull
  public final ConstraintLayout listLayout;

  @NonNull
  public final ShapeableImageView profileImage;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final ImageView qr;

  @NonNull
  public final TextView qrDate;

  @NonNull
  public final ConstraintLayout qrLayout;

  @NonNull
  public final TextView qrTitle;

  /**
   * A TextView here, whereas the other bindings type the same R.id.title as a ConstraintLayout.
   */
  @NonNull
  public final TextView title;

  /**
   * Used only by bind after all lookups succeed. Three ConstraintLayout and four TextView
   * parameters share types, so swapped arguments would compile and bind the wrong views.
   */
  private FragmentLabsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dataLayout, @NonNull NestedScrollView dataScrollView,
      @NonNull EmptyView emptyData, @NonNull RecyclerView labsList, @NonNull View lineDashed,
      @NonNull ConstraintLayout listLayout, @NonNull ShapeableImageView profileImage,
      @NonNull TextView profileName, @NonNull ImageView qr, @NonNull TextView qrDate,
      @NonNull ConstraintLayout qrLayout, @NonNull TextView qrTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.dataLayout = dataLayout;
    this.dataScrollView = dataScrollView;
    this.emptyData = emptyData;
    this.labsList = labsList;
    this.lineDashed = lineDashed;
    this.listLayout = listLayout;
    this.profileImage = profileImage;
    this.profileName = profileName;
    this.qr = qr;
    this.qrDate = qrDate;
    this.qrLayout = qrLayout;
    this.qrTitle = qrTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, since attaching here would make the inflater return
    // parent instead of the new root; parent, when given, still supplies layout params. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_labs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLabsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Any break exits past the return to the throw, with id holding the lookup that failed.
    missingId: {
      // Checked alphabetically, so if both data_layout and qr were absent the message would name
      // data_layout.
      id = R.id.data_layout;
      ConstraintLayout dataLayout = ViewBindings.findChildViewById(rootView, id);
      if (dataLayout == null) {
        break missingId;
      }

      id = R.id.data_scroll_view;
      NestedScrollView dataScrollView = ViewBindings.findChildViewById(rootView, id);
      if (dataScrollView == null) {
        break missingId;
      }

      id = R.id.empty_data;
      EmptyView emptyData = ViewBindings.findChildViewById(rootView, id);
      if (emptyData == null) {
        break missingId;
      }

      id = R.id.labs_list;
      RecyclerView labsList = ViewBindings.findChildViewById(rootView, id);
      if (labsList == null) {
        break missingId;
      }

      id = R.id.line_dashed;
      View lineDashed = ViewBindings.findChildViewById(rootView, id);
      if (lineDashed == null) {
        break missingId;
      }

      id = R.id.list_layout;
      ConstraintLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ShapeableImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profile_name;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.qr;
      ImageView qr = ViewBindings.findChildViewById(rootView, id);
      if (qr == null) {
        break missingId;
      }

      id = R.id.qr_date;
      TextView qrDate = ViewBindings.findChildViewById(rootView, id);
      if (qrDate == null) {
        break missingId;
      }

      id = R.id.qr_layout;
      ConstraintLayout qrLayout = ViewBindings.findChildViewById(rootView, id);
      if (qrLayout == null) {
        break missingId;
      }

      id = R.id.qr_title;
      TextView qrTitle = ViewBindings.findChildViewById(rootView, id);
      if (qrTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root element is not a ConstraintLayout.
      return new FragmentLabsBinding((ConstraintLayout) rootView, dataLayout, dataScrollView,
          emptyData, labsList, lineDashed, listLayout, profileImage, profileName, qr, qrDate,
          qrLayout, qrTitle, title);
    }
    // Turns the failed id into its resource name for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
