/*
 * Binds activity_main: a ConstraintLayout root exposing the main and full-screen frame containers,
 * a bottom-sheet frame, a BottomNavigationView with its RelativeLayout, and a WebView with its
 * title text, title bar and close icon. inflate creates the tree from R.layout.activity_main and
 * passes it to bind. bind resolves ten child views by id in a fixed order and fails on the first
 * one absent, so a returned binding has non-null references to all of them. The root is held
 * twice, as rootView and as mainActivityRoot.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evvara.armed.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomSheetLayout;

  @NonNull
  public final ImageView closeWebView;

  @NonNull
  public final FrameLayout fullScreenFrameLayout;

  @NonNull
  public final ConstraintLayout mainActivityRoot;

  @NonNull
  public final FrameLayout mainFrameLayout;

  @NonNull
  public final BottomNavigationView navigation;

  @NonNull
  public final RelativeLayout navigationLayout;

  @NonNull
  public final WebView webView;

  @NonNull
  public final ConstraintLayout webViewLayout;

  @NonNull
  public final TextView webViewTitle;

  @NonNull
  public final ConstraintLayout webViewTitleLayout;

  /**
   * Private, so bind is the only caller, and only after every lookup has succeeded. The arguments
   * follow the field order.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bottomSheetLayout, @NonNull ImageView closeWebView,
      @NonNull FrameLayout fullScreenFrameLayout, @NonNull ConstraintLayout mainActivityRoot,
      @NonNull FrameLayout mainFrameLayout, @NonNull BottomNavigationView navigation,
      @NonNull RelativeLayout navigationLayout, @NonNull WebView webView,
      @NonNull ConstraintLayout webViewLayout, @NonNull TextView webViewTitle,
      @NonNull ConstraintLayout webViewTitleLayout) {
    this.rootView = rootView;
    this.bottomSheetLayout = bottomSheetLayout;
    this.closeWebView = closeWebView;
    this.fullScreenFrameLayout = fullScreenFrameLayout;
    this.mainActivityRoot = mainActivityRoot;
    this.mainFrameLayout = mainFrameLayout;
    this.navigation = navigation;
    this.navigationLayout = navigationLayout;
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
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens separately below, so parent
    // must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.bottom_sheet_layout;
      // findChildViewById yields null rather than throwing when no view has the id, and each null
      // test below relies on that.
      FrameLayout bottomSheetLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLayout == null) {
        break missingId;
      }

      id = R.id.close_web_view;
      ImageView closeWebView = ViewBindings.findChildViewById(rootView, id);
      if (closeWebView == null) {
        break missingId;
      }

      id = R.id.full_screen_frame_layout;
      FrameLayout fullScreenFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenFrameLayout == null) {
        break missingId;
      }

      // Not looked up. The root is cast instead, and a root of another type throws
      // ClassCastException here, after the three lookups above have passed.
      ConstraintLayout mainActivityRoot = (ConstraintLayout) rootView;

      id = R.id.main_frame_layout;
      FrameLayout mainFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainFrameLayout == null) {
        break missingId;
      }

      // navigation is checked before navigation_layout, so if both were missing the message would
      // name only navigation.
      id = R.id.navigation;
      BottomNavigationView navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.navigation_layout;
      RelativeLayout navigationLayout = ViewBindings.findChildViewById(rootView, id);
      if (navigationLayout == null) {
        break missingId;
      }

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
      ConstraintLayout webViewTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (webViewTitleLayout == null) {
        break missingId;
      }

      // The same root object is stored in both rootView and mainActivityRoot.
      return new ActivityMainBinding((ConstraintLayout) rootView, bottomSheetLayout, closeWebView,
          fullScreenFrameLayout, mainActivityRoot, mainFrameLayout, navigation, navigationLayout,
          webView, webViewLayout, webViewTitle, webViewTitleLayout);
    }
    // getResourceName turns the id into its full name for the message, for example
    // "com.evvara.armed:id/navigation" when the navigation view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
