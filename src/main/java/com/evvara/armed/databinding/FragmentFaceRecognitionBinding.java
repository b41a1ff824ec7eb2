/*
 * Turns an inflated fragment_face_recognition layout into an object that exposes its camera
 * preview, face outline views, arrow images, step text and controls as typed fields. The inflate
 * overloads inflate the layout detached, optionally add it to a parent, and hand the root to bind.
 * bind resolves fifteen child ids in a fixed order and throws at the first absent one, naming it.
 * The root must be a ConstraintLayout and is exposed twice, through getRoot and through the
 * faceRecognition field.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;
import com.evvara.armed.helpers.FaceShade;

public final class FragmentFaceRecognitionBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes this same object in again as faceRecognition.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowLeft1;

  @NonNull
  public final ImageView arrowLeft2;

  @NonNull
  public final ImageView arrowLeft3;

  @NonNull
  public final ImageView arrowRight1;

  @NonNull
  public final ImageView arrowRight2;

  @NonNull
  public final ImageView arrowRight3;

  @NonNull
  public final LinearLayout arrowsLeft;

  @NonNull
  public final LinearLayout arrowsRight;

  @NonNull
  public final PreviewView camera;

  @NonNull
  public final ImageButton close;

  /**
   * Not looked up by id: bind fills it with the root view itself, so this field and getRoot always
   * return one object.
   */
  @NonNull
  public final ConstraintLayout faceRecognition;

  @NonNull
  public final FaceShade faceShade;

  @NonNull
  public final ImageView faceShadeContour;

  @NonNull
  public final ConstraintLayout faceShadeLayout;

  @NonNull
  public final TextView stepIndicator;

  @NonNull
  public final ConstraintLayout title;

  /**
   * Private, so instances come only from bind, after every view below has been found.
   */
  private FragmentFaceRecognitionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowLeft1, @NonNull ImageView arrowLeft2, @NonNull ImageView arrowLeft3,
      @NonNull ImageView arrowRight1, @NonNull ImageView arrowRight2,
      @NonNull ImageView arrowRight3, @NonNull LinearLayout arrowsLeft,
      @NonNull LinearLayout arrowsRight, @NonNull PreviewView camera, @NonNull ImageButton close,
      @NonNull ConstraintLayout faceRecognition, @NonNull FaceShade faceShade,
      @NonNull ImageView faceShadeContour, @NonNull ConstraintLayout faceShadeLayout,
      @NonNull TextView stepIndicator, @NonNull ConstraintLayout title) {
    this.rootView = rootView;
    this.arrowLeft1 = arrowLeft1;
    this.arrowLeft2 = arrowLeft2;
    this.arrowLeft3 = arrowLeft3;
    this.arrowRight1 = arrowRight1;
    this.arrowRight2 = arrowRight2;
    this.arrowRight3 = arrowRight3;
    this.arrowsLeft = arrowsLeft;
    this.arrowsRight = arrowsRight;
    this.camera = camera;
    this.close = close;
    this.faceRecognition = faceRecognition;
    this.faceShade = faceShade;
    this.faceShadeContour = faceShadeContour;
    this.faceShadeLayout = faceShadeLayout;
    this.stepIndicator = stepIndicator;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFaceRecognitionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the view detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFaceRecognitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here and done by hand below, so attachToParent true needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_face_recognition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFaceRecognitionBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the error after the block can name the view that was
    // absent.
    int id;
    // A failed lookup breaks out of this labelled block, skipping the return and reaching the
    // throw.
    missingId: {
      id = R.id.arrow_left_1;
      // Order matters for the message: if arrow_left_1 and camera were both absent, only
      // arrow_left_1 would be reported.
      ImageView arrowLeft1 = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeft1 == null) {
        break missingId;
      }

      id = R.id.arrow_left_2;
      ImageView arrowLeft2 = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeft2 == null) {
        break missingId;
      }

      id = R.id.arrow_left_3;
      ImageView arrowLeft3 = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeft3 == null) {
        break missingId;
      }

      id = R.id.arrow_right_1;
      ImageView arrowRight1 = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight1 == null) {
        break missingId;
      }

      id = R.id.arrow_right_2;
      ImageView arrowRight2 = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight2 == null) {
        break missingId;
      }

      id = R.id.arrow_right_3;
      ImageView arrowRight3 = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight3 == null) {
        break missingId;
      }

      id = R.id.arrows_left;
      LinearLayout arrowsLeft = ViewBindings.findChildViewById(rootView, id);
      if (arrowsLeft == null) {
        break missingId;
      }

      id = R.id.arrows_right;
      LinearLayout arrowsRight = ViewBindings.findChildViewById(rootView, id);
      if (arrowsRight == null) {
        break missingId;
      }

      id = R.id.camera;
      PreviewView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // The root is taken directly instead of being searched for, because findChildViewById looks
      // only among the root's descendants and would not match the root's own id. This cast runs
      // before the last five lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException here even if later views are also missing.
      ConstraintLayout faceRecognition = (ConstraintLayout) rootView;

      id = R.id.face_shade;
      FaceShade faceShade = ViewBindings.findChildViewById(rootView, id);
      if (faceShade == null) {
        break missingId;
      }

      id = R.id.face_shade_contour;
      ImageView faceShadeContour = ViewBindings.findChildViewById(rootView, id);
      if (faceShadeContour == null) {
        break missingId;
      }

      id = R.id.face_shade_layout;
      ConstraintLayout faceShadeLayout = ViewBindings.findChildViewById(rootView, id);
      if (faceShadeLayout == null) {
        break missingId;
      }

      id = R.id.step_indicator;
      TextView stepIndicator = ViewBindings.findChildViewById(rootView, id);
      if (stepIndicator == null) {
        break missingId;
      }

      id = R.id.title;
      ConstraintLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; rootView and faceRecognition are passed
      // as the same object.
      return new FragmentFaceRecognitionBinding((ConstraintLayout) rootView, arrowLeft1, arrowLeft2,
          arrowLeft3, arrowRight1, arrowRight2, arrowRight3, arrowsLeft, arrowsRight, camera, close,
          faceRecognition, faceShade, faceShadeContour, faceShadeLayout, stepIndicator, title);
    }
    // getResourceName turns the last tried id into its full package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
