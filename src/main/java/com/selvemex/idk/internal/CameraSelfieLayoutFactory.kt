/*
 * Inflates the selfie camera layout and binds its overlay, frozen image view and frozen preview
 * view into a SelfieCameraBinding, throwing if any of them is missing. As a function object, each
 * call inflates a fresh view tree.
 */
package com.selvemex.idk.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.workflow.camera.ui.CameraPreviewView
import com.selvemex.idk.workflow.evidenceupload.evidenceselfie.ui.EvidenceSelfieOverlay

internal class CameraSelfieLayoutFactory(private val inflater: LayoutInflater, private val parent: ViewGroup?): () -> SelfieCameraBinding {

    override fun invoke(): SelfieCameraBinding {
        // attachToRoot is false, so parent only supplies layout params and the caller must add the
        // returned view itself.
        val view = inflater.inflate(R.layout.idk_fragment_selfie_camera, parent, false)
        // Holds the id being looked up, so a missing view is reported by its resource name
        var missingViewId = R.id.camera_overlay
        val overlay = ViewBindings.findChildViewById<EvidenceSelfieOverlay>(view, missingViewId)
        if (overlay != null) {
            missingViewId = R.id.frozen_image_view
            val frozenImageView = ViewBindings.findChildViewById<ImageView>(view, missingViewId)
            if (frozenImageView != null) {
                missingViewId = R.id.frozen_preview_view
                val frozenPreviewView = ViewBindings.findChildViewById<CameraPreviewView>(view, missingViewId)
                if (frozenPreviewView != null) {
                    // The root must be a ConstraintLayout, or this cast throws ClassCastException.
                    return SelfieCameraBinding(
                        view as ConstraintLayout,
                        overlay,
                        frozenImageView,
                        frozenPreviewView
                    )
                }
            }
        }
        // Reached only when a lookup returned null; missingViewId then holds the id of that first
        // absent view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingViewId))
    }

}
