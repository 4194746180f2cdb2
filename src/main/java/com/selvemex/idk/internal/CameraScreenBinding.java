/*
 * Holds the views of a camera screen laid out in a ConstraintLayout: a font-icon close control, a
 * title, the camera preview and a hint text. It stores only what the constructor receives and does
 * no lookups or null checks.
 */
package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.workflow.camera.ui.CameraPreviewView;
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class CameraScreenBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DDYFontIconTextView closeIcon;

  @NonNull
  public final DDYTextView titleText;

  @NonNull
  public final CameraPreviewView cameraPreview;

  @NonNull
  public final DDYTextView hintText;

  /**
   * All fields are final and assigned once, so a binding refers to the same view instances for its
   * whole lifetime.
   */
  public CameraScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull DDYFontIconTextView closeIcon, @NonNull DDYTextView titleText,
      @NonNull CameraPreviewView cameraPreview, @NonNull DDYTextView hintText) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.titleText = titleText;
    this.cameraPreview = cameraPreview;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
