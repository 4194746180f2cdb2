package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.workflow.camera.ui.CameraButton;
import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.BaseEvidenceDocumentOverlay;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class DocumentOverlayBinding implements ViewBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final CameraButton captureButton;
    @NonNull
    public final DDYTextView hintText;

    /**
     * Requires a BaseEvidenceDocumentOverlay as root yet stores it as View. The other two
     * arguments differ in type, so an order mistake fails to compile.
     */
    public DocumentOverlayBinding(@NonNull BaseEvidenceDocumentOverlay rootView, @NonNull CameraButton captureButton, @NonNull DDYTextView hintText) {
        this.rootView = rootView;
        this.captureButton = captureButton;
        this.hintText = hintText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
