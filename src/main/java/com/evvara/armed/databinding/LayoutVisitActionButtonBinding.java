/*
 * Binds the views of the layout_visit_action_button layout, an icon ImageView and two TextViews
 * under a LinearLayout root, to typed final fields. Both inflate overloads inflate the layout and
 * then call bind on its root. bind resolves each required child by id in a fixed order and returns
 * a binding only when all are present. A missing view ends the lookup with a NullPointerException
 * that names its resource.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;

public final class LayoutVisitActionButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView visitActionIcon;

  @NonNull
  public final TextView visitActionInfo;

  @NonNull
  public final TextView visitActionLabel;

  private LayoutVisitActionButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView visitActionIcon, @NonNull TextView visitActionInfo,
      @NonNull TextView visitActionLabel) {
    this.rootView = rootView;
    this.visitActionIcon = visitActionIcon;
    this.visitActionInfo = visitActionInfo;
    this.visitActionLabel = visitActionLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVisitActionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout attributes on the layout's root are not turned into layout
    // params at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVisitActionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching applies the parent's layout params, and
    // attachToParent then decides on the addView call; that call needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_visit_action_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVisitActionButtonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      // For example, if visit_action_icon and visit_action_info are found but visit_action_label
      // is not, id holds R.id.visit_action_label at the break, so the message names that entry.
      id = R.id.visit_action_icon;
      ImageView visitActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (visitActionIcon == null) {
        break missingId;
      }

      id = R.id.visit_action_info;
      TextView visitActionInfo = ViewBindings.findChildViewById(rootView, id);
      if (visitActionInfo == null) {
        break missingId;
      }

      id = R.id.visit_action_label;
      TextView visitActionLabel = ViewBindings.findChildViewById(rootView, id);
      if (visitActionLabel == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new LayoutVisitActionButtonBinding((LinearLayout) rootView, visitActionIcon,
          visitActionInfo, visitActionLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
