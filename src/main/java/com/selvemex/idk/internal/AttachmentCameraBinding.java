/*
 * Groups the views of a camera attachment screen: a capture button, a ViewStub and a hint text
 * under an AttachmentsOverlay root. It has no bind or inflate method; callers pass views they have
 * already found to the constructor.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.workflow.camera.ui.CameraButton;
import com.selvemex.idk.workflow.evidenceupload.attachments.camera.ui.AttachmentsOverlay;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class AttachmentCameraBinding implements ViewBinding {

  @NonNull
  public final View rootView;

  @NonNull
  public final CameraButton captureButton;

  /**
   * Once a ViewStub is inflated it removes itself from its parent, so this reference keeps
   * pointing at the stub, not at the view that replaces it.
   */
  @NonNull
  public final ViewStub stubView;

  @NonNull
  public final DDYTextView hintText;

  /**
   * rootView arrives typed as AttachmentsOverlay but is stored as a plain View, so readers of the
   * field lose the overlay type.
   */
  public AttachmentCameraBinding(@NonNull AttachmentsOverlay rootView,
      @NonNull CameraButton captureButton, @NonNull ViewStub stubView,
      @NonNull DDYTextView hintText) {
    this.rootView = rootView;
    this.captureButton = captureButton;
    this.stubView = stubView;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
