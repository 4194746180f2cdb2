/*
 * Inflates the QR scanner layout and builds a CameraScreenBinding from its root and four child
 * views looked up by ID. Each lookup is nested inside the previous one's success, so the
 * constructor is reached only when all five views exist; the first missing one falls through to
 * the throw.
 */
package com.selvemex.idk.internal

import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.views.SquareOverlayView
import com.selvemex.idk.workflow.camera.ui.CameraPreviewView
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.text.DDYTextView

/** Inflates the view and creates the view binding. */
internal class ViewBindingInflater(
        private val inflater: LayoutInflater
) : () -> CameraScreenBinding {

    override fun invoke(): CameraScreenBinding {
        // Holds the ID of the latest lookup, so after a failed lookup it names the missing view.
        var resourceId: Int
        // Inflated without a parent, so the root is attached to no container.
        val view = inflater.inflate(R.layout.idk_fragment_qrscanner, null, false)

        resourceId = R.id.back_icon
        val closeIcon = ViewBindings.findChildViewById<DDYFontIconTextView>(view, resourceId)
        closeIcon?.let { icon ->

            resourceId = R.id.bottom_hint
            val bottomHint = ViewBindings.findChildViewById<DDYTextView>(view, resourceId)
            bottomHint?.let { hint ->

                resourceId = R.id.frozen_preview_view
                val frozenPreview = ViewBindings.findChildViewById<CameraPreviewView>(view, resourceId)
                frozenPreview?.let { preview ->

                    resourceId = R.id.square_overlay
                    val squareOverlay = ViewBindings.findChildViewById<SquareOverlayView>(view, resourceId)
                    // The square overlay is only checked for presence and is not passed into the
                    // binding.
                    squareOverlay?.let { _ ->

                        resourceId = R.id.top_title
                        val topTitle = ViewBindings.findChildViewById<DDYTextView>(view, resourceId)
                        topTitle?.let {
                            // A root that is not a ConstraintLayout throws ClassCastException
                            // here.
                            return CameraScreenBinding(
                                    view as ConstraintLayout,
                                    icon,
                                    hint,
                                    preview,
                                    it
                            )
                        }
                    }
                }
            }
        }
        // For example, if bottom_hint is absent, resourceId still holds R.id.bottom_hint and its
        // resource name goes into the message.
        val missingId = view.resources.getResourceName(resourceId)
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
}
