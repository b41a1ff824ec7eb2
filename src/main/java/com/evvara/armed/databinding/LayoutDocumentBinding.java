/*
 * Binds the views of the layout_document layout, an ImageView and two TextViews under a
 * ConstraintLayout root, to typed final fields. The inflate overloads inflate the layout and pass
 * its root to bind. bind looks up each child by id and builds the binding only when all three are
 * found; otherwise it throws, naming the missing id. The fields are final and set once, so callers
 * reach the views through them and through getRoot.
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

public final class LayoutDocumentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView docIcon;

  @NonNull
  public final TextView docTitle;

  @NonNull
  public final TextView newDoc;

  private LayoutDocumentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView docIcon,
      @NonNull TextView docTitle, @NonNull TextView newDoc) {
    this.rootView = rootView;
    this.docIcon = docIcon;
    this.docTitle = docTitle;
    this.newDoc = newDoc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so layout
    // attributes on the XML root take effect only when the caller adds the view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the root gets layout params from it, while
    // attaching depends on the flag below; when attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.layout_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDocumentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.doc_icon;
      ImageView docIcon = ViewBindings.findChildViewById(rootView, id);
      if (docIcon == null) {
        break missingId;
      }

      id = R.id.doc_title;
      TextView docTitle = ViewBindings.findChildViewById(rootView, id);
      if (docTitle == null) {
        break missingId;
      }

      id = R.id.new_doc;
      TextView newDoc = ViewBindings.findChildViewById(rootView, id);
      if (newDoc == null) {
        break missingId;
      }

      return new LayoutDocumentBinding((ConstraintLayout) rootView, docIcon, docTitle, newDoc);
    }
    // getResourceName turns the numeric id into its full resource name, which makes the exception
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
