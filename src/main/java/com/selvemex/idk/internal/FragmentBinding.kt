/*
 * Holds the attachment camera screen's views, which arrive already found, so unlike the bind
 * methods of the other bindings here it does no lookup and has no missing-view failure.
 */
package com.selvemex.idk.internal

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.selvemex.idk.workflow.camera.ui.CameraPreviewView
import com.selvemex.idk.workflow.evidenceupload.attachments.camera.ui.AttachmentsOverlay
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView

/**
 * Binding for idk_fragment_attachments, the letter camera, built by AttachmentsViewInflater.
 */
internal class FragmentBinding(
    val rootView: ConstraintLayout,
    val backIcon: DDYFontIconTextView,
    val frozenImageView: ImageView,
    val frozenPreviewView: CameraPreviewView,
    val overlay: AttachmentsOverlay,
) : ViewBinding {
    /**
     * The only ViewBinding member; each call returns the same ConstraintLayout passed in.
     */
    override fun getRoot(): View = rootView
}
