/*
 * Binds the views of the fragment_search_combo_items layout to typed fields. inflate builds the
 * view tree and hands its root to bind. bind looks up the back image, the confirm button, the row
 * list and the search field once, and stores them in a holder whose fields are all final. Callers
 * use getRoot as the content view and the public fields to wire behaviour; no view lookup happens
 * after construction.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;

public final class FragmentSearchComboItemsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final Button confirm;

  @NonNull
  public final RecyclerView rowItems;

  @NonNull
  public final EditText search;

  private FragmentSearchComboItemsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView back, @NonNull Button confirm, @NonNull RecyclerView rowItems,
      @NonNull EditText search) {
    this.rootView = rootView;
    this.back = back;
    this.confirm = confirm;
    this.rowItems = rowItems;
    this.search = search;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchComboItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root element's layout_ attributes have no container to
    // resolve against and the resulting tree stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchComboItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, and attaching is
    // done separately below. With attachToParent true but a null parent, the addView call throws.
    View root = inflater.inflate(R.layout.fragment_search_combo_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchComboItemsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.rowItems;
      RecyclerView rowItems = ViewBindings.findChildViewById(rootView, id);
      if (rowItems == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with a ClassCastException rather than the missing-view error.
      return new FragmentSearchComboItemsBinding((ConstraintLayout) rootView, back, confirm,
          rowItems, search);
    }
    // Reached only through a break, with id holding the lookup that failed. For example, a layout
    // lacking rowItems stops after back and confirm succeed and reports the rowItems resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
