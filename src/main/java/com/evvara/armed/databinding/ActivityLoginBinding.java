/*
 * Binds the activity_login layout: a ConstraintLayout root, a frame container, a close icon, and a
 * WebView with its title text, title bar and enclosing layout. inflate builds the view tree from
 * R.layout.activity_login and hands it to bind. bind looks up each child by id and returns a
 * binding holding all of them, or throws naming the first id it could not find. All fields are
 * final and set once in the private constructor, so a binding always refers to a single view tree.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeWebView;

  @NonNull
  public final ConstraintLayout loginActivityRoot;

  @NonNull
  public final FrameLayout loginFrameLayout;

  @NonNull
  public final WebView webView;

  @NonNull
  public final ConstraintLayout webViewLayout;

  @NonNull
  public final TextView webViewTitle;

  @NonNull
  public final LinearLayout webViewTitleLayout;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeWebView, @NonNull ConstraintLayout loginActivityRoot,
      @NonNull FrameLayout loginFrameLayout, @NonNull WebView webView,
      @NonNull ConstraintLayout webViewLayout, @NonNull TextView webViewTitle,
      @NonNull LinearLayout webViewTitleLayout) {
    this.rootView = rootView;
    this.closeWebView = closeWebView;
    // loginActivityRoot is the root view itself, so it and getRoot return the same object.
    this.loginActivityRoot = loginActivityRoot;
    this.loginFrameLayout = loginFrameLayout;
    this.webView = webView;
    this.webViewLayout = webViewLayout;
    this.webViewTitle = webViewTitle;
    this.webViewTitleLayout = webViewTitleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. It is attached separately below, so a null
    // parent with attachToParent true makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // id is set before each lookup so it names the view being sought when the block exits. For
      // example, if close_web_view and login_frame_layout exist but web_view does not, id equals
      // R.id.web_view at the break.
      id = R.id.close_web_view;
      ImageView closeWebView = ViewBindings.findChildViewById(rootView, id);
      if (closeWebView == null) {
        break missingId;
      }

      // No lookup is made for this field. The root is cast instead, which throws
      // ClassCastException if the layout root is another type.
      ConstraintLayout loginActivityRoot = (ConstraintLayout) rootView;

      id = R.id.login_frame_layout;
      FrameLayout loginFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginFrameLayout == null) {
        break missingId;
      }

      // Lookups run in this fixed order, so if web_view and web_view_title were both absent, only
      // web_view would be reported.
      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.web_view_layout;
      ConstraintLayout webViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (webViewLayout == null) {
        break missingId;
      }

      id = R.id.web_view_title;
      TextView webViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (webViewTitle == null) {
        break missingId;
      }

      id = R.id.web_view_title_layout;
      LinearLayout webViewTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (webViewTitleLayout == null) {
        break missingId;
      }

      return new ActivityLoginBinding((ConstraintLayout) rootView, closeWebView, loginActivityRoot,
          loginFrameLayout, webView, webViewLayout, webViewTitle, webViewTitleLayout);
    }
    // Reached only through a break. The String can share the label's name because Java keeps
    // labels and local variables apart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
