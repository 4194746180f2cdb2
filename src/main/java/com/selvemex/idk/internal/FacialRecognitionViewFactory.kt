/*
 * Inflates the facial-recognition layout and binds its three required child views into a
 * FacePreviewBinding, throwing if any of them is absent. Each invoke builds a new view tree that
 * is not attached to a parent.
 */
package com.selvemex.idk.internal

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.viewbinding.ViewBindings

import com.selvemex.bioldsdk.base.camera.DDYPreviewView
import com.selvemex.bioldsdk.base.opengl.RajawaliHeadOverlayView
import com.selvemex.idk.R

class FacialRecognitionViewFactory(private val inflater: LayoutInflater) : () -> FacePreviewBinding {
    override fun invoke(): FacePreviewBinding {
        // With a null root and attachToRoot false, this returns the layout's own root, which the
        // cast below requires to be a FrameLayout.
        val view = inflater.inflate(R.layout.idk_fragment_facial_recognition, null, false)
        val frozenPreview = ViewBindings.findChildViewById<ImageView>(view, R.id.frozenPreview)
        val headOverlay = ViewBindings.findChildViewById<RajawaliHeadOverlayView>(view, R.id.headOverlay)
        val preview = ViewBindings.findChildViewById<DDYPreviewView>(view, R.id.preview)
        if (frozenPreview != null && headOverlay != null && preview != null) {
            return FacePreviewBinding(
                view as android.widget.FrameLayout,
                frozenPreview,
                headOverlay,
                preview
            )
        }
        // Names only the first missing view in this order; if both headOverlay and preview are
        // absent, the message names headOverlay.
        val missingId = when {
            frozenPreview == null -> R.id.frozenPreview
            headOverlay == null -> R.id.headOverlay
            preview == null -> R.id.preview
            else -> error("Missing view")
        }
        // getResourceName turns the id into its full package:type/name form for the message.
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(missingId)}")
    }
}
