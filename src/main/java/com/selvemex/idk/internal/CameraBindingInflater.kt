/*
 * Inflates the evidence camera layout unattached and builds a CameraBinding from four required
 * child views. Each lookup stores its id in missingId before searching. If any view is absent, the
 * nested checks fall through to one exception that names that view.
 */
package com.selvemex.idk.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.workflow.camera.ui.CameraPreviewView
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView

internal class CameraBindingInflater(
    private val inflater: LayoutInflater,
    private val container: ViewGroup?,
) : () -> CameraBinding {

    override fun invoke(): CameraBinding {
        // attachToRoot is false, so container only supplies layout params and the returned root
        // stays detached.
        val source = inflater.inflate(R.layout.idk_fragment_evidence_camera, container, false)
        var missingId = R.id.back_icon
        val backIcon = ViewBindings.findChildViewById<DDYFontIconTextView>(source, missingId)
        if (backIcon != null) {
            missingId = R.id.frozen_image_view
            val frozenImageView = ViewBindings.findChildViewById<ImageView>(source, missingId)
            if (frozenImageView != null) {
                missingId = R.id.frozen_preview_view
                val cameraPreviewView = ViewBindings.findChildViewById<CameraPreviewView>(source, missingId)
                if (cameraPreviewView != null) {
                    missingId = R.id.overlay_view_stub
                    val overlayViewStub = ViewBindings.findChildViewById<ViewStub>(source, missingId)
                    if (overlayViewStub != null) {
                        // The root is cast to ConstraintLayout here, so a layout with another root
                        // type throws ClassCastException rather than the missing-view error.
                        return CameraBinding(
                            rootView = source as ConstraintLayout,
                            backIcon = backIcon,
                            frozenImageView = frozenImageView,
                            cameraPreviewView = cameraPreviewView,
                            overlayViewStub = overlayViewStub,
                        )
                    }
                }
            }
        }
        // missingId still holds the id of the lookup that returned null. For example, if back_icon
        // and frozen_image_view were found, it names frozen_preview_view.
        val resourceName = source.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
