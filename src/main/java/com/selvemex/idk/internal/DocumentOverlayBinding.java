/*
 * Binds the two views of the document_overlay layout, a camera button and a hint text, with a
 * BaseEvidenceDocumentOverlay as root. inflate attaches the layout to that overlay, looks up both
 * ids in the overlay, and either builds the binding or throws naming the id it could not find.
 */
package com.selvemex.idk.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.workflow.camera.ui.CameraButton;
import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.BaseEvidenceDocumentOverlay;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class DocumentOverlayBinding implements ViewBinding {
    /**
     * Typed as View, though the constructor accepts only a BaseEvidenceDocumentOverlay.
     */
    @NonNull
    public final View rootView;
    @NonNull
    public final CameraButton captureButton;
    @NonNull
    public final DDYTextView hintText;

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

    /**
     * Inflates document_overlay (a merge layout) into the overlay, which becomes the root.
     */
    @NonNull
    public static DocumentOverlayBinding inflate(@NonNull android.view.LayoutInflater inflater, @NonNull BaseEvidenceDocumentOverlay parent) {
        inflater.inflate(com.selvemex.idk.R.layout.document_overlay, parent);
        // Looks up camera_button first; when it is absent, id still holds its value and the
        // exception names camera_button without checking hint_text.
        int id = com.selvemex.idk.R.id.camera_button;
        CameraButton captureButton = androidx.viewbinding.ViewBindings.findChildViewById(parent, id);
        if (captureButton != null) {
            id = com.selvemex.idk.R.id.hint_text;
            DDYTextView hintText = androidx.viewbinding.ViewBindings.findChildViewById(parent, id);
            if (hintText != null) {
                return new DocumentOverlayBinding(parent, captureButton, hintText);
            }
        }
        // Reached only when a lookup failed; the inflated views remain attached to parent even
        // though no binding is returned.
        throw new NullPointerException("Missing required view with ID: " + parent.getResources().getResourceName(id));
    }
}
