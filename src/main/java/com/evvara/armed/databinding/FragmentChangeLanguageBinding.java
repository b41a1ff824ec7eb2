/*
 * Binds the language-choice layout and exposes its three LinearLayout rows as fields. inflate
 * builds the tree and passes the root to bind. bind looks up armenian, english and russian in that
 * order and throws on the first one that is absent, so a returned binding always has all three.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;

public final class FragmentChangeLanguageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout armenian;

  @NonNull
  public final LinearLayout english;

  @NonNull
  public final LinearLayout russian;

  private FragmentChangeLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout armenian, @NonNull LinearLayout english, @NonNull LinearLayout russian) {
    this.rootView = rootView;
    this.armenian = armenian;
    this.english = english;
    this.russian = russian;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangeLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangeLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns this layout's root and not the parent. The
    // parent is still passed so the root gets LayoutParams. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_change_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangeLanguageBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.armenian;
      LinearLayout armenian = ViewBindings.findChildViewById(rootView, id);
      if (armenian == null) {
        break missingId;
      }

      id = R.id.english;
      LinearLayout english = ViewBindings.findChildViewById(rootView, id);
      if (english == null) {
        break missingId;
      }

      id = R.id.russian;
      LinearLayout russian = ViewBindings.findChildViewById(rootView, id);
      if (russian == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type gives a
      // ClassCastException, not the missing-view error.
      return new FragmentChangeLanguageBinding((ConstraintLayout) rootView, armenian, english,
          russian);
    }
    // This String missingId and the block label of the same name live in separate Java namespaces,
    // so both compile. The string holds the full resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
