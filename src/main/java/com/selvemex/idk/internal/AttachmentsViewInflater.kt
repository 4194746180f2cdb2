/*
 * Inflates the attachments fragment layout and binds its four required child views into a
 * FragmentBinding when invoked as a no-argument function. The lookups are nested, so the first
 * missing view ends the chain. The id variable keeps the last id tried, so the thrown
 * NullPointerException names that resource.
 */
package com.selvemex.idk.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.workflow.camera.ui.CameraPreviewView
import com.selvemex.idk.workflow.evidenceupload.attachments.camera.ui.AttachmentsOverlay
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView

internal class AttachmentsViewInflater(
    private val inflater: LayoutInflater,
    private val parent: ViewGroup?
) : Function0<FragmentBinding> {

    override fun invoke(): FragmentBinding {
        // attachToRoot is false, so the parent, which may be null, only supplies layout params and
        // the inflated root is not added to it.
        val rootView =
            inflater.inflate(R.layout.idk_fragment_attachments, parent, false)
        // Holds the id of the view being looked up, reported if it is missing
        var id = R.id.back_icon
        val backIcon: DDYFontIconTextView? = ViewBindings.findChildViewById(rootView, id)
        if (backIcon != null) {
            id = R.id.frozen_image_view
            val frozenImageView: ImageView? = ViewBindings.findChildViewById(rootView, id)
            if (frozenImageView != null) {
                id = R.id.frozen_preview_view
                val frozenPreviewView: CameraPreviewView? = ViewBindings.findChildViewById(rootView, id)
                if (frozenPreviewView != null) {
                    id = R.id.overlay
                    val overlay: AttachmentsOverlay? = ViewBindings.findChildViewById(rootView, id)
                    if (overlay != null) {
                        // The cast requires the layout's root element to be a ConstraintLayout;
                        // any other root type throws ClassCastException here.
                        val constraintLayout = rootView as ConstraintLayout
                        return FragmentBinding(
                            constraintLayout,
                            backIcon,
                            frozenImageView,
                            frozenPreviewView,
                            overlay
                        )
                    }
                }
            }
        }
        // Reached only when a lookup returned null; for example, if the overlay is missing, id
        // holds R.id.overlay and its full resource name appears in the message.
        throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
    }
}
