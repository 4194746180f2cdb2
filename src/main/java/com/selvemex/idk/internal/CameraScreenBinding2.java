/*
 * Holds typed references to the views of a camera capture screen, with the root FrameLayout
 * serving as the binding's root. There is no bind method, so the caller must find all eight views
 * and pass them in, and each is declared non-null.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.views.RectangularOverlayView;
import com.selvemex.idk.workflow.camera.ui.CameraButton;
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView;
import com.selvemex.uicomponents.sdk.icon.DDYLoadingFontIconTextView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class CameraScreenBinding2 implements ViewBinding {
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final DDYFontIconTextView iconView;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final CameraButton captureButton;

  @NonNull
  public final RectangularOverlayView overlayView;

  @NonNull
  public final DDYLoadingFontIconTextView loadingIconView;

  @NonNull
  public final DDYTextView messageText;

  @NonNull
  public final DDYTextView titleText;

  /**
   * Stores each view as given; no lookup or type check happens here.
   */
  public CameraScreenBinding2(@NonNull FrameLayout rootLayout,
      @NonNull DDYFontIconTextView iconView, @NonNull FrameLayout previewContainer,
      @NonNull CameraButton captureButton, @NonNull RectangularOverlayView overlayView,
      @NonNull DDYLoadingFontIconTextView loadingIconView, @NonNull DDYTextView messageText,
      @NonNull DDYTextView titleText) {
    this.rootLayout = rootLayout;
    this.iconView = iconView;
    this.previewContainer = previewContainer;
    this.captureButton = captureButton;
    this.overlayView = overlayView;
    this.loadingIconView = loadingIconView;
    this.messageText = messageText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }
}
