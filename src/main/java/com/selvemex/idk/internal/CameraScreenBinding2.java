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

/**
 * Holds final references to the camera screen's views so callers reach them without lookups.
 * Nothing here is rebuilt, so a view later swapped out of the hierarchy is not reflected.
 */
public final class CameraScreenBinding2 implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final DDYFontIconTextView closeButton;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final CameraButton shutterButton;

  @NonNull
  public final RectangularOverlayView rectangularOverlay;

  @NonNull
  public final DDYLoadingFontIconTextView progressIcon;

  @NonNull
  public final DDYTextView progressText;

  @NonNull
  public final DDYTextView errorText;

  /**
   * Every argument is marked non-null, but the constructor stores them as given without checking.
   */
  public CameraScreenBinding2(@NonNull FrameLayout rootView,
      @NonNull DDYFontIconTextView closeButton, @NonNull FrameLayout previewContainer,
      @NonNull CameraButton shutterButton, @NonNull RectangularOverlayView rectangularOverlay,
      @NonNull DDYLoadingFontIconTextView progressIcon, @NonNull DDYTextView progressText,
      @NonNull DDYTextView errorText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.previewContainer = previewContainer;
    this.shutterButton = shutterButton;
    this.rectangularOverlay = rectangularOverlay;
    this.progressIcon = progressIcon;
    this.progressText = progressText;
    this.errorText = errorText;
  }

  /**
   * Returns the outer FrameLayout, the view to attach or set as content.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
